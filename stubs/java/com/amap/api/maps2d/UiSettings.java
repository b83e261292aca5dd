/*
 * Stand-in for the AMap 2D map SDK's UiSettings (the map's on-screen controls; no renderer here,
 * so there are no controls to show or hide).
 */
package com.amap.api.maps2d;

public class UiSettings {

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
