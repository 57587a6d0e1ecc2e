/*
 * Shows each message as a plain short-duration Toast on the given context.
 */
package com.lansaria.app.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's short messages.
 */
public class ToastUtils {

    public static void showCustomToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
