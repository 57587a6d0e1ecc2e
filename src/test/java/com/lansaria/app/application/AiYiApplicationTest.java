/*
 * Checks two application-wide behaviours of AiYiApplication. exit finishes every BaseActivity
 * already created. A location reading from mlocationClient is copied into Constans.lat and
 * Constans.lon and then broadcast with the Constans.loc action. The test supplies coordinates
 * through the shop.location system properties and clears them after each test.
 */
package com.lansaria.app.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lansaria.app.base.BaseActivity;
import com.lansaria.app.util.Constans;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class AiYiApplicationTest {

    @After
    public void clearLocation() {
        // The properties are global to the JVM, so clearing them keeps this reading away from
        // later tests.
        System.clearProperty("shop.location.lat");
        System.clearProperty("shop.location.lng");
    }

    @Test
    public void exitFinishesEveryOpenScreen() {
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AiYiApplication.exit();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void locationFixIsStoredAndAnnounced() {
        System.setProperty("shop.location.lat", "31.2304");
        System.setProperty("shop.location.lng", "121.4737");
        // Constans.isLoc is set before the client starts.
        Constans.isLoc = true;
        AiYiApplication.mlocationClient.startLocation();
        // Running the main looper's queued work lets the posted location callback and its
        // broadcast happen before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(31.2304, Constans.lat, 1e-9);
        assertEquals(121.4737, Constans.lon, 1e-9);
        List<Intent> sent = shadowOf(AiYiApplication.getI()).getBroadcastIntents();
        assertFalse(sent.isEmpty());
        // Only the last broadcast is checked, because the application may have sent others before
        // it.
        assertEquals(Constans.loc, sent.get(sent.size() - 1).getAction());
    }
}
