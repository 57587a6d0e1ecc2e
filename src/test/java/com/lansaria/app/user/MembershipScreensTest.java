/*
 * Tests the membership purchase path that starts from the home screen's vip tab. A shared helper
 * opens the membership screen, waits for its three packages, and opens the payment popup for the
 * first one; each test then pays a different way. WeChat leaves an unpaid order and no membership,
 * while the wallet with the payment password turns the user into a member with coupons, beans and
 * a growth entry. Records are read straight from the local server's store for the logged-in user.
 */
package com.lansaria.app.user;

import static com.lansaria.app.ShopServerSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.framge.VipFragment;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.util.Constans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.Signature;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class MembershipScreensTest {

    private ShopServer server;
    /**
     * The logged-in user; the tests also read its balance and member flag straight from this
     * object after the server updates it.
     */
    private User me;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        me = ShopServerSupport.logIn(server, "13900000003");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /**
     * Reads one kind of the user's records while holding the server's monitor; the polling
     * conditions call it over and over while the app's requests are still running.
     */
    private List<Map<String, Object>> records(String kind) {
        synchronized (server) {
            return server.store().records(me, kind);
        }
    }

    /** Opens the membership screen from the vip tab's button and asks to buy the chosen package. */
    private ActivityController<OpenMemberShipActivity> buyFromVipTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Constans.mTabHost.setCurrentTab(2);
        ShopServerSupport.settle();
        VipFragment vip = (VipFragment) home.getSupportFragmentManager().findFragmentByTag("tab2");
        TextView level = vip.getView().findViewById(R.id.tv_level);
        await(() -> "初级知食份子".equals(level.getText().toString()));
        vip.getView().findViewById(R.id.r_money).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("开通会员", open.getStringExtra("title"));
        ActivityController<OpenMemberShipActivity> buy = Robolectric.buildActivity(OpenMemberShipActivity.class, open).setup();
        await(() -> buy.get().yearBeans.size() == 3);
        assertEquals("1", buy.get().ruleId);
        buy.get().findViewById(R.id.iv_check).performClick();
        buy.get().findViewById(R.id.tv_pay).performClick();
        return buy;
    }

    /** The levels and packages show; paying by WeChat leaves the order unpaid and the user no member. */
    @Test
    public void buyingMembershipByWeChatLeavesTheUserANonMember() throws Exception {
        ActivityController<OpenMemberShipActivity> buy = buyFromVipTab();
        // With the wallet unchecked the popup pays through WeChat, which only marks the order as
        // being paid.
        buy.get().viewType.findViewById(R.id.tv_pay_pop).performClick();
        await(() -> !records("orders").isEmpty() && "1".equals(records("orders").get(0).get("isPaying")));
        Map<String, Object> order = records("orders").get(0);
        assertEquals("99.00", order.get("totalAmt"));
        // No pay time means the order was never completed.
        assertNull(order.get("payTime"));
        // Pausing and resuming makes the screen reload the member state, which must still be "0".
        buy.pause().resume();
        await(() -> "开通会员".equals(((TextView) buy.get().findViewById(R.id.tv_titleitem)).getText().toString())
                && "0".equals(buy.get().friendsQualified));
        assertEquals(0, me.friendsQualified);
        assertEquals(0, records("coupons").size());
    }

    /**
     * Paid from the wallet (a balance the test sets) behind the payment password, the package
     * makes the user a member with its coupons and beans, and its price shows in the growth log.
     */
    @Test
    public void aPaidPackageMakesAMemberAndGrowsTheLog() throws Exception {
        // A balance of 100 covers the 99.00 package in full.
        server.setBalance(me.id, new BigDecimal("100"));
        Map<String, Object> password = new LinkedHashMap<>();
        password.put("md5", Signature.md5("123456"));
        // Storing the digest of a payment password up front lets the wallet payment pass its
        // password check.
        records("payPassword").add(password);
        ActivityController<OpenMemberShipActivity> buy = buyFromVipTab();
        await(() -> "100.00".equals(buy.get().balance));
        buy.get().viewType.findViewById(R.id.iv_wallet_check).performClick();
        buy.get().viewType.findViewById(R.id.tv_pay_pop).performClick();
        // An order number is assigned once the server has created the order, and only then can the
        // password be checked.
        await(() -> buy.get().orderNo != null);
        // Calls the password check directly instead of typing into the screen's keypad.
        buy.get().vailpwd("123456");
        await(() -> "1".equals(buy.get().friendsQualified));
        // The balance goes from 100 to 100 − 99 = 1. setScale(2) is needed because
        // BigDecimal.equals compares scale as well, so 1.00 does not equal a balance held as 1.
        assertEquals(new BigDecimal("1.00"), me.balance.setScale(2));
        assertEquals(2, records("coupons").size());
        assertEquals(200, records("beans").get(0).get("intimacyNumber"));

        UserGrowhActivity growth = Robolectric.buildActivity(UserGrowhActivity.class).setup().get();
        await(() -> growth.list.size() == 1);
        // The growth entry records the package's price, 99, as the growth gained.
        assertEquals("99", growth.list.get(0).growth);
    }

    /** The payment popup shows the package's full price each time it opens, with the wallet off. */
    @Test
    public void thePaymentPopupShowsTheFullPriceEachTimeItOpens() throws Exception {
        server.setBalance(me.id, new BigDecimal("100"));
        // The helper leaves the popup open for package 1 at 99.00.
        ActivityController<OpenMemberShipActivity> buy = buyFromVipTab();   // package 1: 99.00
        await(() -> "100.00".equals(buy.get().balance));
        TextView due = buy.get().viewType.findViewById(R.id.tv_count_money);
        assertEquals("99.00", due.getText().toString());
        buy.get().viewType.findViewById(R.id.iv_wallet_check).performClick();
        // With the wallet on, the 100 balance covers all 99.00, so 0.00 remains to pay.
        assertEquals("0.00", due.getText().toString());
        buy.get().viewType.findViewById(R.id.iv_close_pop).performClick();
        buy.get().findViewById(R.id.tv_pay).performClick();
        // Closing and reopening the popup resets it with the wallet off, so the full 99.00 is due
        // again.
        assertEquals("99.00", due.getText().toString());
    }
}
