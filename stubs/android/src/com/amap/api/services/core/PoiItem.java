// Stand-in for AMap's search SDK class com.amap.api.services.core.PoiItem (not served by any
// registry): a named place in a search answer; the snippet is its street address.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;

    public PoiItem(String poiId, LatLonPoint point, String title, String snippet) {
        this.poiId = poiId;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getSnippet() {
        return snippet;
    }
}
