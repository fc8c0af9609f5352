// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.BitmapDescriptor: a marker icon or line texture, from a
// drawable resource (decoded when the map view shows it) or from a bitmap.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap(Resources resources) {
        if (bitmap == null) bitmap = BitmapFactory.decodeResource(resources, resId);
        return bitmap;
    }
}
