/*
 * Tests the cart screen against a ShopServer started for each test: cart lines are put straight
 * into the server's store, and results are read from list_ware, tv_price, started intents and the
 * store. start also signs one user in and sets the stored friendsQualified value and
 * Constans.isgift, so values left in those statics by an earlier test do not change another test's
 * totals. Loading goes through ShopServerSupport.await, which polls until the list reaches the
 * expected state.
 */
package com.lansaria.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.zxing.qr.MipcaActivityCapture;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;
import shopserver.User;

/** The cart screen against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class ShopActivityTest {

    private ShopServer server;
    private User user;

    @Before
    public void start() throws Exception {
        server = ShopServerSupport.start();
        user = ShopServerSupport.logIn(server, "13800138000");
        SPUtils.setValues("friendsQualified", "0");
        Constans.isgift = "-1";
    }

    @After
    public void stop() {
        ShopServerSupport.stop(server);
    }

    /** A cart line as the goods area keeps it. */
    static String addToCart(ShopServer server, User user, String goodId, String skuId, int num, String shopId) {
        // The server's lock is held while the line is added, and the returned id is what the
        // checkout test expects back in shopCartIds.
        synchronized (server) {
            Map<String, Object> line = new LinkedHashMap<>();
            String id = String.valueOf(server.store().nextId());
            line.put("id", id);
            line.put("goodId", goodId);
            line.put("skuId", skuId);
            line.put("num", num);
            line.put("shopId", shopId);
            server.store().records(user, "cart").add(line);
            return id;
        }
    }

    @Test
    public void mailOrderTotalsTheSelectedLinesAndChecksOutTheirCartIds() throws Exception {
        // Both lines are in shop 1, and the tea id is kept because only it should reach checkout
        // once the other line is unchecked.
        String tea = addToCart(server, user, "1001", "2001", 2, "1");
        addToCart(server, user, "1101", "2101", 1, "1");
        ShopActivity cart = Robolectric.buildActivity(ShopActivity.class).setup().get();
        ShopServerSupport.await(() -> cart.list_ware.size() == 2);

        cart.findViewById(R.id.r_one).performClick();
        // Waiting for isXz on row 1 makes sure the r_one click has selected the lines before the
        // total is read.
        ShopServerSupport.await(() -> cart.list_ware.size() == 2 && cart.list_ware.get(1).isXz);
        TextView total = cart.tv_price;
        // 364.00 covers both selected lines, which is over the 99 named in the free-postage title.
        assertEquals("¥ 364.00", total.getText().toString());
        assertEquals("购满99元,已免邮费", ((TextView) cart.findViewById(R.id.tv_title1)).getText().toString());

        cart.loadpter.getView(1, null, cart.listView).findViewById(R.id.iv_check).performClick();
        assertEquals("¥ 256.00", total.getText().toString());

        cart.findViewById(R.id.tv_go_count).performClick();
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(AddOrderActivity.class.getName(), checkout.getComponent().getClassName());
        // Only the tea line, still selected, has its id passed to checkout, with type "0".
        assertEquals(tea, checkout.getStringExtra("shopCartIds"));
        assertEquals("0", checkout.getStringExtra("type"));
    }

    @Test
    public void aScannedBarcodeAddsTheStoresGoodsAndClearingEmptiesTheCart() throws Exception {
        // Both values are set before the activity is built, so they are already in place when the
        // screen starts.
        SPUtils.setValues("shopId", "2");
        SPUtils.setValues("shopName", "武林店");
        ShopActivity cart = Robolectric.buildActivity(ShopActivity.class).setup().get();
        ShopServerSupport.settle();
        cart.findViewById(R.id.r_two).performClick();
        // The permission is granted before the scan icon is clicked, so the click can start the
        // scan screen that is checked next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        cart.findViewById(R.id.iv_saosao).performClick();
        Intent scan = shadowOf(cart).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // receiveResult hands this barcode back to the cart as the scan screen's result, as if the
        // scanner had returned it.
        shadowOf(cart).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "69000003201"));
        ShopServerSupport.await(() -> cart.list_ware.size() == 1);
        assertEquals("满杯百香果", cart.list_ware.get(0).goodName);

        cart.findViewById(R.id.tv_all_delete).performClick();
        // Clearing asks for confirmation first, and the dialog's OK performs the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ShopServerSupport.await(() -> cart.list_ware.isEmpty());
        List<Map<String, Object>> stored;
        // Reading under the same lock that addToCart uses shows that the clear reached the
        // server's store, not just the on-screen list.
        synchronized (server) {
            stored = server.store().records(user, "cart");
            assertTrue(stored.isEmpty());
        }
    }

    @Test
    public void aMemberTheServerKnowsIsShownTheMemberTotal() throws Exception {
        synchronized (server) {
            // The flag is changed under the server's lock, the same one addToCart takes around the
            // store.
            user.friendsQualified = 1;
        }
        addToCart(server, user, "1001", "2001", 2, "1");
        ShopActivity cart = Robolectric.buildActivity(ShopActivity.class).setup().get();
        ShopServerSupport.await(() -> cart.list_ware.size() == 1);
        cart.findViewById(R.id.r_one).performClick();
        ShopServerSupport.await(() -> cart.list_ware.size() == 1 && cart.list_ware.get(0).isXz);
        // settle lets any refresh that follows the selection finish before the total is read.
        ShopServerSupport.settle();
        assertEquals("¥ 236.00", cart.tv_price.getText().toString()); // 2 × member price 118
    }
}
