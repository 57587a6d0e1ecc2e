package com.lansaria.app.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens' base. Each open screen is known to AiYiApplication (so exit() can close it), and
 * starts with the stored user: friendsQualified and userId, and ismenbel/isVis (member prices),
 * true unless friendsQualified is empty or "0". isbottom is the lists' "no more pages" flag.
 */
public class BaseActivity extends Activity {

    private static final int REQUEST_PERMISSION = 1;

    public boolean ismenbel;
    public boolean isbottom;
    public boolean isVis;
    public String friendsQualified;
    public String userId;
    private PermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AiYiApplication.getI().addActivity(this);
        friendsQualified = SPUtils.getSValues("friendsQualified");
        userId = SPUtils.getSValues("userId");
        ismenbel = isMember(friendsQualified);
        isVis = ismenbel;
    }

    /** A member has a friendsQualified that is neither empty nor "0". */
    static boolean isMember(String friendsQualified) {
        return !TextUtils.isEmpty(friendsQualified) && !"0".equals(friendsQualified);
    }

    @Override
    protected void onDestroy() {
        AiYiApplication.getI().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Asks for the permissions not yet granted; the listener hears onGranted when all are, else
     * onDenied with the refused ones.
     */
    public void requestRunPermisssion(String[] permissions, PermissionListener listener) {
        permissionListener = listener;
        List<String> needed = notGranted(this, permissions);
        if (needed.isEmpty()) {
            listener.onGranted();
        } else {
            ActivityCompat.requestPermissions(this, needed.toArray(new String[needed.size()]), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            answer(permissionListener, permissions, grantResults);
        }
    }

    static List<String> notGranted(Context context, String[] permissions) {
        List<String> needed = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
            }
        }
        return needed;
    }

    /**
     * Tells the listener onGranted when every permission was granted, else onDenied with the
     * refused ones.
     */
    static void answer(PermissionListener listener, String[] permissions, int[] grantResults) {
        if (listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }

    /**
     * Asks for location and, once it is granted, locates the device again.
     */
    public void permission() {
        requestRunPermisssion(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionListener() {
            @Override
            public void onGranted() {
                locate();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                if (!deniedPermission.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    locate();
                }
            }
        });
    }

    private void locate() {
        Constans.isLoc = true;
        AiYiApplication.mlocationClient.startLocation();
    }
}
