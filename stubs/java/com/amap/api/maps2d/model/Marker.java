/*
 * Stand-in for the AMap 2D map SDK's Marker: a point on the map with a title and a snippet for
 * its info window. Plain stand-in: no renderer here draws it.
 */
package com.amap.api.maps2d.model;

public final class Marker {

    public void setPosition(LatLng position) {
    }

    public void setTitle(String title) {
    }

    public void setSnippet(String snippet) {
    }

    public void showInfoWindow() {
    }
}
