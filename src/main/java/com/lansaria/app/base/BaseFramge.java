package com.lansaria.app.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.util.SPUtils;

import java.util.List;

/**
 * The tabs' base: each tab starts with the stored user's friendsQualified and userId, and
 * ismenbel (member prices), true unless friendsQualified is empty or "0"; and runtime permission
 * requests.
 */
public class BaseFramge extends Fragment {

    private static final int REQUEST_PERMISSION = 1;

    public boolean ismenbel;
    public String friendsQualified;
    public String userId;
    private PermissionListener permissionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        friendsQualified = SPUtils.getSValues("friendsQualified");
        userId = SPUtils.getSValues("userId");
        ismenbel = BaseActivity.isMember(friendsQualified);
    }

    /**
     * Asks for the permissions not yet granted; the listener hears onGranted when all are, else
     * onDenied with the refused ones.
     */
    public void requestRunPermisssion(String[] permissions, PermissionListener listener) {
        permissionListener = listener;
        List<String> needed = BaseActivity.notGranted(getActivity(), permissions);
        if (needed.isEmpty()) {
            listener.onGranted();
        } else {
            requestPermissions(needed.toArray(new String[needed.size()]), REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            BaseActivity.answer(permissionListener, permissions, grantResults);
        }
    }
}
