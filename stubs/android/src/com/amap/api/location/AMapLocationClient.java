// Stand-in for AMap's location SDK (com.amap.api.location.AMapLocationClient), which no registry
// serves. The device's position comes from system properties: shop.location.lat and
// shop.location.lng (degrees; default 30.274085, 120.155070, in Hangzhou) and
// shop.location.city (default 杭州市). startLocation reports that fix to the listener
// asynchronously on the main looper, as a device would; without once-location it reports it again
// every interval until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(fix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static AMapLocation fix() {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(Double.parseDouble(System.getProperty("shop.location.lat", "30.274085")));
        location.setLongitude(Double.parseDouble(System.getProperty("shop.location.lng", "120.155070")));
        location.setCity(System.getProperty("shop.location.city", "杭州市"));
        location.setErrorCode(0);
        return location;
    }
}
