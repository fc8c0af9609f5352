// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.Marker: a marker on the map, made by AMap.addMarker.
package com.amap.api.maps.model;

import java.util.function.Consumer;

public final class Marker {
    public final MarkerOptions options;
    private final Consumer<Marker> onRemove;
    private final Runnable onChange;

    public Marker(MarkerOptions options, Consumer<Marker> onRemove, Runnable onChange) {
        this.options = options;
        this.onRemove = onRemove;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
        onChange.run();
    }

    public void remove() {
        onRemove.accept(this);
    }
}
