/*
 * Seeds one group-buying order directly into the logged-in user's order records, then opens
 * CollageOrderActivity by order number, as the group-buying screen does. Once the order loads, the
 * test checks the shown payment amount and follows the refund button to RefundActivity. The seeded
 * order's id and number must reappear as the refund intent's extras, which ties the screen's data
 * to the next step.
 */
package com.lansaria.app.collageWare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.refund.RefundActivity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;
import shopserver.User;
import shopserver.order.OrderArea;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class CollageOrderActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    @Test
    public void showsThePaidGroupOrderAndLeadsToItsRefund() throws Exception {
        User user = ShopServerSupport.logIn(server, "13800138000");
        // One detail line, with a name, a quantity and a price, so the screen has a line to draw.
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("goodName", "茉莉花茶");
        line.put("num", 1);
        line.put("realPrice", "39.90");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", "71");
        order.put("orderNo", "20261213000071");
        // These state values, together with activityType "5", are the ones the test expects to
        // leave the refund button visible.
        order.put("orderState", 2);
        order.put("aftersaleState", 0);
        order.put("activityType", "5");
        order.put("payAmt", "39.90");
        order.put("details", Collections.singletonList(line));
        // Direct writes to the store are made while holding the server's monitor.
        synchronized (server) {
            server.store().records(user, OrderArea.ORDERS).add(order);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageOrderActivity.class);
        intent.putExtra("orderNo", "20261213000071"); // as MyCollageActivity's 查看订单 puts it
        CollageOrderActivity screen = Robolectric.buildActivity(CollageOrderActivity.class, intent).setup().get();
        TextView payAmt = screen.findViewById(R.id.tv_pay_amt);
        // An empty amount means the order has not loaded yet, so the test waits for any text.
        ShopServerSupport.await(() -> payAmt.getText().length() > 0);

        // The screen prefixes the stored "payAmt" string with the currency sign unchanged, giving
        // "￥39.90".
        assertEquals("￥39.90", payAmt.getText().toString());
        View refund = screen.findViewById(R.id.tv_apply_tuikuan);
        assertEquals(View.VISIBLE, refund.getVisibility());
        refund.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RefundActivity.class.getName(), next.getComponent().getClassName());
        // The refund screen receives the record's "id" as "orderId" and its "orderNo" unchanged.
        assertEquals("71", next.getStringExtra("orderId"));
        assertEquals("20261213000071", next.getStringExtra("orderNo"));
    }
}
