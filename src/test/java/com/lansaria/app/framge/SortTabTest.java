/*
 * Drives the sort tab's goods list against a shop server that is started for each test and logged
 * in as one user, then checks both the screen's fields and the records the server keeps. Each test
 * reaches the tab through openSortTab or a home category tile, waits for the list to fill, and
 * clicks rows that the list adapter builds. It then reads the cart back from the server under the
 * server's monitor. The paging test also opens the new-goods screen and checks the grid's pull
 * mode once that screen has loaded.
 */
package com.lansaria.app.framge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.ware.NewWareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class SortTabTest {

    private ShopServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test keeps one test's cart out of the next; tearDown stops it
        // again.
        server = ShopServerSupport.start();
        user = ShopServerSupport.logIn(server, "13800000003");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    private SortFragment openSortTab() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Index 1 is the sort tab. settle lets the tab switch and its fragment transaction run
        // before the fragment is looked up by the current tab's tag.
        Constans.mTabHost.setCurrentTab(1);
        ShopServerSupport.settle();
        SortFragment sort = (SortFragment) activity.getSupportFragmentManager().findFragmentByTag(Constans.mTabHost.getCurrentTabTag());
        // Returns only after the first page of goods has arrived, so callers can index list_ware
        // at once.
        ShopServerSupport.await(() -> sort.list_ware.size() > 0);
        return sort;
    }

    private View row(SortFragment sort, int position) {
        ListView list = sort.listView_ware.getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        // The pull-to-refresh list puts its header views ahead of the data, so the header count is
        // added: position 0 is the first good, not a header.
        return adapter.getView(position + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void categoryListsItsGoodsAndAddsASingleSkuGoodStraightToTheCart() throws Exception {
        SortFragment sort = openSortTab();
        assertEquals("西湖龙井", sort.list_ware.get(0).goodName);

        // Row 1 holds a good with a single SKU, so its add button puts it straight into the cart.
        row(sort, 1).findViewById(R.id.iv_add_shop).performClick();
        // The server record and the badge both update asynchronously, so the test waits for both;
        // the badge text has a space on each side of the count.
        ShopServerSupport.await(() -> !cart().isEmpty() && " 1 ".equals(sort.tv_dian.getText().toString()));

        Map<String, Object> line = cart().get(0);
        assertEquals("1002", line.get("goodId"));
        assertEquals("2003", line.get("skuId"));
        assertEquals(1, ((Number) line.get("num")).intValue());
        assertEquals("1", sort.list_ware.get(1).goodsNum);
    }

    @Test
    public void aGoodWithSeveralSkusAsksForTheSpecBeforeAdding() throws Exception {
        SortFragment sort = openSortTab();

        row(sort, 0).findViewById(R.id.iv_add_shop).performClick();
        // The good in row 0 has several SKUs, so its add button opens the spec dialog, and nothing
        // may reach the cart until a spec is picked.
        ShopServerSupport.await(() -> sort.dlgGouwu != null && sort.dlgGouwu.isShowing());

        assertTrue(cart().isEmpty());
    }

    @Test
    public void pagingGoesOnAfterAFullPageAndStopsOnAShortOne() throws Exception {
        SortFragment sort = openSortTab();
        // A full first page of 10 goods leaves isbotom false, so paging goes on.
        assertEquals(10, sort.list_ware.size());
        assertFalse(sort.isbotom);

        NewWareActivity news = Robolectric.buildActivity(NewWareActivity.class).setup().get();
        // The new-goods screen's page is short; once r_shop is hidden after loading, the grid must
        // be left pulling only from the start, with loading more turned off.
        ShopServerSupport.await(() -> news.findViewById(R.id.r_shop).getVisibility() == View.GONE);
        PullToRefreshBase<?> grid = news.findViewById(R.id.gv);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, grid.getMode());
    }

    private List<Map<String, Object>> cart() {
        // Reads under the server's monitor, the same lock the tests take for every other store
        // access, so a request being served cannot change the list mid-read.
        synchronized (server) {
            return server.store().records(user, "cart");
        }
    }

    @Test
    public void aCategoryTileOnTheHomeTabOpensThatCategory() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The server serves three category tiles; the test waits until the adapter reports all of
        // them.
        ShopServerSupport.await(() -> home.gridView.getAdapter() != null && home.gridView.getAdapter().getCount() == 3);

        // Clicking tile 1 switches the tab host to the sort tab with that category chosen; settle
        // lets the switch finish before the fragment lookup.
        home.gridView.getAdapter().getView(1, null, home.gridView).performClick();
        ShopServerSupport.settle();
        SortFragment sort = (SortFragment) activity.getSupportFragmentManager().findFragmentByTag(Constans.mTabHost.getCurrentTabTag());
        // That category holds exactly two goods, in the order asserted below.
        ShopServerSupport.await(() -> sort.list_ware.size() == 2);

        assertEquals("珍珠奶茶", sort.list_ware.get(0).goodName);
        assertEquals("满杯百香果", sort.list_ware.get(1).goodName);
    }
}
