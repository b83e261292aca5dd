/*
 * Stand-in for the AMap 2D map SDK's BitmapDescriptor: a marker's image (no renderer here draws
 * it).
 */
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
