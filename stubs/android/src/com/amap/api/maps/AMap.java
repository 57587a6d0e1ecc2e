// Stand-in for AMap's 3D map SDK class com.amap.api.maps.AMap (not served by any registry): the
// map controller behind a MapView. It keeps the camera, markers, polylines and listeners it is
// given, answers from them, and calls the camera-change, marker-click, touch and my-location
// listeners on the main looper the way the real map does. MapView draws it.
package com.amap.api.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<PolylineOptions> polylines = new ArrayList<>();
    /** The real map opens on Beijing at zoom 10 until it is told otherwise. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.908692, 116.397477), 10, 0, 0);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    Location myLocation;
    private OnMapTouchListener touchListener;
    private OnCameraChangeListener cameraListener;
    private OnMyLocationChangeListener myLocationListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update.applyTo(camera));
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update.applyTo(camera));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            public void remove() {
                markers.remove(this);
                view.invalidate();
            }
        };
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Every marker the map holds: the whole map counts as the screen here. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        view.invalidate();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        if (myLocationEnabled) {
            locate();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            locate();
        } else {
            myLocation = null;
            view.invalidate();
        }
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Sets the camera, redraws, and reports the move once it is done, as the real map does. */
    void changeCamera(final CameraPosition next) {
        camera = next;
        view.invalidate();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onCameraChange(next);
                    cameraListener.onCameraChangeFinish(next);
                }
            }
        });
    }

    /** A drag in progress: the camera follows and the listener hears of it at once. */
    void dragCamera(CameraPosition next) {
        camera = next;
        view.invalidate();
        if (cameraListener != null) {
            cameraListener.onCameraChange(next);
        }
    }

    void dragFinished() {
        if (cameraListener != null) {
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    void touched(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    /** A tap on a marker: its listener first, then (unless it consumed the tap) the info window. */
    void markerTapped(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        view.showInfoWindow(window, marker);
    }

    /**
     * One fix, as MyLocationStyle.LOCATION_TYPE_LOCATE asks: the device's last known position
     * when location is granted, else a 0,0 location, which is how the real map reports a failed
     * fix. A real fix also moves the camera onto it.
     */
    private void locate() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!myLocationEnabled) {
                    return;
                }
                Location fix = lastKnownLocation(view.getContext());
                if (fix == null) {
                    fix = new Location("lbs");
                } else {
                    myLocation = fix;
                    if (myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) {
                        changeCamera(new CameraPosition(new LatLng(fix.getLatitude(), fix.getLongitude()),
                                camera.zoom, camera.tilt, camera.bearing));
                    }
                    view.invalidate();
                }
                if (myLocationListener != null) {
                    myLocationListener.onMyLocationChange(fix);
                }
            }
        });
    }

    private static Location lastKnownLocation(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
