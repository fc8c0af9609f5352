// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.Polyline: a line on the map, made by AMap.addPolyline.
package com.amap.api.maps.model;

import java.util.function.Consumer;

public final class Polyline {
    public final PolylineOptions options;
    private final Consumer<Polyline> onRemove;

    public Polyline(PolylineOptions options, Consumer<Polyline> onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
