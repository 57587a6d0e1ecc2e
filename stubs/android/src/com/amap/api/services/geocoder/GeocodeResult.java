// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.GeocodeResult (not served
// by any registry): the answer to a forward geocode, which nothing here asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
    private GeocodeResult() {
    }
}
