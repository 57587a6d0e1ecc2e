// Stand-in for AMap's 3D map SDK class com.amap.api.maps.UiSettings (not served by any
// registry): which of the map's own controls are shown. The plain map here draws no controls,
// so the settings are only kept.
package com.amap.api.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled;
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
