/*
 * Walks the app's way in by sending real touch events to each screen's decor view rather than
 * calling performClick, so a control that is covered, has no size or runs off the screen is
 * caught. The test starts the server, taps the consent dialog's OK, chooses each home tab by touch
 * and then opens the sign-in screen, checking every screen it reaches. checkControls collects the
 * listened-to views, scrolls each into view, checks its bounds and presses it, adding any fault to
 * the shared list instead of stopping.
 */
package com.lansaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.lansaria.app.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import shopserver.ShopServer;

/**
 * The way in by touch on a phone of 360 x 740 dp, with native graphics: the consent dialog, the
 * home screen's four tabs and, from the 我的 tab, the sign-in screen. On each, every control that
 * the code sets a click on has a size, lies on the screen once its list or scroll area brings it
 * in, and is the view that a finger at its middle presses (or holds the control pressed there).
 * The faults found are listed together.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    /**
     * JUnit builds a new test object for each test method, so this list starts empty on every run
     * and the final assertion reads only this walk's faults.
     */
    private final List<String> faults = new ArrayList<>();

    @Test
    public void eachControlOnTheWayInShowsAndTakesATouch() throws Exception {
        ShopServer server = ShopServerSupport.start();
        // The server is stopped in finally, so a failed assertion or an exception from a touch
        // still shuts it down.
        try {
            Activity splash = Phone.launch();
            // The newest dialog after launch is taken as the consent dialog, and its decor view is
            // the root that receives the touches.
            View consent = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            checkControls(consent);
            // The result is not checked here: a missed tap is already in faults, and the walk goes
            // on to the next screen.
            tap(consent, consent.findViewById(R.id.tv_ok));

            Activity home = Phone.follow(splash);
            View screen = home.getWindow().getDecorView();
            TabHost tabs = home.findViewById(android.R.id.tabhost);
            // This must run before the first tab tap, because until the indicators sit in the
            // strip, a tap at an indicator's middle does not switch the tab.
            indicatorsIntoStrip(tabs);
            for (int tab = 0; tab < 4; tab++) {
                // settle lets the new tab's content load before its controls are collected, and a
                // touch that landed on the wrong tab fails the assertion at once.
                tap(screen, tabs.getTabWidget().getChildTabViewAt(tab));
                ShopServerSupport.settle();
                assertEquals(tab, tabs.getCurrentTab());
                checkControls(screen);
            }

            // The sign-in screen is followed only if the tap clicked tv_is_login; otherwise the
            // fault is already noted and is reported at the end.
            if (tap(screen, home.findViewById(R.id.tv_is_login))) {
                Activity login = Phone.follow(home);
                assertTrue(login instanceof LoginActivity);
                checkControls(login.getWindow().getDecorView());
            }
            // Every fault is joined by newlines into one failure message, so a single run names
            // all the broken controls.
            assertTrue(String.join("\n", faults), faults.isEmpty());
        } finally {
            ShopServerSupport.stop(server);
        }
    }

    /**
     * Robolectric's TabHost adds each tab's indicator to the host itself, over the whole screen;
     * a phone's TabHost adds it to the tab strip, which makes a tap on it choose the tab.
     */
    private static void indicatorsIntoStrip(TabHost tabs) {
        TabWidget strip = tabs.getTabWidget();
        // Child 0 stays in place and every later child is moved, so the loop always takes index 1
        // until only one child is left.
        while (tabs.getChildCount() > 1) {
            View indicator = tabs.getChildAt(1);
            tabs.removeViewAt(1);
            // Width 0 with weight 1 splits the strip evenly, so each of the four indicators gets a
            // quarter of its width and its full height.
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            strip.addView(indicator);
        }
        // Selecting the current tab again marks the moved indicator as selected, and idling runs
        // the layout so the indicators have bounds before they are tapped.
        strip.setCurrentTab(tabs.getCurrentTab());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each control shown under the root: brought into view, it has a size, lies on the screen and takes a press. */
    private void checkControls(View root) {
        List<View> controls = new ArrayList<>();
        collect(root, controls);
        for (View control : controls) {
            // A control that scrolling cannot bring in, such as a recycled row or a page not in
            // view, is skipped rather than counted as a fault.
            if (!inView(control)) {
                continue;
            }
            String name = describe(control);
            Rect on = new Rect();
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                faults.add(name + " is 0 px");
            } else if (!control.getGlobalVisibleRect(on) || on.width() != control.getWidth() || on.height() != control.getHeight()
                    || on.right > root.getWidth() || on.bottom > root.getHeight()) {
                faults.add(name + " is off the screen");
            } else if (!pressedByTouch(root, control, on)) {
                faults.add(name + " does not take a touch at its middle");
            }
        }
    }

    /**
     * Depth first, parents before children; a hidden view ends the descent. A clickable container
     * with no listener is not collected, but its children are still visited.
     */
    private static void collect(View view, List<View> controls) {
        if (!view.isShown()) {
            return;
        }
        if (shadowOf(view).getOnClickListener() != null && view.isEnabled() && view.isClickable()) {
            controls.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), controls);
            }
        }
    }

    /** Scrolls the lists and scroll areas around the control to bring it in; false if its list row went away or it is on another page. */
    private static boolean inView(View control) {
        // The rect is in the control's own coordinates, and immediate true makes each scrolling
        // parent jump at once; idling lets lists rebind their rows afterwards.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll may have recycled the control's row, so a view that was collected can now be
        // detached or hidden.
        return control.isShown() && control.isAttachedToWindow() && !onAnotherPage(control);
    }

    /** A control on a page of a pager that is not the page in view: a swipe brings it, not a scroll. */
    private static boolean onAnotherPage(View control) {
        // Climbs toward the root. A ViewPager lays its pages side by side and scrolls to show one,
        // so a page is in view only when its left equals the pager's scrollX: with a 360 px pager
        // showing page 1, scrollX is 360, and the page at left 0 counts as another page.
        for (View child = control; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            if (child.getParent() instanceof ViewPager && child.getLeft() != ((ViewPager) child.getParent()).getScrollX()) {
                return true;
            }
        }
        return false;
    }

    /** Puts a finger down at the middle of the control's place (root coordinates) and lifts it with a cancel: no click runs. */
    private static boolean pressedByTouch(View root, View control, Rect on) {
        // Inside a scrolling container, a down sets the pressed state only after the tap timeout,
        // so the clock is moved 10 ms past it before the state is read.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, on.exactCenterX(), on.exactCenterY(), 0);
        root.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 10));
        // A press that lands on a control inside the collected one still counts.
        boolean pressed = pressedWithin(control);
        // A cancel rather than an up ends the gesture without a click, so the screen stays the
        // same for the next control.
        MotionEvent cancel = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_CANCEL, down.getX(), down.getY(), 0);
        root.dispatchTouchEvent(cancel);
        shadowOf(Looper.getMainLooper()).idle();
        return pressed;
    }

    /** A tap as a finger gives it; true if it clicked that view, else the fault is noted. */
    private boolean tap(View root, View target) {
        Rect on = new Rect();
        if (!inView(target) || !target.getGlobalVisibleRect(on)) {
            faults.add(describe(target) + " is off the screen");
            return false;
        }
        List<View> clicked = new ArrayList<>();
        // The global listener records every view that performs a click during the gesture, so it
        // shows which view took the touch, not just that some view did.
        View.OnClickListener record = clicked::add;
        ShadowView.addGlobalPerformClickListener(record);
        try {
            float x = on.exactCenterX();
            float y = on.exactCenterY();
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // The up comes 50 ms after the down, well under the long-press timeout, so it is read
            // as a tap; the idle then runs the click that the up posts.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The listener is global, so it is removed in finally; left in place, it would record
            // clicks in later tests.
            ShadowView.removeGlobalPerformClickListener(record);
        }
        // If a view covering the target took the click instead, this stays false.
        boolean tapped = clicked.contains(target);
        if (!tapped) {
            faults.add(describe(target) + " did not take the tap");
        }
        return tapped;
    }

    /** The view's class and id, and the id of the nearest parent that has one. */
    private static String describe(View view) {
        // Starts at the parent so the reported id is not the control's own; for a view with no
        // parent the view itself is used, and the loop climbs until it finds an id or reaches the
        // top.
        View named = view.getParent() instanceof View ? (View) view.getParent() : view;
        while (named.getId() == View.NO_ID && named.getParent() instanceof View) {
            named = (View) named.getParent();
        }
        return view.getClass().getSimpleName() + " " + name(view) + " under " + name(named) + " in " + view.getContext().getClass().getSimpleName();
    }

    /** The view or a control inside it (a row holding its own list, say) is pressed. */
    private static boolean pressedWithin(View view) {
        if (view.isPressed()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (pressedWithin(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String name(View view) {
        // A view with no id gives an empty name rather than a resource lookup that would fail.
        return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
    }
}
