// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.RegeocodeResult (not
// served by any registry).
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
