/*
 * Tests the after-sale review screen and the return-shipping screen against a shop server started
 * for each test. afterSale seeds a logged-in user's order record that carries an after-sale of a
 * chosen type and state. Each test then opens a screen with the intent extras its caller would
 * send, waits for the server's answer to fill the views, and acts. Finally it reads the same order
 * map back under the server's lock to see what the server changed. Because the test holds the very
 * map it put into the store, it sees the server's changes without making another request.
 */
package com.lansaria.app.refund;

import static org.junit.Assert.assertEquals;
import static com.lansaria.app.Screens.intent;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;
import shopserver.User;
import shopserver.order.OrderArea;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class AfterSaleScreensTest {

    private ShopServer server;
    /**
     * The order map handed to the server's store; the tests keep it so they can read the fields
     * the screens' requests write into it.
     */
    private Map<String, Object> order;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /** A paid order of the user's with an after-sale of that type in that state, as the server keeps it. */
    private void afterSale(String type, int state) {
        // Logging in first makes the records added below belong to this user.
        User user = ShopServerSupport.logIn(server, "13800138000");
        Map<String, Object> afterSale = new LinkedHashMap<>();
        afterSale.put("aftersaleCreateTime", "2026-12-13 09:00:00");
        afterSale.put("aftersaleRemark", "不想要了");
        afterSale.put("aftersaleAmt", "39.90");
        // An empty process list gives the after-sale no history entries.
        afterSale.put("processes", new ArrayList<>());
        order = new LinkedHashMap<>();
        order.put("id", "73");
        order.put("orderNo", "20261213000073");
        order.put("orderState", 3);
        order.put("payAmt", "39.90");
        order.put("aftersaleType", type);
        order.put("aftersaleState", state);
        order.put("aftersale", afterSale);
        // Store writes here and reads in the tests are all made while holding the server object's
        // lock.
        synchronized (server) {
            server.store().records(user, OrderArea.ORDERS).add(order);
        }
    }

    @Test
    public void examineShowsTheRequestAndCancelsIt() throws Exception {
        // Seeded as type "1" in state 1, and the intent below passes the same values as strings so
        // the screen and the stored order agree.
        afterSale("1", 1);
        ExamineActivity screen = Robolectric.buildActivity(ExamineActivity.class, intent(ExamineActivity.class,
                "orderId", "73", "aftersaleType", "1", "aftersaleState", "1", "orderNo", "20261213000073")).setup().get();
        TextView remark = screen.findViewById(R.id.tv_remark);
        // The remark only appears after the screen's request is answered, so the test polls until
        // the text view is non-empty before comparing.
        ShopServerSupport.await(() -> remark.getText().length() > 0);
        assertEquals("不想要了", remark.getText().toString());
        assertEquals("等待审核", ((TextView) screen.findViewById(R.id.tv_state)).getText().toString());

        screen.findViewById(R.id.tv_cancel).performClick();
        ShopServerSupport.await(screen::isFinishing);
        synchronized (server) {
            // The expected 8 is boxed to an Integer, so this passes only if the server stores the
            // new state as an Integer, not as a String or Long.
            assertEquals(8, order.get("aftersaleState"));
        }
    }

    @Test
    public void inputLogisticsSendsTheCarrierChosenAndTheNumberTyped() throws Exception {
        // Seeded as type "2" in state 2; the state is expected to move to 4 once the shipment is
        // sent.
        afterSale("2", 2);
        InputLogisticsActivity screen = Robolectric.buildActivity(InputLogisticsActivity.class,
                intent(InputLogisticsActivity.class, "orderNo", "20261213000073")).setup().get();
        Spinner carriers = screen.findViewById(R.id.sp_com);
        // The carrier list comes from the server, so the spinner has no adapter until that answer
        // arrives.
        ShopServerSupport.await(() -> carriers.getAdapter() != null);
        assertEquals("中通快递", carriers.getAdapter().getItem(1));

        // Index 1 is the carrier whose name is asserted above, yet the server is expected to
        // record "ZTO": the screen shows names but sends codes.
        carriers.setSelection(1);
        ((EditText) screen.findViewById(R.id.et_no)).setText("ZT7531902468");
        screen.findViewById(R.id.tv_sumbit).performClick();
        ShopServerSupport.await(screen::isFinishing);
        synchronized (server) {
            @SuppressWarnings("unchecked")
            Map<String, Object> shipment = (Map<String, Object>) order.get("goodOrderLogisticsAftersale");
            // The logistics record is a nested map that the server adds to the order under its own
            // key.
            assertEquals("ZTO", shipment.get("deliveryCom"));
            assertEquals("ZT7531902468", shipment.get("deliveryNo"));
            assertEquals(4, order.get("aftersaleState"));
        }
    }
}
