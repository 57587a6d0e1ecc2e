/*
 * Runs once when the process starts: it sets up the image loader and a location client that makes
 * one high-accuracy fix each time it is started. Fixes reach the rest of the app only through the
 * static fields of Constans and the optional broadcast, so readers take the last good values from
 * Constans. Screens join the lists through addActivity and addPicActivity, and the two close
 * methods finish them and empty the lists. The static helpers reach resources through the stored
 * instance, so they need onCreate to have run.
 */
package com.lansaria.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lansaria.app.util.Constans;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. Keeps the open screens (BaseActivity adds and removes them) so exit()
 * can close them, the picture screens apart, and the one location client: each fix is written
 * to Constans.lat/lon/city and, while Constans.isLoc is set, announced with the Constans.loc
 * broadcast.
 */
public class AiYiApplication extends Application implements AMapLocationListener {

    private static AiYiApplication instance;
    /**
     * This list is static, so the static exit() can reach it without an instance.
     */
    private static List<Activity> activityList = new ArrayList<>();
    private List<Activity> picActivityList = new ArrayList<>();
    public static AMapLocationClient mlocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // This gives one fix per startLocation call, and screens call startLocation again to
        // locate anew.
        option.setOnceLocation(true);
        mlocationClient.setLocationListener(this);
        mlocationClient.setLocationOption(option);
    }

    public static AiYiApplication getI() {
        return instance;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix or any non-zero error code keeps the old Constans values and sends no
        // broadcast.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            Constans.lat = aMapLocation.getLatitude();
            Constans.lon = aMapLocation.getLongitude();
            Constans.city = aMapLocation.getCity();
            if (Constans.isLoc) {
                sendBroadcast(new Intent(Constans.loc));
            }
        }
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every open screen that registered itself (the BaseActivity screens).
     */
    public static void exit() {
        // The loop goes over a copy, so the list can change while screens are being finished, as
        // removeActivity does, without breaking the iteration.
        for (Activity activity : new ArrayList<>(activityList)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    public void addPicActivity(Activity activity) {
        picActivityList.add(activity);
    }

    /**
     * Finishes the picture screens together.
     */
    public void closePicActivity() {
        for (Activity activity : picActivityList) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        picActivityList.clear();
    }

    public static int getScreenWidth() {
        // This reads through the stored instance, so a call made before onCreate throws a
        // NullPointerException.
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return instance.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static InputMethodManager getImm() {
        return (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
