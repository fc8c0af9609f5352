// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.MyLocationStyle: the look of the my-location dot, kept
// as set.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private long interval = 1000;
    private float strokeWidth;
    private int strokeColor;
    private int radiusFillColor;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }
}
