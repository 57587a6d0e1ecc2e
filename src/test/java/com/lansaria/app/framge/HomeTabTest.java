/*
 * Runs the home screen and its first tab against a ShopServer under Robolectric, with each test
 * choosing whom to log in through ShopServerSupport. openHome builds HomeActivity, takes the first
 * fragment as HomeFragment and waits until its banners, grid, left list and flash-sale goods have
 * loaded, so each test starts from a filled tab. The tests cover the coupon popup shown once, the
 * ticker of others' purchases, choosing a store from a simulated location, the optional update
 * offered once per version, buying a flash-sale good through checkout, and what is left after the
 * screen is destroyed.
 */
package com.lansaria.app.framge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.map.SelectMapActivity;
import com.lansaria.app.order.AddOrderActivity;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.ware.WareDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class HomeTabTest {

    /**
     * Started and stopped around each test, so seeded orders, shops and versions do not carry
     * over.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    private HomeFragment openHome() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home tab is the first fragment HomeActivity adds.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Each of the four is filled by its own answer, so all are awaited before the tab is used.
        ShopServerSupport.await(() -> home.datas.size() > 0 && home.gridView.getAdapter() != null
                && home.listView_left.getAdapter() != null && home.seckillBeans.size() > 0);
        return home;
    }

    @Test
    public void homeTabShowsTheCatalogueBlocksTheTickerAndTheCouponPopupOnce() throws Exception {
        // One buyer's paid order is seeded before another user logs in and opens the tab, so the
        // ticker shows someone else's purchase.
        User buyer = ShopServerSupport.logIn(server, "13800000011");
        Map<String, Object> paid = new HashMap<>();
        paid.put("payTime", "2026-12-01 10:00:00");
        paid.put("details", Collections.singletonList(Collections.singletonMap("goodName", "西湖龙井")));
        synchronized (server) {
            server.store().records(buyer, "orders").add(paid);
        }
        ShopServerSupport.logIn(server, "13800000001");
        HomeFragment home = openHome();
        // The coupon dialog and the ticker fill in on their own answers, so both are awaited.
        ShopServerSupport.await(() -> home.dlgm1 != null && home.dlgm1.isShowing() && home.r_scoll.getVisibility() == View.VISIBLE);
        assertEquals("新人满减券", home.couponHomeBeans.get(0).couponsName);
        // The ticker holds one entry, the single seeded order.
        assertEquals(1, home.list.size());

        assertEquals(2, home.datas.size());
        assertEquals(2, home.dotsView.getChildCount());
        // Every pager child is clicked, as which child holds which banner depends on how the pager
        // laid them out; the queued intent checked next opens good 1001.
        for (int i = 0; i < home.vp.getChildCount(); i++) {
            home.vp.getChildAt(i).performClick();
        }
        Intent banner = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(WareDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("1001", banner.getStringExtra("goodId"));
        assertEquals(3, home.gridView.getAdapter().getCount());
        assertEquals("绿茶榜", home.tv_left_name.getText().toString());
        assertEquals("茶饮榜", home.tv_right_name.getText().toString());
        assertEquals(View.VISIBLE, home.head6.getVisibility());
        assertEquals("黄山毛峰", ((TextView) home.linearLayout_seckill.getChildAt(0).findViewById(com.lansaria.app.R.id.tv_ware_name)).getText().toString());

        // Opening the tab a second time returns no coupons, so the popup is offered once.
        HomeFragment again = openHome();
        ShopServerSupport.settle();
        assertEquals(0, again.couponHomeBeans.size());
    }

    @Test
    public void choosingAStoreListsTheNearestFirstAndShowsThePickOnTheHomeTab() throws Exception {
        ShopServerSupport.logIn(server, "13800000002");
        HomeFragment home = openHome();
        Context app = RuntimeEnvironment.getApplication();
        // Only coarse location is granted; BaseActivity.permission() still locates when fine is
        // refused, because onDenied calls locate() whenever the refused list lacks coarse.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.274085);
        here.setLongitude(120.155070);
        here.setTime(System.currentTimeMillis());
        // The simulated fix puts the user at the coordinates the platform shop copy is given
        // below.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        // The r666 view on banner1 starts the store picker; its intent is taken before the map
        // screen is built.
        home.banner1.findViewById(com.lansaria.app.R.id.r666).performClick();
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        // a platform shop record (id "1", the online goods' shop) at this very place is no store to choose
        Map<String, Object> platform = new HashMap<>(server.data().list("goods", "shops").get(1));
        platform.put("id", "1");
        platform.put("shopName", "平台商店");
        platform.put("latitude", "30.274085");
        platform.put("longitude", "120.155070");
        server.data().list("goods", "shops").add(platform);
        SelectMapActivity map = Robolectric.buildActivity(SelectMapActivity.class, open).setup().get();
        ListView stores = map.findViewById(com.lansaria.app.R.id.listview);
        ShopServerSupport.await(() -> stores.getAdapter() != null && stores.getAdapter().getCount() == 3);
        View first = stores.getAdapter().getView(0, null, stores);
        assertEquals("武林店", ((TextView) first.findViewById(com.lansaria.app.R.id.tv_store_name)).getText().toString());

        first.findViewById(com.lansaria.app.R.id.r_card).performClick();
        // The picker sets RESULT_OK, and its result is handed to the fragment directly with
        // request code 3.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        home.onActivityResult(3, Activity.RESULT_OK, shadowOf(map).getResultIntent());

        // Choosing the store saves its id as shopId and shows its name on the tab.
        assertEquals("2", SPUtils.getSValues("shopId"));
        assertEquals("武林店", home.tv_store.getText().toString());
    }

    @Test
    public void anOptionalUpdateIsOfferedOncePerVersion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Version code 1 is installed while the server offers a newer version.
        installed.versionCode = 1;
        installed.versionName = "1.0";
        synchronized (server) {
            server.data().list("goods", "versions").get(0).put("versionNumber", "2-0");
        }

        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopServerSupport.await(() -> first.dlgm_version != null && first.dlgm_version.isShowing());
        // After the dialog shows, the offered version is stored as "2", and that stored value
        // keeps the second launch from offering it again.
        assertEquals("2", SPUtils.getSValues("sellnewVersion"));

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Two settle calls give the second launch's version answer time to arrive before
        // dlgm_version is checked.
        ShopServerSupport.settle();
        ShopServerSupport.settle();
        // No dialog was made on the second launch, so the field is still null.
        assertEquals(null, again.dlgm_version);
    }

    @Test
    public void aFlashSaleGoodFromTheHomeTabIsBoughtOnALineOfItsOwn() throws Exception {
        User me = ShopServerSupport.logIn(server, "13800000012");
        HomeFragment home = openHome();
        home.linearLayout_seckill.getChildAt(0).performClick();
        Intent open = shadowOf(home.getActivity()).getNextStartedActivity();
        WareDetailActivity detail = Robolectric.buildActivity(WareDetailActivity.class, open).setup().get();
        // SKU 2004 being selected means the flash-sale detail has loaded.
        ShopServerSupport.await(() -> "2004".equals(detail.currentSelectTasteList.id));
        // The flash price is shown with a leading space before the yen sign.
        assertEquals(" ¥59.00", ((TextView) detail.findViewById(com.lansaria.app.R.id.tv_skill_price)).getText().toString());

        detail.findViewById(com.lansaria.app.R.id.tv_sckill_sumbit).performClick();
        assertEquals("59.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.lansaria.app.R.id.tv_price)).getText().toString());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(com.lansaria.app.R.id.et_input_number)).setText("2");
        ShadowDialog.getLatestDialog().findViewById(com.lansaria.app.R.id.r_dlg_ok).performClick();
        ShopServerSupport.await(() -> shadowOf(detail).peekNextStartedActivity() != null);

        Intent checkout = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddOrderActivity.class.getName(), checkout.getComponent().getClassName());
        Map<String, Object> line;
        synchronized (server) {
            line = server.store().records(me, "cart").get(0);
        }
        // The new cart line's id is the shopCartIds the checkout gets, and the line keeps
        // seckillId "1" so it stays on a line of its own.
        assertEquals(String.valueOf(line.get("id")), checkout.getStringExtra("shopCartIds"));
        assertEquals("1", line.get("seckillId"));

        // The checkout shows the line at the session's price (2 × 59.00, free of freight), and
        // the order is charged that.
        ShopServerSupport.keepAddress(server, me);
        AddOrderActivity order = Robolectric.buildActivity(AddOrderActivity.class, checkout).setup().get();
        TextView total = order.findViewById(com.lansaria.app.R.id.tv_count_price);
        // 2 × 59.00 = 118.00, with no freight added.
        ShopServerSupport.await(() -> "118.00".equals(total.getText().toString()));
        order.findViewById(com.lansaria.app.R.id.tv_go_count).performClick();
        ShopServerSupport.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        synchronized (server) {
            assertEquals("118.00", server.store().records(me, "orders").get(0).get("totalAmt"));
        }
    }

    @Test
    public void theCountdownTickAfterTheHomeScreenIsGoneFailsNothingAndItsReceiversAreFreed() throws Exception {
        ShopServerSupport.logIn(server, "13800000002");
        // The controller is kept so the screen can be paused, stopped and destroyed while the
        // countdown is running.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        ShopServerSupport.await(() -> home.seckillBeans.size() > 0);
        Throwable[] failed = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on other threads during the wait are caught here; the handler in force
        // before is put back in finally so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failed[0] = e);
        try {
            controller.pause().stop().destroy();
            // The 2.5 s sleep lets the countdown tick after the screen is gone.
            Thread.sleep(2500);
            ShopServerSupport.settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // A null activity shows the fragment was detached along with the screen.
        assertNull(home.getActivity());
        assertNull(failed[0]);
        // None of the three broadcast actions has a receiver left registered on the application.
        for (String action : new String[] {"com.aiyi.refresh", "com.aiyi.buy_go_shop", "com.aiyi.loc"}) {
            assertTrue(action, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).isEmpty());
        }
    }
}
