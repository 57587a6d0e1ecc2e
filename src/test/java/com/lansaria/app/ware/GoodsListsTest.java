/*
 * Exercises goods lists against a local shop server logged in as a fixed user: ranking pages,
 * adding a combination or an optional group to the cart, a coupon's special area, and the spec
 * sheets of the ranking and board screens. cart() reads the cart records from the server under its
 * lock, so assertions see what the screens' requests stored. Rows are built through the adapters,
 * and clicks on their views run the same handlers a tap would.
 */
package com.lansaria.app.ware;

import static com.lansaria.app.Screens.pullUp;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.bean.BarCodeBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class GoodsListsTest {

    private ShopServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        user = ShopServerSupport.logIn(server, "13800000005");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /**
     * Each call reads the records again, so the awaits that poll it see lines added in the
     * meantime.
     */
    private List<Map<String, Object>> cart() {
        synchronized (server) {
            return server.store().records(user, "cart");
        }
    }

    @Test
    public void rankingPagesWithoutRepeatsByFallingSalesAndStopsOnAShortPage() throws Exception {
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        // The first page holds 10 goods.
        ShopServerSupport.await(() -> ranking.list_ware.size() == 10);
        ListView rows = ranking.listView_ware.getRefreshableView();
        // The list is scrolled off its top, and the test waits for that, before pulling up for the
        // next page.
        rows.setSelection(5);
        ShopServerSupport.await(() -> rows.getFirstVisiblePosition() > 0);

        pullUp(ranking.listView_ware);
        // After more than 10 goods arrive, settle lets any further load finish before the counts
        // are taken.
        ShopServerSupport.await(() -> ranking.list_ware.size() > 10);
        ShopServerSupport.settle();

        Set<String> ids = new HashSet<>();
        for (BarCodeBean good : ranking.list_ware) {
            ids.add(good.id);
        }
        // The second page brought 7 goods, fewer than a full 10, so paging ends and the mode goes
        // back to pull-from-start only; 17 distinct ids show no good repeated across pages.
        assertEquals(17, ranking.list_ware.size());
        assertEquals(17, ids.size());
        assertEquals("珍珠奶茶", ranking.list_ware.get(0).goodName);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ranking.listView_ware.getMode());
    }

    @Test
    public void aCombinationGoesIntoTheCartWhole() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupWareActivity.class)
                .putExtra("id", "1").putExtra("name", "品茗套装");
        GroupWareActivity group = Robolectric.buildActivity(GroupWareActivity.class, intent).setup().get();
        ShopServerSupport.await(() -> group.wareBeans.size() == 2);

        // One click adds both goods of the combination, and the cart keeps their order, 2001 then
        // 3301.
        group.findViewById(R.id.tv_addall_shop).performClick();
        ShopServerSupport.await(() -> cart().size() == 2);

        assertEquals("2001", cart().get(0).get("skuId"));
        assertEquals("3301", cart().get(1).get("skuId"));
    }

    @Test
    public void aCouponsSpecialAreaListsTheGoodsItAppliesTo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeciallyWareActivity.class).putExtra("couponsId", "2");
        SpeciallyWareActivity special = Robolectric.buildActivity(SpeciallyWareActivity.class, intent).setup().get();
        ShopServerSupport.await(() -> special.list_ware.size() == 2);

        assertEquals("珍珠奶茶", special.list_ware.get(0).goodName);
        assertEquals("满杯百香果", special.list_ware.get(1).goodName);
    }

    @Test
    public void anOptionalGroupTakesExactlyAsManyGoodsAsItAsksFor() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionWareActivity.class).putExtra("groupId", "-1");
        OptionWareActivity option = Robolectric.buildActivity(OptionWareActivity.class, intent).setup().get();
        ShopServerSupport.await(() -> option.goodList.size() == 3);
        ListView goods = option.listView_ware;

        // The group asks for two goods; with only the first checked, the toast asks for one more
        // and nothing is added.
        goods.getAdapter().getView(0, null, goods).findViewById(R.id.iv_check).performClick();
        option.findViewById(R.id.tv_add_shop).performClick();
        assertEquals("请再选1件商品", ShadowToast.getTextOfLatestToast());

        // Checking the third good makes two, and the cart receives their SKUs in list order.
        goods.getAdapter().getView(2, null, goods).findViewById(R.id.iv_check).performClick();
        option.findViewById(R.id.tv_add_shop).performClick();
        ShopServerSupport.await(() -> cart().size() == 2);
        assertEquals("2004", cart().get(0).get("skuId"));
        assertEquals("2007", cart().get(1).get("skuId"));
    }

    @Test
    public void theSpecSheetOfASecondGoodAddsThatGoodsSku() throws Exception {
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        ShopServerSupport.await(() -> ranking.list_ware.size() == 10);
        List<Integer> multi = new ArrayList<>();
        for (int i = 0; i < ranking.list_ware.size(); i++) {
            // A comma in skuIds marks a good with more than one SKU, whose add button opens a spec
            // sheet.
            if (ranking.list_ware.get(i).skuIds.contains(",")) {
                multi.add(i);
            }
        }
        ListView rows = ranking.listView_ware.getRefreshableView();
        ListAdapter wares = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();

        wares.getView(multi.get(0), null, rows).findViewById(R.id.iv_add_shop).performClick();
        ShopServerSupport.await(() -> ranking.dlgGouwu != null && ranking.dlgGouwu.isShowing());
        // The first sheet is kept so the wait below can tell when a new sheet belongs to the
        // second good.
        Dialog first = ranking.dlgGouwu;
        first.dismiss();
        wares.getView(multi.get(1), null, rows).findViewById(R.id.iv_add_shop).performClick();
        ShopServerSupport.await(() -> ranking.dlgGouwu != first && ranking.dlgGouwu.isShowing());
        ranking.dlgGouwu.findViewById(R.id.r_dlg_ok).performClick();
        ShopServerSupport.await(() -> !cart().isEmpty());

        // The cart line carries the second good's id, not the first's.
        assertEquals(ranking.list_ware.get(multi.get(1)).id, cart().get(0).get("goodId"));
    }

    @Test
    public void aBoardsSpecSheetAsksForASpecUntilTheSkuArrives() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoardWareActivity.class).putExtra("id", "4");
        BoardWareActivity board = Robolectric.buildActivity(BoardWareActivity.class, intent).setup().get();
        ShopServerSupport.await(() -> !board.list_ware.isEmpty());
        ShopServerSupport.settle();
        int tea = -1;
        for (int i = 0; i < board.list_ware.size(); i++) {
            // The loop keeps the last in-stock good of type 4, and tea stays -1 if none matches.
            if (board.list_ware.get(i).goodType == 4 && board.list_ware.get(i).goodStockTotal > 0) {
                tea = i;
            }
        }
        ListView rows = board.listView_ware.getRefreshableView();
        ListAdapter wares = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();

        wares.getView(tea, null, rows).findViewById(R.id.iv_add_shop).performClick();
        // One reply at a time: the spec rows (code 17) open the sheet before the SKU detail (code 8) is handled.
        ShopServerSupport.awaitOneTaskAtATime(() -> board.dlgGouwu != null);
        ListView specs = board.slistview;
        // The last spec row holds the material chips, and the first chip is checked.
        ListView materials = specs.getAdapter().getView(specs.getAdapter().getCount() - 1, null, specs).findViewById(R.id.slistview_material);
        ViewGroup chips = materials.getAdapter().getView(0, null, materials).findViewById(R.id.type_kouwei_flow);
        chips.getChildAt(0).findViewById(R.id.tv_check).performClick();
        // Confirming before the SKU detail is handled gives the choose-a-spec toast instead of a
        // cart line.
        board.dlgGouwu.findViewById(R.id.r_dlg_ok).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
    }
}
