// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.MarkerOptions: what a marker is made of. The stand-in
// has one coordinate system, so a GPS (WGS-84) position is kept as given.
package com.amap.api.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    /**
     * Title, snippet, draggable and the info-window offset are only stored here, so no info window
     * appears on a tap and no marker can be dragged, unlike the SDK.
     */
    private String title;
    private String snippet;
    private boolean visible = true;
    private float anchorU = 0.5f, anchorV = 1f;
    private boolean draggable;
    private int infoWindowOffsetX, infoWindowOffsetY;
    private boolean gps;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions setInfoWindowOffset(int x, int y) {
        infoWindowOffsetX = x;
        infoWindowOffsetY = y;
        return this;
    }

    public void setGps(boolean gps) {
        this.gps = gps;
    }

    public boolean isGps() {
        return gps;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
