// Stand-in for AMap's 3D map SDK class com.amap.api.maps.model.LatLng (not served by any
// registry): a latitude/longitude pair in degrees.
package com.amap.api.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
