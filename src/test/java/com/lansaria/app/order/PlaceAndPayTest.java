/*
 * Walks through checkout and payment under Robolectric. Each test seeds the logged-in user's cart
 * lines, addresses, coupons and beans straight into the server store, then drives
 * AddOrderActivity, PayActivity and the order lists and reads back the orders the server records.
 * Each test gets a fresh server and login. start() also sets the friendsQualified preference to
 * "0", while the member tests set the user's friendsQualified field on the server instead. Store
 * reads and writes go through record() and orders() under the server's lock, and the tests wait on
 * view text or started intents rather than fixed delays.
 */
package com.lansaria.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.lansaria.app.user.WalletPwdActivity;

import shopserver.ShopServer;
import shopserver.User;
import shopserver.vip.BeanArea;

/** Placing an order from the cart's checkout, and paying it, against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class PlaceAndPayTest {

    private ShopServer server;
    private User user;

    @Before
    public void start() throws Exception {
        server = ShopServerSupport.start();
        user = ShopServerSupport.logIn(server, "13800138000");
        // Reset for every test so that a value saved by an earlier test does not carry over.
        SPUtils.setValues("friendsQualified", "0");
    }

    @After
    public void stop() {
        ShopServerSupport.stop(server);
    }

    /**
     * Appends a record of the given kind to the user's store list and returns it. nameValues
     * alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException on the last
     * key. The id is a fresh store id turned into a string, and a later "id" pair would overwrite
     * it.
     */
    private Map<String, Object> record(String kind, Object... nameValues) {
        synchronized (server) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", String.valueOf(server.store().nextId()));
            for (int i = 0; i < nameValues.length; i += 2) {
                r.put((String) nameValues[i], nameValues[i + 1]);
            }
            server.store().records(user, kind).add(r);
            return r;
        }
    }

    /**
     * Returns the store's own list of the user's orders, so changes the server makes later show
     * through the same list.
     */
    private List<Map<String, Object>> orders() {
        synchronized (server) {
            return server.store().records(user, "orders");
        }
    }

    /** Checkout as ShopActivity opens it for a mail order of the cart lines. */
    private AddOrderActivity checkout(String cartIds) throws Exception {
        // Both shopCartIds and shopCartIds1 carry the same line ids; skuIds is fixed to the sku
        // this class's mail-order cart line uses, and type "0" is the mail checkout, as opposed to
        // the "1" pickup below.
        Intent intent = new Intent().putExtra("shopCartIds", cartIds).putExtra("shopCartIds1", cartIds)
                .putExtra("skuIds", "2001").putExtra("type", "0").putExtra("time", "");
        AddOrderActivity order = Robolectric.buildActivity(AddOrderActivity.class, intent).setup().get();
        // Waits for one goods line and one usable coupon, which matches the single cart line and
        // the single coupon that fits its caller's seeding.
        ShopServerSupport.await(() -> order.list_ware.size() == 1 && order.usableList.size() == 1);
        return order;
    }

    @Test
    public void aMailOrderTakesTheDefaultAddressAndTheFittingCouponAndGoesToPayment() throws Exception {
        // One cart line of two units; its id is what checkout passes along.
        String line = (String) record("cart", "goodId", "1001", "skuId", "2001", "num", 2, "shopId", "1").get("id");
        record("addresses", "addressType", 1, "isDefault", "1", "name", "张三", "mobileNumber", "13900001111",
                "province", "广东省", "city", "广州市", "district", "天河区", "address", "体育西路1号");
        // Two reduce coupons with minimum charges of 150 and 500: the order's total lets the first
        // one apply but not the second.
        record("coupons", "couponsName", "满150减20", "couponsType", "REDUCE", "deduction", "20",
                "minimumCharge", "150", "state", "0");
        record("coupons", "couponsName", "满500减80", "couponsType", "REDUCE", "deduction", "80",
                "minimumCharge", "500", "state", "0");
        AddOrderActivity order = checkout(line);
        // The coupon with the 500 minimum ends up in the unusable list.
        assertEquals(1, order.unusableList.size());
        assertEquals("广东省广州市天河区体育西路1号", ((TextView) order.findViewById(R.id.tv_detail_address)).getText().toString());

        // 236.00 is the payable total after the usable coupon's 20 off, so the amount before the
        // coupon is 256.00.
        assertEquals("236.00", ((TextView) order.findViewById(R.id.tv_count_price)).getText().toString());
        ((EditText) order.findViewById(R.id.et_remark)).setText("少糖");
        // Placing the order starts the pay screen asynchronously, hence the wait on
        // peekNextStartedActivity, which leaves the intent in place for getNextStartedActivity
        // below.
        order.findViewById(R.id.tv_go_count).performClick();
        ShopServerSupport.await(() -> shadowOf(order).peekNextStartedActivity() != null);

        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        Map<String, Object> placed = orders().get(0);
        assertEquals(placed.get("orderNo"), pay.getStringExtra("orderNo"));
        assertEquals("236.00", placed.get("totalAmt"));
        assertEquals("少糖", placed.get("remark"));
        assertEquals("张三", placed.get("consignee"));
        // Placing the order also empties the cart lines it was built from.
        synchronized (server) {
            assertTrue(server.store().records(user, "cart").isEmpty());
        }
    }

    @Test
    public void aPickupOrderGoesToTheChosenStoreWithoutAddressOrFreight() throws Exception {
        String line = (String) record("cart", "goodId", "2201", "skuId", "3201", "num", 3, "shopId", "2").get("id");
        // A pickup checkout, type "1", carrying the store's id, name and opening window along with
        // the chosen pickup time.
        Intent intent = new Intent().putExtra("shopCartIds", line).putExtra("shopCartIds1", line).putExtra("skuIds", "3201")
                .putExtra("type", "1").putExtra("shopId", "2").putExtra("shopName", "武林店")
                .putExtra("startend", "08:00~22:00").putExtra("time", "18:30");
        AddOrderActivity order = Robolectric.buildActivity(AddOrderActivity.class, intent).setup().get();
        ShopServerSupport.await(() -> order.list_ware.size() == 1);
        // 54.00 for three units with no freight added, since the goods are picked up at the store.
        assertEquals("54.00", ((TextView) order.findViewById(R.id.tv_count_price)).getText().toString());

        order.findViewById(R.id.tv_go_count).performClick();
        ShopServerSupport.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        Map<String, Object> placed = orders().get(0);
        assertEquals("2", placed.get("shopId"));
        // deliveryType is "0" here, where the unpaid() helper below records "1" for orders that
        // are delivered.
        assertEquals("0", placed.get("deliveryType"));
        assertEquals("18:30", placed.get("signTime"));
        assertEquals("54.00", placed.get("totalAmt"));

        // Paid, it waits at the store, which the pickup list names.
        synchronized (server) {
            // Changing the stored order's state directly moves it on through the flow without
            // paying.
            placed.put("orderState", 2);
        }
        SelfOrderActivity pickup = Robolectric.buildActivity(SelfOrderActivity.class).setup().get();
        ShopServerSupport.await(() -> pickup.list.size() == 1);
        // The row is built straight from the adapter, so its text can be read without layout.
        android.view.View row = pickup.myOrderAdapt.getView(0, null, pickup.lv_list.getRefreshableView());
        assertEquals("自提门店: 武林店", ((TextView) row.findViewById(R.id.tv_shop_name)).getText().toString());

        // Ready for pickup, its detail gives the store's opening hours.
        synchronized (server) {
            placed.put("orderState", 3);
        }
        MyOderDetailActivity detail = Robolectric.buildActivity(MyOderDetailActivity.class,
                new Intent().putExtra("orderNo", (String) placed.get("orderNo"))).setup().get();
        // The hours shown come from the order detail, not from the startend extra of 08:00~22:00
        // passed at checkout.
        ShopServerSupport.await(() -> "自提时间:09:00~21:30".equals(detail.tv_meno.getText().toString()));
    }

    @Test
    public void aGroupOrderIsPlacedAtTheGroupPriceAndPaysForItsGroup() throws Exception {
        synchronized (server) {
            // Set on the server's user record under its lock; the preference set in start() stays
            // "0".
            user.friendsQualified = 1; // groups are for members
        }
        // The cart line and the place in the group, as the group area's groupBookingTobuy leaves them.
        String line = (String) record("cart", "goodId", "1102", "skuId", "2102", "num", 1, "shopId", "1",
                "activityType", "5").get("id");
        // The group-booking record ties the cart line to commander 77. The checkout intent's
        // commanderId extra carries the same value, and the order's goodGroupId must end up with
        // it.
        record("groupBookings", "commanderId", "77", "goodId", "1102", "skuId", "2102", "cartId", line);
        record("addresses", "addressType", 1, "isDefault", "1", "name", "张三", "mobileNumber", "13900001111",
                "province", "广东省", "city", "广州市", "district", "天河区", "address", "体育西路1号");
        Intent intent = new Intent().putExtra("shopCartIds", line).putExtra("shopCartIds1", line).putExtra("skuIds", "2102")
                .putExtra("type", "0").putExtra("activityType", "5").putExtra("commanderId", "77");
        AddOrderActivity order = Robolectric.buildActivity(AddOrderActivity.class, intent).setup().get();
        TextView total = order.findViewById(R.id.tv_count_price);
        // 98.00 is the price the group order is placed at for its one unit.
        ShopServerSupport.await(() -> "98.00".equals(total.getText().toString()));

        order.findViewById(R.id.tv_go_count).performClick();
        ShopServerSupport.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        // The pay intent carries the activity type 5, not the "0" that plain orders pass.
        assertEquals("5", pay.getStringExtra("type"));
        assertEquals("98.00", orders().get(0).get("totalAmt"));
        assertEquals("77", orders().get(0).get("goodGroupId"));
    }

    @Test
    public void aMembersBeansPayTheFreightAndGoBackWhenTheOrderIsCancelled() throws Exception {
        synchronized (server) {
            user.friendsQualified = 1;
        }
        // A single credit of 150 beans, recorded as flowType "1", before the order is placed.
        record("beans", "flowType", "1", "intimacyNumber", 150, "text", "开通会员");
        String line = (String) record("cart", "goodId", "1008", "skuId", "2009", "num", 1, "shopId", "1").get("id");
        record("addresses", "addressType", 1, "isDefault", "1", "name", "张三", "mobileNumber", "13900001111",
                "province", "广东省", "city", "广州市", "district", "天河区", "address", "体育西路1号");
        Intent intent = new Intent().putExtra("shopCartIds", line).putExtra("shopCartIds1", line)
                .putExtra("skuIds", "2009").putExtra("type", "0").putExtra("time", "");
        AddOrderActivity order = Robolectric.buildActivity(AddOrderActivity.class, intent).setup().get();
        TextView total = order.findViewById(R.id.tv_count_price);
        ShopServerSupport.await(() -> "62.00".equals(total.getText().toString()));

        order.findViewById(R.id.tv_go_count).performClick();
        ShopServerSupport.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        Map<String, Object> placed = orders().get(0);
        assertEquals("62.00", placed.get("totalAmt"));
        // freightPayType is "0" and the beans fall from 150 to 50, so the order spent 100 beans.
        assertEquals("0", placed.get("freightPayType"));
        synchronized (server) {
            assertEquals(50, BeanArea.total(server.store(), user));
        }

        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ShopServerSupport.await(() -> list.list.size() == 1);
        // Cancels from the order list's row; the OK button of the confirmation dialog sends the
        // cancellation.
        list.myOrderAdapt.getView(0, null, list.pullList.getRefreshableView()).findViewById(R.id.tv_cancle_order).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // State 0 follows the cancellation, and the 100 beans spent come back, restoring the total
        // to 150.
        ShopServerSupport.await(() -> Integer.valueOf(0).equals(placed.get("orderState")));
        synchronized (server) {
            assertEquals(150, BeanArea.total(server.store(), user));
        }
    }

    /** An order to pay, as /app/order/place leaves it. */
    private String unpaid(String total) {
        // orderState 1 with isPaying "0" is an order awaiting payment. The orderNo is "N" plus the
        // record's own id, so it is unique within the store.
        Map<String, Object> order = record("orders", "orderState", 1, "isPaying", "0", "activityType", "0",
                "deliveryType", "1", "totalAmt", total, "createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        order.put("orderNo", "N" + order.get("id"));
        return (String) order.get("orderNo");
    }

    /**
     * Waits until the amount text is non-empty and not "0", that is, until the order has loaded
     * into the screen.
     */
    private PayActivity payScreen(String orderNo) throws Exception {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("orderNo", orderNo).putExtra("type", "0")).setup().get();
        TextView amount = pay.findViewById(R.id.tv_count_money);
        ShopServerSupport.await(() -> amount.getText().length() > 0 && !"0".equals(amount.getText().toString()));
        return pay;
    }

    private void typePassword(String digits) {
        // The keys are indexed by digit value: keys[c - '0'] maps '0' to the first id and '9' to
        // the last, and a non-digit character would fall outside the array.
        int[] keys = {R.id.tv_o, R.id.tv_yi, R.id.tv_er, R.id.tv_san, R.id.tv_si, R.id.tv_wu, R.id.tv_liu,
                R.id.tv_qi, R.id.tv_ba, R.id.tv_jiu};
        // The keypad is the latest popup window the application has shown, so the pay button must
        // be clicked before this is called.
        android.view.View keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char c : digits.toCharArray()) {
            keypad.findViewById(keys[c - '0']).performClick();
        }
        // Position 5 is the sixth slot of the six-digit grid; it is built by hand because the
        // popup is never laid out.
        GridView shown = keypad.findViewById(R.id.gv_liuweimima);
        shown.getAdapter().getView(5, null, shown);
    }

    @Test
    public void walletPayAsksForAPasswordFirstThenPaysFromTheBalance() throws Exception {
        // 180.00 is due against a balance of 200, so wallet payment can succeed once a password
        // exists.
        String orderNo = unpaid("180.00");
        synchronized (server) {
            server.setBalance(user.id, new java.math.BigDecimal("200"));
        }
        PayActivity pay = payScreen(orderNo);
        // With no wallet password set, the pay button starts the password-setting screen instead
        // of showing the keypad.
        pay.findViewById(R.id.tv_pay).performClick();
        Intent setting = shadowOf(pay).getNextStartedActivity();
        assertEquals(WalletPwdActivity.class.getName(), setting.getComponent().getClassName());

        WalletPwdActivity pwd = Robolectric.buildActivity(WalletPwdActivity.class, setting).setup().get();
        TextView phone = pwd.findViewById(R.id.edt_zhuce_zhanghao);
        ShopServerSupport.await(() -> phone.getText().toString().contains("13800138000"));
        pwd.findViewById(R.id.lay_shoujizhaohui_huoquyanzhengma).performClick();
        // The server keeps the SMS code it sent, which the test reads back and types in.
        ShopServerSupport.await(() -> server.smsCode("13800138000") != null);
        ((EditText) pwd.findViewById(R.id.edt_zhuce_yanzhengma)).setText(server.smsCode("13800138000"));
        ((EditText) pwd.findViewById(R.id.edt_zhuce_mima)).setText("135790");
        ((EditText) pwd.findViewById(R.id.et_sure_mima)).setText("135790");
        pwd.findViewById(R.id.lay_shoujizhaohui_tijiao).performClick();
        ShopServerSupport.await(pwd::isFinishing);

        // A fresh pay screen is opened now that the password is set.
        pay = payScreen(orderNo);
        pay.findViewById(R.id.tv_pay).performClick();
        // One digit off: the payment is refused and the order stays at state 1.
        typePassword("135791");
        ShopServerSupport.await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, orders().get(0).get("orderState"));

        pay.findViewById(R.id.tv_pay).performClick();
        typePassword("135790");
        ShopServerSupport.await(pay::isFinishing);
        Intent paid = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals(2, orders().get(0).get("orderState"));
        // The balance of 200 less the 180 paid leaves 20.
        assertEquals(0, new java.math.BigDecimal("20").compareTo(user.balance));

        // The success screen shows what the order earns: growth a yuan paid, and no beans.
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, paid).setup().get();
        TextView growth = done.findViewById(R.id.tv_group);
        ShopServerSupport.await(() -> growth.getText().length() > 0);
        assertEquals("180", growth.getText().toString());
        assertEquals("0", ((TextView) done.findViewById(R.id.tv_doudou)).getText().toString());
    }

    @Test
    public void aBalanceBelowTheTotalIsRefusedAndWeChatLeavesTheOrderUnpaid() throws Exception {
        String orderNo = unpaid("180.00");
        synchronized (server) {
            server.setBalance(user.id, new java.math.BigDecimal("100"));
        }
        PayActivity pay = payScreen(orderNo);
        // 80.00 is the 180.00 total less the 100 balance.
        assertEquals("80.00", ((TextView) pay.findViewById(R.id.tv_count_money)).getText().toString());
        String[] answer = new String[1];
        // The wallet pay request is posted directly with payType "2" so the server's refusal can
        // be read. The callback stores the raw JSON in a one-slot array because a lambda can
        // capture only effectively final locals.
        MyPostUtil wallet = MyUtils.creat();
        wallet.pS("token", SPUtils.getTK());
        wallet.pS("orderNo", orderNo);
        wallet.pS("payType", "2");
        wallet.post("https://app.payshop.example/app/order/pay", (json, tag) -> answer[0] = json, 7, pay, false);
        ShopServerSupport.await(() -> answer[0] != null);
        assertTrue(answer[0].contains("余额不足"));

        pay.findViewById(R.id.r_weixin).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        // Choosing WeChat stores the order number in Constans.orderNo; settle then lets any
        // follow-up requests finish before the state is read.
        ShopServerSupport.await(() -> orderNo.equals(Constans.orderNo));
        ShopServerSupport.settle();
        // WeChat payment is only started: the order stays at state 1 with isPaying "1", the
        // balance is untouched and the pay screen stays open.
        assertEquals(1, orders().get(0).get("orderState"));
        assertEquals("1", orders().get(0).get("isPaying"));
        assertEquals(0, new java.math.BigDecimal("100").compareTo(user.balance));
        assertTrue(!pay.isFinishing());
    }
}
