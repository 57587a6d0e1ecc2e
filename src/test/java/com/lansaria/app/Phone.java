package com.lansaria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/**
 * The start command (see README): the app on Robolectric's phone against the shop server
 * stand-in. It starts the manifest's launcher activity, lets timers and requests run, follows the
 * screens it opens, and prints what shows. With -Dphone.agree=true it taps the consent dialog's
 * agree button. The start test drives the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServerSupport.start();
        try {
            // Screens started while the launcher activity sets up are followed before anything is
            // printed.
            Activity screen = follow(launch());
            // Three seconds let timers such as a splash countdown and background requests run; any
            // screens they start are then followed.
            run(3000);
            screen = follow(screen);
            System.out.println(describe(screen));
            // The agree button is tapped only when the property is set and a dialog is actually
            // showing.
            if (Boolean.getBoolean("phone.agree") && ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()) {
                System.out.println("-- tapping 同意 (agree) --");
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
                run(3000);
                screen = follow(screen);
                System.out.println(describe(screen));
            }
        } finally {
            ShopServerSupport.stop(server);
        }
    }

    /** Starts the activity that the manifest names as the launcher, as a phone's home screen does. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Uses the first activity matching the launcher intent; get(0) throws if the manifest
        // names none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setComponent(new ComponentName(app, launcher.activityInfo.name));
        return start(main);
    }

    /** Starts, one after another, the screens that the one on top starts; answers the one on top. */
    public static Activity follow(Activity top) throws Exception {
        Intent next;
        // getNextStartedActivity consumes each started intent, so the loop ends once no screen
        // starts another; top stays as given if none was started.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            top = start(next);
        }
        return top;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The intent must name its component explicitly, and the unchecked cast assumes that class
        // is an Activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the app's timers and request threads run for that long, running the main looper. */
    public static void run(long millis) throws InterruptedException {
        // The wait runs on the real clock because request threads run outside the main looper; the
        // looper is run every 50 ms so their replies get handled.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen on top, the dialog open over it, and the texts that show. */
    public static String describe(Activity screen) {
        StringBuilder out = new StringBuilder("screen: " + screen.getClass().getName()
                + (screen.isFinishing() ? " (finishing)" : "") + "\n");
        texts(screen.getWindow().getDecorView(), out.append("texts:"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), out.append("\ndialog:"));
        }
        return out.append('\n').toString();
    }

    /** Appends the texts that show in the view and its children. */
    public static void texts(View view, StringBuilder out) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out so the output lists only what reads on screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
