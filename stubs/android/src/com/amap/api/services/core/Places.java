// Part of the stand-in for AMap's search SDK (not served by any registry); not an AMap class.
// AMap's search services answer from AMap's servers; here GeocodeSearch and Inputtips answer from
// the small list of places shipped in com/amap/api/services/places.csv on the class path
// (id,name,address,province,city,district,latitude,longitude).
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    /** Success, as AMap's servers answer it (AMapException.CODE_AMAP_SUCCESS). */
    public static final int CODE_SUCCESS = 1000;
    /** A request the client refuses to send (AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER). */
    public static final int CODE_INVALID_PARAMETER = 1901;

    public static final class Place {
        public final String id, name, address, province, city, district;
        public final LatLonPoint point;

        Place(String[] f) {
            id = f[0];
            name = f[1];
            address = f[2];
            province = f[3];
            city = f[4];
            district = f[5];
            point = new LatLonPoint(Double.parseDouble(f[6]), Double.parseDouble(f[7]));
        }
    }

    private static List<Place> places;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = Places.class.getResourceAsStream("/com/amap/api/services/places.csv")) {
                if (in == null) {
                    throw new IllegalStateException("places.csv is not on the class path");
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                reader.readLine();
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) {
                        list.add(new Place(line.split(",", -1)));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
