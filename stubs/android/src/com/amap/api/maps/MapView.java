// Stand-in for AMap's 3D map SDK class com.amap.api.maps.MapView (not served by any registry): a
// plain view that draws its AMap's polylines, markers and own position around the camera (no
// tiles), pans on a drag, hands marker taps to the map and shows the info window it gives back.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private static final String KEY_LAT = "amap.camera.lat";
    private static final String KEY_LON = "amap.camera.lon";
    private static final String KEY_ZOOM = "amap.camera.zoom";

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private View infoWindow;
    private float downX, downY;
    private CameraPosition downCamera;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            CameraPosition c = map.getCameraPosition();
            map.changeCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_LAT),
                    savedInstanceState.getDouble(KEY_LON)), savedInstanceState.getFloat(KEY_ZOOM), c.tilt, c.bearing));
        }
    }

    /** Nothing renders between frames here, so there is nothing to start. */
    public void onResume() {
    }

    /** Nothing renders between frames here, so there is nothing to stop. */
    public void onPause() {
    }

    /** Nothing is held outside this view here, so there is nothing to release. */
    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.getCameraPosition();
        outState.putDouble(KEY_LAT, c.target.latitude);
        outState.putDouble(KEY_LON, c.target.longitude);
        outState.putFloat(KEY_ZOOM, c.zoom);
    }

    /** Pixels per degree at the camera's zoom (256 px tiles, 2^zoom of them round the world). */
    private float scale() {
        return (float) (256 * density * Math.pow(2, map.getCameraPosition().zoom) / 360);
    }

    private PointF toScreen(LatLng latLng) {
        LatLng t = map.getCameraPosition().target;
        float s = scale();
        // Latitude maps to pixels linearly here, unlike the AMap SDK, whose tiled map uses a
        // Mercator projection, so points far from the camera's latitude sit in other places than
        // on a real map.
        return new PointF(getWidth() / 2f + (float) (latLng.longitude - t.longitude) * s,
                getHeight() / 2f - (float) (latLng.latitude - t.latitude) * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        paint.setStyle(Paint.Style.STROKE);
        for (PolylineOptions line : map.polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                PointF a = toScreen(points.get(i - 1));
                PointF b = toScreen(points.get(i));
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : byZIndex()) {
            PointF p = toScreen(marker.getPosition());
            paint.setColor(Color.WHITE);
            canvas.drawCircle(p.x, p.y, 9 * density, paint);
            paint.setColor(Color.rgb(0xE0, 0x40, 0x40));
            canvas.drawCircle(p.x, p.y, 7 * density, paint);
        }
        if (map.myLocation != null) {
            PointF p = toScreen(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            paint.setColor(Color.rgb(0x2B, 0x97, 0xE2));
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
    }

    private List<Marker> byZIndex() {
        List<Marker> sorted = new ArrayList<>(map.markers);
        Collections.sort(sorted, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return sorted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.touched(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downCamera = map.getCameraPosition();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX, dy = event.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    float s = scale();
                    map.dragCamera(new CameraPosition(new LatLng(downCamera.target.latitude + dy / s,
                            downCamera.target.longitude - dx / s), downCamera.zoom, downCamera.tilt, downCamera.bearing));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.dragFinished();
                } else {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        List<Marker> sorted = byZIndex();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            PointF p = toScreen(sorted.get(i).getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= 16 * density) {
                map.markerTapped(sorted.get(i));
                return;
            }
        }
        showInfoWindow(null, null);
    }

    /** Shows {@code window} just above {@code marker}, in place of any window shown before. */
    void showInfoWindow(View window, Marker marker) {
        if (infoWindow != null && infoWindow != window) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window == null) {
            return;
        }
        if (window.getParent() == null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        window.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        PointF p = toScreen(marker.getPosition());
        LayoutParams params = (LayoutParams) window.getLayoutParams();
        params.leftMargin = (int) (p.x - window.getMeasuredWidth() / 2f);
        params.topMargin = (int) (p.y - 10 * density - window.getMeasuredHeight());
        window.setLayoutParams(params);
    }
}
