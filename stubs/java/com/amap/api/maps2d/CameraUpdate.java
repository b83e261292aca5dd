/*
 * Stand-in for the AMap 2D map SDK's CameraUpdate: a move of the camera to a target, keeping the
 * zoom unless one is given.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition from) {
        return new CameraPosition(target, zoom == null ? from.zoom : zoom);
    }
}
