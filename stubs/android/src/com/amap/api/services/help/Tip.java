// Stand-in for AMap's search SDK class com.amap.api.services.help.Tip (not served by any
// registry): one input tip. Its district is the province, city and district together (the city
// left out where it is the province), as AMap gives it.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private final String poiId;
    private final String name;
    private final String district;
    private final String address;
    private final LatLonPoint point;

    Tip(String poiId, String name, String district, String address, LatLonPoint point) {
        this.poiId = poiId;
        this.name = name;
        this.district = district;
        this.address = address;
        this.point = point;
    }

    public String getPoiID() {
        return poiId;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
