// Stand-in for the AMap 3D map SDK's com.amap.api.maps.UiSettings: the map's control switches, kept in memory.
package com.amap.api.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
