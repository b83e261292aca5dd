/*
 * Stand-in for the AMap 2D map SDK's MarkerOptions: how a new marker looks (no renderer here
 * draws it).
 */
package com.amap.api.maps2d.model;

public final class MarkerOptions {

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
