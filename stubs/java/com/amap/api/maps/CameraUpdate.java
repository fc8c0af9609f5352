// Stand-in for the AMap 3D map SDK's com.amap.api.maps.CameraUpdate: a change of the camera, applied to the map's
// target and zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final Float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(Float zoom, LatLngBounds bounds, int padding) {
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
