/*
 * Tests TeaListActivity, the drink list, against a ShopServer while a location is set in the
 * static Constans.lat and Constans.lon, which tearDown puts back to 0 so that later tests do not
 * start with a location. One test adds the first drink through its add button and spec dialog,
 * then checks the cart records in the store. The other picks a second store and feeds a category
 * reply straight into returnJsonResult. It then checks that once the screen is destroyed no
 * receiver remains for "com.aiyi.refresh".
 */
package com.lansaria.app.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.util.Constans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class TeaListTest {

    private ShopServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        user = ShopServerSupport.logIn(server, "13800000006");
    }

    @After
    public void tearDown() {
        Constans.lat = 0;
        Constans.lon = 0;
        ShopServerSupport.stop(server);
    }

    @Test
    public void aDrinkIsAddedWithTheSpecWhoseValuesAreFirstInEveryRow() throws Exception {
        // located, with no store chosen (the online shop)
        Constans.lat = 30.274085;
        Constans.lon = 120.155070;
        TeaListActivity tea = Robolectric.buildActivity(TeaListActivity.class).setup().get();
        // The list has one drink once loaded, named 珍珠奶茶.
        ShopServerSupport.await(() -> tea.list_ware.size() == 1);
        assertEquals("珍珠奶茶", tea.list_ware.get(0).goodName);

        ListView rows = tea.listview_ware.getRefreshableView();
        // Rows start after the ListView's header views, so getHeaderViewsCount() is the position
        // of the first drink's row.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.iv_add_shop).performClick();
        // The wait ends once the spec dialog is showing and the selected spec has id 3101.
        ShopServerSupport.await(() -> tea.dlgGouwu != null && tea.dlgGouwu.isShowing()
                && tea.currentSelectTasteList != null && "3101".equals(tea.currentSelectTasteList.id));
        tea.dlgGouwu.findViewById(R.id.r_dlg_ok).performClick();
        // Confirming with r_dlg_ok adds a cart record for goodId 2101 and skuId 3101, and the
        // dialog stays open.
        ShopServerSupport.await(() -> !cart().isEmpty());

        assertEquals("2101", cart().get(0).get("goodId"));
        assertEquals("3101", cart().get(0).get("skuId"));
        assertTrue(tea.dlgGouwu.isShowing());
    }

    @Test
    public void aStoreWithFewerCategoriesOpensItsFirstAndLeavingFreesTheReceiver() throws Exception {
        Constans.lat = 30.274085;
        Constans.lon = 120.155070;
        ActivityController<TeaListActivity> controller = Robolectric.buildActivity(TeaListActivity.class).setup();
        TeaListActivity tea = controller.get();
        // Two categories are loaded for the first store before the second store is chosen.
        ShopServerSupport.await(() -> tea.sorts.size() == 2);
        // Row 1 of the store list picks the second store.
        tea.sortAdapter.getView(1, null, tea.listview_sort).performClick();
        // the new store's categories: one
        tea.returnJsonResult("{\"success\":true,\"data\":[{\"id\":\"9\",\"categoryName\":\"果茶\"}]}", 2);
        // With one category in the reply, categoryId becomes that category's id, 9.
        assertEquals("9", tea.categoryId);

        controller.destroy();
        // After destroy, the application's shadow finds no receiver for the refresh action.
        assertTrue(shadowOf(tea.getApplication()).getReceiversForIntent(new Intent("com.aiyi.refresh")).isEmpty());
    }

    private List<Map<String, Object>> cart() {
        // The cart records are read under the server's lock, so they are not read while a request
        // is changing them.
        synchronized (server) {
            return server.store().records(user, "cart");
        }
    }
}
