/*
 * Smoke-tests the order flow's screens under Robolectric, building each one with the extras its
 * caller passes. The shop server is started and logged into before each test and stopped after.
 * Several screens are given order numbers the server has no record of, so they have to cope with
 * an order that never loads.
 */
package com.lansaria.app.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lansaria.app.wxapi.WXPayEntryActivity;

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
public class OrderScreensTest {

    /**
     * A new server for each test, so no order or login carries over from one test to the next.
     */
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

    /** Each order screen, opened as its caller opens it, finds every view it looks up; its back button closes it. */
    @Test
    public void orderScreensOpenFromTheirCallersIntentsAndBackCloses() throws Exception {
        // Extras are passed to Screens.open as alternating names and values, in the form each
        // caller sends them; order numbers such as "N1" have no record on the server.
        Activity[] screens = {
                Screens.open(MyOrderActivity.class),
                Screens.open(SelfOrderActivity.class),
                Screens.open(GiftOrderActivity.class),
                Screens.open(MyOderDetailActivity.class, "orderNo", "N1", "orderId", "1", "activityType", "0"),
                Screens.open(GiftOrderDetailActivity.class, "orderNo", "N1", "orderId", "1"),
                Screens.open(EvaluateActivity.class, "orderId", "1", "orderNo", "N1"),
                Screens.open(DistributionActivity.class, "orderNo", "N1"),
                Screens.open(LogisticsActivity.class, "pic", "", "warename", "茶", "com", "", "no", "SF1"),
                Screens.open(PayActivity.class, "orderNo", "N1", "id", "1", "type", "0"),
                Screens.open(PaySuccessActivity.class, "orderNo", "N1"),
                Screens.open(GiftSuccessActivity.class, "orderNo", "N1"),
                Screens.open(SureConfirActivity.class, "orderNo", "N1", "orderId", "1"),
                Screens.open(AddOrderActivity.class, "shopCartIds", "1", "shopId", "1", "type", "1"),
                Screens.open(WXPayEntryActivity.class)
        };
        // Every screen shares the title-bar back id. Clicking it must call finish, which
        // isFinishing reports, and the simple class name labels any failure.
        for (Activity screen : screens) {
            screen.findViewById(R.id.ima_title_back).performClick();
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    /** The server does not know order "N0", so the order never loads: its buttons stay on the page. */
    @Test
    public void paySuccessButtonsDoNothingWhileTheOrderIsNotLoaded() throws Exception {
        // Both buttons are pressed before the checks, so neither one may start a screen or close
        // this one.
        PaySuccessActivity done = Screens.open(PaySuccessActivity.class, "orderNo", "N0");
        done.findViewById(R.id.tv_look_order).performClick();
        done.findViewById(R.id.tv_order_enjoy).performClick();
        assertNull(shadowOf(done).getNextStartedActivity());
        assertFalse(done.isFinishing());
    }
}
