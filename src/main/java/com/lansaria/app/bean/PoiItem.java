package com.lansaria.app.bean;

import java.io.Serializable;

/**
 * A place found on the map or by search: its name, position, district and full address.
 */
public class PoiItem implements Serializable {
    private String title;
    /**
     * Latitude and longitude in degrees. Both are 0 until set.
     */
    private double latitude;
    private double longitude;
    /**
     * Province, city, district and street joined, shown under the title.
     */
    private String prc;
    /**
     * Public, and set and read directly; it has no accessor.
     */
    public String district;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPrc() {
        return prc;
    }

    public void setPrc(String prc) {
        this.prc = prc;
    }
}
