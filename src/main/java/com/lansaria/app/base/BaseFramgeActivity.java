package com.lansaria.app.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.util.Constans;

/**
 * The base of the screens that hold support fragments (the home tabs, the picture pager).
 */
public class BaseFramgeActivity extends FragmentActivity {

    private static final int REQUEST_LOCATION = 1;

    /**
     * Asks for location; once it is granted, locates the device again.
     */
    public void permission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Set before starting, so the coming fix is broadcast.
            Constans.isLoc = true;
            AiYiApplication.mlocationClient.startLocation();
        }
    }
}
