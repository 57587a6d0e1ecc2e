/*
 * Checks the wallet screen against a local shop server. The test sets the user's balance and
 * inserts one paid order with payType 2 under the server's lock, then opens MyWalletActivity. It
 * waits for both the balance text and the ledger adapter, then checks the balance and a single
 * expense row.
 */
package com.lansaria.app.wallet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.R;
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

import shopserver.ShopServer;
import shopserver.User;
import shopserver.order.OrderArea;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class MyWalletActivityTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        // Logging in happens inside the test, since the test needs the User it returns.
        server = ShopServerSupport.start();
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    @Test
    public void showsTheBalanceAndAWalletPaymentInTheLedger() throws Exception {
        User user = ShopServerSupport.logIn(server, "13800138000");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNo", "20261213000072");
        order.put("orderState", 2);
        order.put("payType", "2");
        order.put("payAmt", "39.90");
        order.put("payTime", "2026-12-13 10:00:00");
        // Under the lock, the balance and the order both appear before any request from the screen
        // is answered.
        synchronized (server) {
            server.setBalance(user.id, new BigDecimal("60.10"));
            server.store().records(user, OrderArea.ORDERS).add(order);
        }

        MyWalletActivity screen = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView balance = screen.findViewById(R.id.tv_price);
        ListView ledger = screen.findViewById(R.id.listview);
        // Waiting on only one of the two could let the assertions run before the other is filled.
        ShopServerSupport.await(() -> balance.getText().length() > 0 && ledger.getAdapter() != null);

        assertEquals("60.10", balance.getText().toString());
        assertEquals(1, ledger.getAdapter().getCount());
        // Asking the adapter for a row with a null convertView builds the row without depending on
        // the ListView's own layout pass.
        View row = ledger.getAdapter().getView(0, null, ledger);
        assertEquals("消费", ((TextView) row.findViewById(R.id.tv_meno)).getText().toString());
        // The 39.90 payment shows as a debit with a leading minus.
        assertEquals("- ¥39.90", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
    }
}
