package com.lansaria.app.tool;

import java.util.List;

/**
 * The answer to a runtime permission request (BaseActivity/BaseFramge.requestRunPermisssion).
 */
public interface PermissionListener {

    void onGranted();

    /**
     * Receives the permissions that were refused.
     */
    void onDenied(List<String> deniedPermission);
}
