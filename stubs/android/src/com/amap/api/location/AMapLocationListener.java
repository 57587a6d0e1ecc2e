// Stand-in for AMap's location SDK (com.amap.api.location.AMapLocationListener), which no
// registry serves. Only the member this program calls.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
