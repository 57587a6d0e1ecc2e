// Stand-in for AMap's 3D map SDK class com.amap.api.maps.model.BitmapDescriptorFactory (not
// served by any registry).
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
