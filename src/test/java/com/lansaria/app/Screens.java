package com.lansaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * For tests that open a group of screens as their callers do: builds each with the caller's
 * extras, lets its requests answer and checks the title it sets.
 */
public final class Screens {

    private Screens() {
    }

    /** The intent that a caller sends; extras: key, value, key, value, ... as the caller puts them. */
    public static Intent intent(Class<?> screen, String... extras) {
        // Extras come in key-value pairs; an odd count throws on the last key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Opens the screen with the caller's intent and lets its requests answer. */
    public static <T extends Activity> T open(Class<T> screen, String... extras) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent(screen, extras)).setup().get();
        ShopServerSupport.settle();
        return activity;
    }

    /** Opens the screen and checks the title it shows in tv_titleitem (null: no check). */
    public static Activity openUnder(String title, Class<? extends Activity> screen, String... extras)
            throws InterruptedException {
        Activity activity = open(screen, extras);
        // The screen's name is the failure message, so a failure says which screen of the group
        // broke.
        assertNotNull(screen.getSimpleName(), activity.getWindow().getDecorView());
        if (title != null) {
            // A screen without tv_titleitem fails here with a NullPointerException rather than an
            // assertion message.
            assertEquals(screen.getSimpleName(), title,
                    ((TextView) activity.findViewById(R.id.tv_titleitem)).getText().toString());
        }
        return activity;
    }

    /** Pulls the list down as a finger would at its top. */
    public static void pullDown(PullToRefreshBase<?> list) throws Exception {
        refreshListener(list).onPullDownToRefresh(list);
    }

    /** Pulls the list up as a finger would once it is scrolled down. */
    public static void pullUp(PullToRefreshBase<?> list) throws Exception {
        refreshListener(list).onPullUpToRefresh(list);
    }

    /**
     * The refresh listener is read by reflection from the library's private field; a pull calls
     * only the listener, with no scrolling or header animation.
     */
    private static PullToRefreshBase.OnRefreshListener2 refreshListener(PullToRefreshBase<?> list) throws Exception {
        // If the library renames this field, every pull fails here with NoSuchFieldException.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2) listener.get(list);
    }
}
