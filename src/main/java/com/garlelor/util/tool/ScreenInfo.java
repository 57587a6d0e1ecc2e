/*
 * Reads the default display's height in pixels once, in the constructor; getHeight returns that
 * stored figure and does not follow later changes such as rotation.
 */
package com.garlelor.util.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's screen in pixels.
 */
public class ScreenInfo {
    private int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        height = metric.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}
