// Stand-in for AMap's search SDK class com.amap.api.services.geocoder.GeocodeSearch (not served
// by any registry). The reverse geocode answers from the shipped places (see
// com.amap.api.services.core.Places): the nearest place's province, city and district, and the
// places within the query's radius, nearest first, as its POIs. The answer reaches the listener
// on the main looper, as AMap's does.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {
    /** Coordinates in AMap's own (GCJ-02) system. */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Always reports success, since nothing here can fail to answer; AMap's passes
                    // its error code when a request fails.
                    listener.onRegeocodeSearched(new RegeocodeResult(query, regeocode(query)), Places.CODE_SUCCESS);
                }
            }
        });
    }

    private static RegeocodeAddress regeocode(RegeocodeQuery query) {
        final LatLonPoint at = query.getPoint();
        List<Places.Place> near = new ArrayList<>(Places.all());
        Collections.sort(near, new Comparator<Places.Place>() {
            @Override
            public int compare(Places.Place a, Places.Place b) {
                return Double.compare(Places.distance(at, a.point), Places.distance(at, b.point));
            }
        });
        List<PoiItem> pois = new ArrayList<>();
        for (Places.Place place : near) {
            if (Places.distance(at, place.point) <= query.getRadius()) {
                pois.add(new PoiItem(place.id, place.point, place.name, place.address));
            }
        }
        Places.Place nearest = near.get(0);
        return new RegeocodeAddress(nearest.province, nearest.city, nearest.district, pois);
    }
}
