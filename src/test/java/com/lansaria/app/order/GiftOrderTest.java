/*
 * Drives the gift screens with Robolectric against a local shop server that is started before each
 * test and stopped after, checking both the screens and the server's records. Each test builds its
 * own gift order through paidGift. paidGift reuses the order helper of MyOrderScreensTest and then
 * marks the order as a wallet-paid gift, so the screens can load it by order number. Store maps
 * are changed under the server's lock and read back after the screens act on them. The tests wait
 * on view text or map keys rather than on fixed delays.
 */
package com.lansaria.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.Screens;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;
import shopserver.User;

/** Gift orders, given and received, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class GiftOrderTest {

    /**
     * Fresh for each test: start() makes a new server and logs the user in, and stop() shuts it
     * down.
     */
    private ShopServer server;
    private User user;

    @Before
    public void start() throws Exception {
        server = ShopServerSupport.start();
        user = ShopServerSupport.logIn(server, "13800138000");
        // The flag is static on the activity class, so it outlives each activity instance; it is
        // reset here so one test's setting does not reach the next.
        GiftOrderActivity.flag = false;
    }

    @After
    public void stop() {
        ShopServerSupport.stop(server);
    }

    /** A gift order paid from the wallet, waiting for a friend to claim it. */
    private Map<String, Object> paidGift(User giver) {
        // The 6 is passed straight through to MyOrderScreensTest.order. The returned map is the
        // server's own record, so later puts change what the screens load, and the server's own
        // writes to it can be awaited.
        Map<String, Object> gift = MyOrderScreensTest.order(server, giver, 6);
        // Taken around the edits, as around every store access in these tests, so the three fields
        // change together for anything else holding the server's lock.
        synchronized (server) {
            gift.put("activityType", "12");
            gift.put("payType", "2");
            // payTime copies createTime, so the order counts as paid at the moment it was created.
            gift.put("payTime", gift.get("createTime"));
        }
        return gift;
    }

    /**
     * Builds the list row at the given position from the screen's adapter, with no recycled view
     * and the pull list's inner list as parent, so its text can be read without laying out the
     * list.
     */
    private View row(GiftOrderActivity gifts, int position) {
        return gifts.myOrderAdapt.getView(position, null, gifts.pullList.getRefreshableView());
    }

    @Test
    public void aPaidGiftTakesTheGreetingAndIsListedAsGivenAndInProgress() throws Exception {
        Map<String, Object> gift = paidGift(user);
        GiftSuccessActivity done = Robolectric.buildActivity(GiftSuccessActivity.class,
                new Intent().putExtra("orderNo", (String) gift.get("orderNo"))).setup().get();
        // Waiting for the title text to change lets the order load before the growth and bean
        // counts below are read.
        ShopServerSupport.await(() -> "支付成功".equals(done.tv.getText().toString()));
        assertEquals("256", ((TextView) done.findViewById(R.id.tv_group)).getText().toString());
        assertEquals("0", ((TextView) done.findViewById(R.id.tv_doudou)).getText().toString());
        ((EditText) done.findViewById(R.id.edt_content)).setText("生日快乐，万事如意");
        // Sending the greeting posts it to the server, which stores it on the order map under
        // remarkGreeting; the wait polls for that key.
        done.findViewById(R.id.tv_btn).performClick();
        ShopServerSupport.await(() -> gift.containsKey("remarkGreeting"));
        assertEquals("生日快乐，万事如意", gift.get("remarkGreeting"));

        // A new list screen shows the tab of gifts given by default, so the one paid gift should
        // be its only row.
        GiftOrderActivity gifts = Robolectric.buildActivity(GiftOrderActivity.class).setup().get();
        ShopServerSupport.await(() -> gifts.list.size() == 1);
        assertEquals("进行中", ((TextView) row(gifts, 0).findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void aGiftReceivedIsListedWithItsGiver() throws Exception {
        User giver;
        synchronized (server) {
            // A second user acts as the giver, so the logged-in user is the one who receives the
            // gift.
            giver = server.store().addUser("13900009999");
            giver.nickName = "老王";
        }
        Map<String, Object> gift = paidGift(giver);
        synchronized (server) {
            // The received gift is linked to this user through a giftsReceived record that holds
            // the giver's id and the order number.
            gift.put("orderState", 2); // claimed: on its way to this user
            Map<String, Object> claimed = new LinkedHashMap<>();
            claimed.put("giverId", giver.id);
            claimed.put("orderNo", gift.get("orderNo"));
            server.store().records(user, "giftsReceived").add(claimed);
        }
        GiftOrderActivity gifts = Robolectric.buildActivity(GiftOrderActivity.class).setup().get();
        // settle lets the first load finish. The default tab lists gifts given, and this user has
        // given none, so the list stays empty until the received tab is chosen.
        ShopServerSupport.settle();
        assertEquals(0, gifts.list.size());
        gifts.findViewById(R.id.r_received).performClick();
        ShopServerSupport.await(() -> gifts.list.size() == 1);
        View received = row(gifts, 0);
        assertEquals("老王", ((TextView) received.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("待发货", ((TextView) received.findViewById(R.id.tv_status)).getText().toString());

        ((android.view.ViewGroup) received.findViewById(R.id.linearLayout17)).getChildAt(0).performClick();
        // Clicking the row's first inner child starts the detail screen; the recorded intent is
        // replayed into a real GiftOrderDetailActivity so the detail can be checked.
        GiftOrderDetailActivity detail = Robolectric.buildActivity(GiftOrderDetailActivity.class,
                org.robolectric.Shadows.shadowOf(gifts).getNextStartedActivity()).setup().get();
        TextView status = detail.findViewById(R.id.tv_status);
        // The status text appears only after the detail loads, so this wait guards the name check
        // below.
        ShopServerSupport.await(() -> "待发货".equals(status.getText().toString()));
        assertEquals("老王", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anUnclaimedGiftIsCalledBackToTheWallet() throws Exception {
        Map<String, Object> gift = paidGift(user);
        GiftOrderDetailActivity detail = Robolectric.buildActivity(GiftOrderDetailActivity.class,
                new Intent().putExtra("orderNo", (String) gift.get("orderNo")).putExtra("orderId", (String) gift.get("id"))
                        .putExtra("type", "1")).setup().get();
        // orderList becomes non-null once the detail response has been handled.
        ShopServerSupport.await(() -> detail.orderList != null);
        // A gift that nobody has claimed has no recipient, so each address field must be hidden;
        // the resource entry name labels any failing assertion.
        for (int address : new int[]{R.id.tv_name1, R.id.tv_namephone, R.id.tv_detail_address}) {
            assertFalse(detail.getResources().getResourceEntryName(address), detail.findViewById(address).isShown());
        }
        // This button opens a confirmation dialog, and only its OK button sends the request.
        detail.findViewById(R.id.tv_only_apple).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ShopServerSupport.await(() -> Integer.valueOf(7).equals(gift.get("orderState")));
        // compareTo is used rather than equals so that BigDecimal scale (256 against 256.00) does
        // not matter.
        assertEquals(0, new BigDecimal("256").compareTo(user.balance));
    }

    /** "N1" is an order the server does not know, so the order never loads. */
    @Test
    public void viewOrderWhenTheOrderDidNotLoadStaysOnThePage() throws Exception {
        // Screens.open builds the screen with the given extras. Since no order loads, the
        // view-order button must start nothing.
        GiftSuccessActivity done = Screens.open(GiftSuccessActivity.class, "orderNo", "N1");
        done.findViewById(R.id.tv_look_order).performClick();
        assertNull(shadowOf(done).getNextStartedActivity());
    }
}
