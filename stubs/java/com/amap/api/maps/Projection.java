// Stand-in for the AMap 3D map SDK's com.amap.api.maps.Projection: where a coordinate shows on the map view under
// its current camera (Web Mercator), as a tap on a marker needs it.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = 256 * Math.pow(2, map.zoom);
        double[] p = AMap.mercator(latLng), c = AMap.mercator(map.target);
        return new Point((int) Math.round((p[0] - c[0]) * scale + map.view.getWidth() / 2.0),
                (int) Math.round((p[1] - c[1]) * scale + map.view.getHeight() / 2.0));
    }
}
