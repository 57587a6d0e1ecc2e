/*
 * Tests the order list, order detail, tracking and self-pickup screens against a ShopServer
 * holding orders built by order(). Each order is a full map added to the user's "orders" records
 * under the server's lock. Each test builds an activity with Robolectric, waits for its list to
 * load, and clicks buttons in rows built through row(). Actions that ask for confirmation are
 * finished by confirm(), and results are checked both in the screen's list and in the stored maps.
 * Several tests edit the maps after creation (state, delivery type, logistics, tracking) to shape
 * what the screens receive.
 */
package com.lansaria.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.Screens;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.util.Constans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;
import shopserver.User;

/** The order lists and their actions against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class MyOrderScreensTest {

    private ShopServer server;
    private User user;

    @Before
    public void start() throws Exception {
        server = ShopServerSupport.start();
        // Every test runs as the user with this mobile, whose "orders" records order() fills.
        user = ShopServerSupport.logIn(server, "13800138000");
    }

    @After
    public void stop() {
        ShopServerSupport.stop(server);
    }

    /** An order as /app/order/place leaves it, moved on to the state given. */
    public static Map<String, Object> order(ShopServer server, User user, int state) {
        // Building and inserting both run under the server's lock, so callers need not take it,
        // and a caller already holding it can still call in because Java monitors are reentrant.
        synchronized (server) {
            Map<String, Object> order = new LinkedHashMap<>();
            // One id from nextId becomes the order id and the line's orderId, and with prefixes
            // the line id and orderNo; id 12 gives 12, c12 and N12.
            String id = String.valueOf(server.store().nextId());
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("id", "c" + id);
            line.put("goodId", "1001");
            line.put("skuId", "2001");
            line.put("shopId", "1");
            line.put("goodName", "西湖龙井");
            line.put("realPrice", "118.00");
            // 2 units at the originPrice 128.00 make the 256.00 used for avgPayAmt, goodAmt,
            // totalAmt and payAmt, and realPrice 118.00 enters none of them.
            line.put("originPrice", "128.00");
            line.put("num", 2);
            line.put("goodNum", 2);
            line.put("skuType", 1);
            line.put("commentId", "");
            line.put("avgPayAmt", 256.0);
            line.put("avgBalance", 0);
            line.put("refundFreight", 0);
            line.put("orderId", id);
            order.put("id", id);
            order.put("orderNo", "N" + id);
            order.put("orderState", state);
            order.put("isPaying", "0");
            order.put("activityType", "0");
            order.put("deliveryType", "1");
            order.put("orderDetailType", "1");
            order.put("freightPayType", "1");
            order.put("aftersaleType", "0");
            order.put("aftersaleState", 0);
            // All six discount fields get the string 0.00.
            for (String zero : new String[]{"discountAmt", "discountCoupons", "achieveDiscountGoodsAmt", "discountCart",
                    "discountBalance", "discountIntimacyMoney"}) {
                order.put(zero, "0.00");
            }
            order.put("discountIntimacy", "0");
            order.put("goodAmt", "256.00");
            order.put("freight", "10.00");
            order.put("totalAmt", "256.00");
            order.put("payAmt", "256.00");
            order.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // details and logistics are ArrayLists that can grow, so a test can later add a parcel
            // to logistics, as the tracking test does.
            order.put("details", new ArrayList<>(Arrays.asList(line)));
            order.put("logistics", new ArrayList<>());
            server.store().records(user, "orders").add(order);
            return order;
        }
    }

    private View row(MyOrderActivity orders, int position) {
        // The row is built by the adapter with the pull-to-refresh list's inner ListView as parent
        // and no view to reuse, so its click handlers run without the row being on screen.
        ListView list = orders.pullList.getRefreshableView();
        return orders.myOrderAdapt.getView(position, null, list);
    }

    private static void confirm() {
        // Taps tv_ok in the dialog shown last, so it has to follow right after the click that
        // opened that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void theListCancelsAnUnpaidOrderConfirmsReceiptAndDeletesACompletedOne() throws Exception {
        Map<String, Object> unpaid = order(server, user, 1);
        Map<String, Object> shipped = order(server, user, 3);
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // With two orders loaded, the state-3 order, created second, comes first, so row 0 is that
        // order and row 1 the state-1 order.
        ShopServerSupport.await(() -> orders.list.size() == 2);
        assertEquals(shipped.get("orderNo"), orders.list.get(0).orderNo);
        // The total reads ¥, a space and 256.00, the value of both payAmt and totalAmt here.
        assertEquals("¥ 256.00", ((TextView) row(orders, 0).findViewById(R.id.tv_total_price)).getText().toString());

        row(orders, 1).findViewById(R.id.tv_cancle_order).performClick();
        confirm();
        // Cancelling moves the state-1 order to state 0, both on screen and in the stored map.
        ShopServerSupport.await(() -> orders.list.get(1).orderState == 0);
        assertEquals(0, unpaid.get("orderState"));

        row(orders, 0).findViewById(R.id.tv_confirm_receive).performClick();
        confirm();
        // Confirming receipt moves the state-3 order to state 4 while the list keeps both orders.
        ShopServerSupport.await(() -> orders.list.size() == 2 && orders.list.get(0).orderState == 4);
        assertEquals(4, shipped.get("orderState"));

        // Row 0, now in state 4, is deleted, after which the list and the store each hold one
        // order.
        row(orders, 0).findViewById(R.id.tv_delete_order).performClick();
        confirm();
        ShopServerSupport.await(() -> orders.list.size() == 1);
        synchronized (server) {
            assertEquals(1, server.store().records(user, "orders").size());
        }
    }

    @Test
    public void eachTabListsItsStateAndARowOpensItsDetail() throws Exception {
        order(server, user, 1);
        Map<String, Object> paid = order(server, user, 2);
        // The flag extra 2 opens the list of state-2 orders, so only the second order of the two
        // is listed.
        MyOrderActivity toShip = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent().putExtra("flag", 2)).setup().get();
        ShopServerSupport.await(() -> toShip.list.size() == 1);
        assertEquals(paid.get("orderNo"), toShip.list.get(0).orderNo);

        // The row click starts the detail screen, and the started intent is then used to build it,
        // so it gets the same extras.
        row(toShip, 0).performClick();
        Intent detail = shadowOf(toShip).getNextStartedActivity();
        assertEquals(MyOderDetailActivity.class.getName(), detail.getComponent().getClassName());
        MyOderDetailActivity shown = Robolectric.buildActivity(MyOderDetailActivity.class, detail).setup().get();
        TextView status = shown.findViewById(R.id.tv_status);
        // Once the reply sets the status text, only the refund button is expected to show. The
        // loop checks that the pay, receive, logistics and evaluate buttons are hidden, naming
        // each by its resource entry if the check fails.
        ShopServerSupport.await(() -> "等待卖家发货".equals(status.getText().toString()));
        TextView refund = shown.findViewById(R.id.tv_apply_tuikuan);
        assertTrue(refund.isShown());
        assertEquals("申请退款", refund.getText().toString());
        for (int button : new int[]{R.id.tv_pay_order, R.id.tv_confirm_receive, R.id.tv_select_logistic, R.id.tv_evalute}) {
            assertFalse(shown.getResources().getResourceEntryName(button), shown.findViewById(button).isShown());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void trackingShowsTheCarrierAndTheParcelsEvents() throws Exception {
        Map<String, Object> shipped = order(server, user, 3);
        synchronized (server) {
            // The parcel goes into the order's logistics list and the two events into a new
            // tracking list, both under the lock.
            Map<String, Object> parcel = new LinkedHashMap<>();
            parcel.put("deliveryCom", "SF");
            parcel.put("deliveryNo", "SF1234567");
            parcel.put("orderId", shipped.get("id"));
            ((List<Map<String, Object>>) shipped.get("logistics")).add(parcel);
            List<Map<String, Object>> events = new ArrayList<>();
            events.add(event("2026-12-01 09:00:00", "已揽收"));
            events.add(event("2026-12-02 18:30:00", "派送中"));
            shipped.put("tracking", events);
        }
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ShopServerSupport.await(() -> orders.list.size() == 1);
        // The logistics button's intent carries the parcel's deliveryNo as its no extra.
        row(orders, 0).findViewById(R.id.tv_select_logistic).performClick();
        Intent tracking = shadowOf(orders).getNextStartedActivity();
        assertEquals("SF1234567", tracking.getStringExtra("no"));

        LogisticsActivity parcel = Robolectric.buildActivity(LogisticsActivity.class, tracking).setup().get();
        ShopServerSupport.await(() -> parcel.list.size() == 2);
        // The later of the two events, added second, is listed first.
        assertEquals("派送中", parcel.list.get(0).remark);
        TextView carrier = parcel.findViewById(R.id.tv_chengyun);
        // tv_chengyun shows the carrier's full name for the code SF rather than the code itself.
        assertTrue(carrier.getText().toString().contains("顺丰速运"));
    }

    @Test
    public void selfPickupOrdersAreListedByWhetherTheyWerePickedUp() throws Exception {
        // Of three orders, two are moved to deliveryType 0 below, and the third keeps deliveryType
        // 1 and so takes no part in self-pickup.
        Map<String, Object> waiting = order(server, user, 3);
        Map<String, Object> picked = order(server, user, 4);
        order(server, user, 3).put("deliveryType", "1");
        synchronized (server) {
            // Only the state-3 order also gets orderDetailType 0.
            waiting.put("deliveryType", "0");
            waiting.put("orderDetailType", "0");
            picked.put("deliveryType", "0");
        }
        // Constans.isev is static, so it is set here before the screen is built instead of being
        // left as an earlier test set it.
        Constans.isev = false;
        SelfOrderActivity pickup = Robolectric.buildActivity(SelfOrderActivity.class).setup().get();
        // The opening view lists only the state-3 order with deliveryType 0, and its row shows the
        // 提货码 label.
        ShopServerSupport.await(() -> pickup.list.size() == 1);
        assertEquals(waiting.get("orderNo"), pickup.list.get(0).orderNo);
        View row = pickup.myOrderAdapt.getView(0, null, pickup.lv_list.getRefreshableView());
        assertEquals("提货码", ((TextView) row.findViewById(R.id.tv_get_code)).getText().toString());
        // a pull-up with the first row in sight asks for nothing and ends
        pickup.lv_list.setRefreshing(false);
        Screens.pullUp(pickup.lv_list);
        assertFalse(pickup.lv_list.isRefreshing());

        // rl_complete switches to the other list, which shows only the state-4 order with
        // deliveryType 0.
        pickup.findViewById(R.id.rl_complete).performClick();
        ShopServerSupport.await(() -> pickup.list.size() == 1 && picked.get("orderNo").equals(pickup.list.get(0).orderNo));
    }

    @Test
    public void theLogisticsRowOfAnOrderWithoutParcelsOpensNothing() throws Exception {
        Map<String, Object> paid = order(server, user, 2);
        // The detail is built directly from orderNo and orderId extras, not through a row click.
        MyOderDetailActivity shown = Robolectric.buildActivity(MyOderDetailActivity.class, new Intent()
                .putExtra("orderNo", (String) paid.get("orderNo")).putExtra("orderId", (String) paid.get("id"))).setup().get();
        TextView status = shown.findViewById(R.id.tv_status);
        ShopServerSupport.await(() -> "等待卖家发货".equals(status.getText().toString()));
        // With an empty logistics list, the r_wuliu tap starts no activity.
        shown.findViewById(R.id.r_wuliu).performClick();
        assertNull(shadowOf(shown).getNextStartedActivity());
    }

    @Test
    public void anUnpaidOrdersDetailDestroyedBeforeItsReplyDoesNotCrash() throws Exception {
        Map<String, Object> unpaid = order(server, user, 1);
        ActivityController<MyOderDetailActivity> detail;
        synchronized (server) { // the stand-in answers nothing while the test holds it
            // Only create() runs, so the detail request goes out but gets no answer while the lock
            // is held.
            detail = Robolectric.buildActivity(MyOderDetailActivity.class, new Intent()
                    .putExtra("orderNo", (String) unpaid.get("orderNo")).putExtra("orderId", (String) unpaid.get("id"))).create();
            detail.destroy(); // as at a rotation: destroyed, not finishing
        }
        // The reply is handled after the activity was destroyed, and the test passes as long as
        // this throws nothing.
        ShopServerSupport.settle(); // the detail reply arrives now
        assertTrue(detail.get().isDestroyed());
    }

    private static Map<String, Object> event(String time, String remark) {
        // Each event is a map with the datetime and remark keys; remark is what the tracking
        // list's entries expose.
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("datetime", time);
        event.put("remark", remark);
        return event;
    }
}
