/*
 * Smoke test for four after-sale screens. Each is opened through Screens.open with the extras its
 * caller passes, while a server runs and a user is logged in. Then the title-bar back button of
 * each screen is clicked, and the screen must be finishing. The screen class's simple name is used
 * as the assertion message, so a failure names the screen that stayed open.
 */
package com.lansaria.app.refund;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lansaria.app.R;
import com.lansaria.app.Screens;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class RefundScreensTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        ShopServerSupport.logIn(server, "13800000007");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /** Each after-sale screen, opened as its caller opens it, finds every view it looks up; its back button closes it. */
    @Test
    public void refundScreensOpenFromTheirCallersIntentsAndBackCloses() throws Exception {
        // All four screens are opened before any back button is clicked, so a screen that fails to
        // open stops the test before any clicks happen.
        Activity[] screens = {
                Screens.open(RefundListActivity.class),
                Screens.open(RefundActivity.class, "orderNo", "N1", "orderId", "1"),
                Screens.open(RefundGoodAcitivity.class, "orderNo", "N1", "orderId", "1"),
                Screens.open(RefundDetailsActivity.class, "orderNo", "N1")
        };
        for (Activity screen : screens) {
            // Every one of these screens uses the same back-button id, so a single loop covers
            // them all.
            screen.findViewById(R.id.ima_title_back).performClick();
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
