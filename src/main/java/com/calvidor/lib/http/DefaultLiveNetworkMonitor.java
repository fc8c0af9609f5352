package com.calvidor.lib.http;

public class DefaultLiveNetworkMonitor implements NetworkMonitor {
    /**
     * The address both network monitors ping (this one and the app's LiveNetworkMonitor).
     */
    public static volatile String pingAddress = "223.5.5.5";

    @Override
    public boolean isConnected() {
        // Connected only when the single-packet ping exits with status 0. The address is read on
        // every call, so a change to pingAddress applies at once.
        return UtilRxHttp.execCmd(new String[]{
                String.format("ping -c 1 %s", pingAddress)
        },false,true).result==0;
    }
}
