/*
 * Checks two pieces of BaseActivity state. Member pricing flags depend on the stored
 * "friendsQualified" value at the time the screen is created. Runtime permission answers reach the
 * PermissionListener passed to requestRunPermisssion, whether they come as a denial through
 * onRequestPermissionsResult or from a permission already held.
 */
package com.lansaria.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.tool.PermissionListener;
import com.lansaria.app.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class BaseActivityTest {

    @Test
    public void memberPricesOnlyForAQualifiedUser() {
        // The value is read when the activity is built, so each screen gets its flag from the
        // value stored just before its own build.
        SPUtils.setValues("friendsQualified", "0");
        BaseActivity plain = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SPUtils.setValues("friendsQualified", "1");
        BaseActivity member = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // plain was built while the value was "0", so both its flags stay false even after the
        // value changes to "1".
        assertFalse(plain.ismenbel || plain.isVis);
        assertTrue(member.ismenbel && member.isVis);
    }

    @Test
    public void permissionAnswerReachesTheListener() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onGranted() {
                heard.add("granted");
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                heard.addAll(deniedPermission);
            }
        };
        activity.requestRunPermisssion(new String[]{Manifest.permission.CAMERA}, listener);
        // A permission not yet held triggers a request, and the listener hears nothing until the
        // answer arrives.
        assertTrue(heard.isEmpty());
        // Request code 1 is the one that routes this answer to the listener; the denied permission
        // arrives in onDenied.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Manifest.permission.CAMERA, heard.get(0));

        // Once the permission is granted, a second request calls onGranted without waiting for any
        // result, so "granted" follows the denial at index 1.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.requestRunPermisssion(new String[]{Manifest.permission.CAMERA}, listener);
        assertEquals("granted", heard.get(1));
    }
}
