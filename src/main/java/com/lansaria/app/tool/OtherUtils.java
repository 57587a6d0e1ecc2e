/*
 * Static helpers: dp-to-pixel conversion, error logging, a repeated-tap check, a test for whether
 * the package com.tencent.mm is installed, and the fly-to-target animation. The repeated-tap check
 * keeps one static timestamp shared by all callers. The animation adds a transparent full-window
 * layer to a window's decor view, places the ball at the start point and moves it to the target
 * view. When the animation ends it hides the ball and removes the layer.
 */
package com.lansaria.app.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.List;

public class OtherUtils {

    /**
     * Shared by every caller of OftenClick, so a tap on one screen counts against the next check
     * on any other screen.
     */
    private static long lastClickTime;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel. For example, 7 dp at density
        // 1.5 gives 10.5 + 0.5 = 11.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float dip2px1(Context context, float dpValue) {
        // Same conversion but unrounded, for callers that need fractional pixels.
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    public static void customE(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * True when called again within a second of the last call (a repeated tap).
     */
    public static boolean OftenClick() {
        long time = System.currentTimeMillis();
        // Every call moves lastClickTime, even one that returns true. Taps at 0, 900 and 1800 ms
        // therefore make the second and third return true.
        boolean often = time - lastClickTime < 1000;
        lastClickTime = time;
        return often;
    }

    public static boolean isWeixinAvilible(Context context) {
        // Scans the name of every package the package manager returns.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                if ("com.tencent.mm".equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The add-to-cart animation: the ball flies from startLocation (window coordinates) to the
     * cart badge end, over the screen.
     */
    public static void setAnim(View ball, View end, int[] startLocation, Activity activity) {
        runAnim(activity.getWindow(), ball, end, startLocation, activity);
    }

    /**
     * The same animation over a dialog (the goods' option dialog).
     */
    public static void setAnim(Dialog dialog, View ball, View end, int[] startLocation, Activity activity) {
        runAnim(dialog.getWindow(), ball, end, startLocation, activity);
    }

    private static void runAnim(Window window, final View ball, View end, int[] startLocation, Context context) {
        // The layer is added to the decor view so it covers the whole window above its content.
        // The Dialog overload passes the dialog's window, so the ball flies over the dialog.
        final ViewGroup decor = (ViewGroup) window.getDecorView();
        final FrameLayout layer = new FrameLayout(context);
        layer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(layer);
        int[] layerLocation = new int[2];
        // Subtracting the decor view's position turns window coordinates into margins inside the
        // layer. With the decor at (0,0) and a start of (300,900), the ball's margins are 300 and
        // 900.
        decor.getLocationInWindow(layerLocation);
        int size = dip2px(context, 20);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.leftMargin = startLocation[0] - layerLocation[0];
        lp.topMargin = startLocation[1] - layerLocation[1];
        // The ball is placed as a 20 dp square. It must have no parent yet, because addView throws
        // for a view that already has one.
        layer.addView(ball, lp);

        int[] endLocation = new int[2];
        end.getLocationInWindow(endLocation);
        // The offsets are relative to the start point. A target at (600,100) and a start at
        // (300,900) give endX 300 and endY -800.
        int endX = endLocation[0] - startLocation[0];
        int endY = endLocation[1] - startLocation[1];

        // X moves at a steady speed while Y accelerates, so the ball follows a curved path instead
        // of a straight line.
        TranslateAnimation translateX = new TranslateAnimation(0, endX, 0, 0);
        translateX.setInterpolator(new LinearInterpolator());
        translateX.setFillAfter(true);
        TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, endY);
        translateY.setInterpolator(new AccelerateInterpolator());
        translateY.setFillAfter(true);
        // Passing false lets each animation keep its own interpolator. The duration set on the set
        // applies to both.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateY);
        set.addAnimation(translateX);
        set.setDuration(800);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ball.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ball.setVisibility(View.GONE);
                // Posted so the layer is removed after the animation callback returns, not while
                // the view tree is still handling it.
                decor.post(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(layer);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ball.startAnimation(set);
    }
}
