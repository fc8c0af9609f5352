// Stand-in for the AMap 3D map SDK's com.amap.api.maps.MapsInitializer: keeps the API key the callers set (no
// server checks it here).
package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;

public final class MapsInitializer {
    private static String apiKey;

    public static void initialize(Context context) throws RemoteException {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }
}
