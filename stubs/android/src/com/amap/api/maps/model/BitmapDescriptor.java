// Stand-in for AMap's 3D map SDK class com.amap.api.maps.model.BitmapDescriptor (not served by
// any registry): the image of a marker or of the my-location dot, here the drawable's resource id.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
