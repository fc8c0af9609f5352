// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.PolylineOptions: the points, width, colour and textures
// of a line.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10;
    private int color = 0xFF000000;
    private List<BitmapDescriptor> customTextureList;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * The textures are only stored, so MapView draws a plain coloured line, unlike the SDK, which
     * paints the line with them.
     */
    public PolylineOptions setCustomTextureList(List<BitmapDescriptor> textures) {
        customTextureList = textures;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
