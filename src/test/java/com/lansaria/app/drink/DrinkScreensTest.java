package com.lansaria.app.drink;

import static com.lansaria.app.Screens.open;
import static com.lansaria.app.ShopServerSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.lansaria.app.R;
import com.lansaria.app.Screens;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.User;
import shopserver.vip.BeanArea;

/**
 * These tests send the drinks screen's requests as it builds them, with MyPostUtil; the exchange
 * orders screen shows what they leave.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class DrinkScreensTest {

    private ShopServer server;
    private User me;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        me = ShopServerSupport.logIn(server, "13800000001");
        SPUtils.setValues("shopId", "4");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /** Posts as DrinkActivity does (token, userId, shopId, then the extras) and waits for the answer. */
    private JSONObject post(String path, String... params) throws Exception {
        String[] answer = new String[1];
        MyPostUtil util = MyUtils.creat();
        util.pS("token", SPUtils.getTK());
        util.pS("userId", SPUtils.getSValues("userId"));
        util.pS("shopId", MyUtils.shop());
        for (int i = 0; i < params.length; i += 2) {
            util.pS(params[i], params[i + 1]);
        }
        util.post("https://app.shop.example" + path, (json, tag) -> answer[0] = json, 1, caller, false);
        await(() -> answer[0] != null);
        return new JSONObject(answer[0]);
    }

    /** A membership paid from the wallet, as the order area's payment leaves its order. */
    private void paidMembership() {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNo", "M1");
        order.put("orderSource", "3");
        order.put("ruleId", "2");
        order.put("orderState", 2);
        order.put("totalAmt", "59.00");
        order.put("createTime", "2026-01-01 00:00:00");
        order.put("payTime", "2026-01-01 00:00:00");
        synchronized (server) {
            server.store().records(me, "orders").add(order);
        }
    }

    private int beans() {
        synchronized (server) {
            return BeanArea.total(server.store(), me);
        }
    }

    /** A member takes a drink's exchange code on a free exchange of the month; the orders screen lists it. */
    @Test
    public void takeAnExchangeCodeAndSeeItInTheDrinkOrders() throws Exception {
        paidMembership();
        JSONObject products = post("/app/coffee/getProducts", "productType", "3");
        assertEquals(2, products.getJSONObject("data").getJSONArray("list").length());
        assertEquals("2", products.getJSONObject("data").getString("times"));
        assertEquals("西湖店", products.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("shopName"));
        JSONObject codes = post("/app/coffee/getCoffeeCode", "productPid", "c3", "productType", "3");
        String code = codes.getJSONArray("data").getJSONObject(0).getString("coffeeCode");

        DrinkOrderActivity orders = open(DrinkOrderActivity.class);
        await(() -> orders.list.size() == 1);
        assertEquals(code, orders.list.get(0).code);
        assertEquals(1, orders.list.get(0).exchangeType);
        assertEquals("茉莉奶绿", orders.list.get(0).drinkName);
        // a pull-up with the first row in sight asks for nothing and ends
        orders.listview.setRefreshing(false);
        Screens.pullUp(orders.listview);
        assertFalse(orders.listview.isRefreshing());
    }

    /**
     * Codes are for members; the month's free exchanges come first, then a drink's beans, refused
     * when they fall short; giving up a code bought with beans gives them back.
     */
    @Test
    public void freeExchangesThenBeansAndAGivenUpCodeReturnsThem() throws Exception {
        assertEquals("会员专享,请先开通会员", post("/app/coffee/getCoffeeCode", "productPid", "c3", "productType", "3").getString("message"));
        paidMembership();
        post("/app/coffee/getCoffeeCode", "productPid", "c3", "productType", "3");
        post("/app/coffee/getCoffeeCode", "productPid", "c3", "productType", "3");
        assertEquals("亲密豆不足", post("/app/coffee/getCoffeeCode", "productPid", "c3", "productType", "3").getString("message"));
        synchronized (server) {
            BeanArea.beans(server.store(), me, true, 50, "每日签到");
        }
        JSONObject codes = post("/app/coffee/getCoffeeCode", "productPid", "c3", "productType", "3");
        assertEquals(3, codes.getJSONArray("data").length());
        assertEquals(30, beans());  // the package's 100 and the 50 earned, less the drink's 120
        post("/app/coffee/deleteCoffeeCode", "coffeeCode", codes.getJSONArray("data").getJSONObject(0).getString("coffeeCode"));
        assertEquals(150, beans());
        assertEquals("0", post("/app/coffee/getProducts", "productType", "3").getJSONObject("data").getString("times"));
    }

    /**
     * A member with no free exchange left picks the second drink; that drink leaves the shop's
     * list; giving up a code reloads the list, one drink long, and the screen keeps working.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aShorterDrinkListAfterGivingUpACodeKeepsTheScreen() throws Exception {
        paidMembership();
        post("/app/coffee/getCoffeeCode", "productPid", "c3", "productType", "3");
        post("/app/coffee/getCoffeeCode", "productPid", "c3", "productType", "3");
        synchronized (server) {
            BeanArea.beans(server.store(), me, true, 50, "每日签到");
        }
        post("/app/coffee/getCoffeeCode", "productPid", "c3", "productType", "3");  // for 120 beans
        DrinkActivity drink = open(DrinkActivity.class);
        await(() -> drink.list.size() == 2 && drink.drinkExchangeBeans.size() == 3);
        drink.gv.getAdapter().getView(1, null, drink.gv).performClick();
        assertEquals(1, drink.pos);
        synchronized (server) {
            ((List<Map<String, Object>>) server.data().list("vip", "drinks").get(0).get("products")).remove(3);
        }
        View newest = drink.listView.getAdapter().getView(0, null, drink.listView);
        newest.findViewById(R.id.tv_delete).performClick();   // the bean-bought code: times stays 0
        await(() -> drink.list.size() == 1);
        assertEquals(0, drink.pos);
    }
}
