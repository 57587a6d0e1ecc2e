// Stand-in for AMap's 3D map SDK class com.amap.api.maps.model.Marker (not served by any
// registry): a point drawn on the map, with the object its caller tags it with.
package com.amap.api.maps.model;

public abstract class Marker {
    private final MarkerOptions options;
    private Object object;

    /** Made by AMap.addMarker, which says what remove() takes the marker off. */
    protected Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public abstract void remove();
}
