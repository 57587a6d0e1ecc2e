/*
 * Robolectric tests that drive the goods detail, review list, favourites, footprints and search
 * screens against a local ShopServer, which is started before each test and stopped after it. Each
 * test builds activities from intents, clicks their views and then polls with
 * ShopServerSupport.await until the server's replies have reached the screen. It then checks
 * screen fields, toasts, started intents or the records the server stored for the logged-in user.
 * Reads and writes of the server's store hold the server's lock, and one test holds that lock on
 * purpose so that replies arrive only after its clicks.
 */
package com.lansaria.app.ware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lansaria.app.R;
import com.lansaria.app.Screens;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.photo.ImagePagerActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class GoodsDetailTest {

    /**
     * A fresh server for each test, so records left by one test, such as cart lines, footprints or
     * added reviews, never reach another.
     */
    private ShopServer server;
    /**
     * The account whose records the tests insert and check; the server stores records per user.
     */
    private User user;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the login call, which goes through it.
        server = ShopServerSupport.start();
        user = ShopServerSupport.logIn(server, "13800000004");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /**
     * Returns only once both the goods detail and a default selected SKU id have arrived. Tests
     * can then read prices or click add-to-cart without racing the first replies.
     */
    private WareDetailActivity openDetail(String goodId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WareDetailActivity.class).putExtra("goodId", goodId);
        WareDetailActivity detail = Robolectric.buildActivity(WareDetailActivity.class, intent).setup().get();
        ShopServerSupport.await(() -> detail.wareDetaiResult != null && detail.currentSelectTasteList.id != null);
        return detail;
    }

    private List<Map<String, Object>> records(String kind) {
        // The server thread answers requests while holding this same lock (see the last test).
        // Taking it here keeps a read from overlapping a write to the record list.
        synchronized (server) {
            return server.store().records(user, kind);
        }
    }

    @Test
    public void detailAddsTheChosenSkuToTheCartAndCountsIt() throws Exception {
        WareDetailActivity detail = openDetail("1001");
        assertEquals("128.00", detail.tv_price.getText().toString());
        assertEquals("¥ 94.00", detail.tv_two_price.getText().toString());
        detail.findViewById(R.id.tv_add_shop).performClick();
        assertTrue(detail.dlgGouwu.isShowing());

        // Builds a new row view for the first spec group from the adapter. The spec choices are
        // the children of its flow layout, and child 1 is the second SKU.
        ViewGroup sizes = detail.slistview.getAdapter().getView(0, null, detail.slistview).findViewById(R.id.type_kouwei_flow);
        sizes.getChildAt(1).findViewById(R.id.tv_check).performClick();
        // Waits for the selection to be applied, so the OK click below acts on SKU 2002 rather
        // than the default.
        ShopServerSupport.await(() -> "2002".equals(detail.currentSelectTasteList.id));
        detail.dlgGouwu.findViewById(R.id.r_dlg_ok).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

        // The row is fetched again instead of reusing the old view, so this click goes to a row
        // built from the adapter's current state.
        sizes = detail.slistview.getAdapter().getView(0, null, detail.slistview).findViewById(R.id.type_kouwei_flow);
        sizes.getChildAt(0).findViewById(R.id.tv_check).performClick();
        ShopServerSupport.await(() -> "2001".equals(detail.currentSelectTasteList.id));
        detail.dlgGouwu.findViewById(R.id.r_dlg_ok).performClick();
        // A cart count label that reads " 1 " means the add went through. The server records are
        // checked only after that.
        ShopServerSupport.await(() -> " 1 ".equals(detail.tv_dian.getText().toString()));

        assertEquals(1, records("cart").size());
        assertEquals("2001", records("cart").get(0).get("skuId"));
    }

    @Test
    public void favouriteGoesOnAndOffAndTheVisitIsAFootprint() throws Exception {
        WareDetailActivity detail = openDetail("1101");
        // Opening the detail alone is expected to record a footprint, with no click needed.
        ShopServerSupport.await(() -> !records("footprints").isEmpty());
        detail.findViewById(R.id.r_is_collect1).performClick();
        ShopServerSupport.await(() -> "已收藏".equals(detail.tv_is_collect.getText().toString()));

        WareCollectActivity favourites = Robolectric.buildActivity(WareCollectActivity.class).setup().get();
        ShopServerSupport.await(() -> favourites.list_ware.size() == 1);
        assertEquals("正山小种", favourites.list_ware.get(0).goodName);
        FootMarkActivity footprints = Robolectric.buildActivity(FootMarkActivity.class).setup().get();
        ShopServerSupport.await(() -> footprints.list_ware.size() == 1);
        assertEquals("1101", footprints.list_ware.get(0).goodId);

        // A second click on the same control turns the favourite off. The test then checks both
        // the label and that the server kept no favourite record.
        detail.findViewById(R.id.r_is_collect1).performClick();
        ShopServerSupport.await(() -> "收藏".equals(detail.tv_is_collect.getText().toString()));
        assertTrue(records("favorites").isEmpty());
    }

    @Test
    public void reviewsAreListedLikedAndTheirPicturesOpen() throws Exception {
        Map<String, Object> own = new HashMap<>();
        own.put("id", "9001");
        own.put("goodId", "1001");
        own.put("content", "回购第三次");
        own.put("satisfactionStar", "5");
        own.put("createTime", "2026-12-10 09:00:00");
        synchronized (server) {
            // Added before the list activity is built, so the first fetch includes this review.
            // With the two reviews the server already holds for 1001, that gives the count of 3
            // awaited below.
            server.store().records(user, "comments").add(own);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluteListActivity.class).putExtra("goodId", "1001");
        EvaluteListActivity reviews = Robolectric.buildActivity(EvaluteListActivity.class, intent).setup().get();
        ShopServerSupport.await(() -> reviews.evaluteWareDetailBeans.size() == 3);
        assertEquals("回购第三次", reviews.evaluteWareDetailBeans.get(0).content);
        ListView list = reviews.lv.getRefreshableView();
        // Header views come first in the ListView's positions, so header count + 1 is the second
        // review, index 1 in evaluteWareDetailBeans. That is the bean whose like state is checked.
        View first = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);

        first.findViewById(R.id.iv_zan).performClick();
        // The list is reloaded after a like. Waiting for the size to be 3 again avoids reading a
        // list that is still being refilled.
        ShopServerSupport.await(() -> reviews.evaluteWareDetailBeans.size() == 3 && "1".equals(reviews.evaluteWareDetailBeans.get(1).isLike));
        assertEquals("4", reviews.evaluteWareDetailBeans.get(1).likeNum);

        GridView pictures = first.findViewById(R.id.gv_publish_pics);
        // Position 1 is the second picture, so the pager intent's image_urls entry at index 1 must
        // match it.
        pictures.performItemClick(null, 1, 1);
        Intent pager = shadowOf(reviews).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals("https://picture.shop.example/pictures/comment/501-2.jpg", pager.getStringArrayExtra("image_urls")[1]);
    }

    @Test
    public void aPullUpOnNoReviewsEndsAndALikeAfterTwoPagesListsThemAgainFromTheFirstPage() throws Exception {
        // a good with no reviews: a pull-up on its empty list asks for nothing and ends
        Intent none = new Intent(RuntimeEnvironment.getApplication(), EvaluteListActivity.class).putExtra("goodId", "1");
        EvaluteListActivity empty = Robolectric.buildActivity(EvaluteListActivity.class, none).setup().get();
        ShopServerSupport.settle();
        // Clears any refreshing state left by setup, so the assertion below reflects only the
        // pull-up.
        empty.lv.setRefreshing(false);
        Screens.pullUp(empty.lv);
        assertFalse(empty.lv.isRefreshing());

        synchronized (server) {
            // Ten more reviews make twelve for good 1001. The first page shows ten, and one
            // pull-up loads the remaining two.
            for (int i = 0; i < 10; i++) {
                Map<String, Object> review = new HashMap<>();
                review.put("id", "910" + i);
                review.put("goodId", "1001");
                review.put("content", "好茶" + i);
                review.put("satisfactionStar", "5");
                review.put("createTime", "2026-12-10 09:0" + i + ":00");
                server.store().records(user, "comments").add(review);
            }
        }
        // A static flag shared across activities and tests. Resetting it means the await below
        // passes only if the like sets it again.
        Constans.isIsev = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluteListActivity.class).putExtra("goodId", "1001");
        EvaluteListActivity reviews = Robolectric.buildActivity(EvaluteListActivity.class, intent).setup().get();
        ShopServerSupport.await(() -> reviews.evaluteWareDetailBeans.size() == 10);
        Screens.pullUp(reviews.lv);
        ShopServerSupport.await(() -> reviews.evaluteWareDetailBeans.size() == 12);
        ListView list = reviews.lv.getRefreshableView();
        // Header count as the position gives the first review row.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.iv_zan).performClick();
        // After the like, the list should drop back to the first page of 10 and the flag should be
        // set. This shows the reload starts again from page one instead of keeping both pages.
        ShopServerSupport.await(() -> Constans.isIsev && reviews.evaluteWareDetailBeans.size() == 10);
    }

    @Test
    public void searchFindsByKeywordAndKeepsEachWordOnceInTheHistory() throws Exception {
        SeachWareActivity search = Robolectric.buildActivity(SeachWareActivity.class).setup().get();
        ShopServerSupport.settle();
        for (String word : new String[]{"龙井", "红茶", "龙井"}) {
            // Cleared before each search so the await sees this search's single result, not the
            // previous one's.
            search.list_ware.clear();
            search.et_soso.setText(word);
            search.findViewById(R.id.tv_soso).performClick();
            ShopServerSupport.await(() -> search.list_ware.size() == 1);
        }

        assertEquals("西湖龙井", search.list_ware.get(0).goodName);
        assertEquals("为您找到1个搜索结果", search.tv_soso_result.getText().toString());
        // The history holds each word once in first-use order, even though the first word was
        // searched twice.
        assertEquals("龙井,红茶", SPUtils.getSValues("list"));
    }

    @Test
    public void aFootprintsSpecSheetAsksForASpecUntilTheSkuArrives() throws Exception {
        // Visiting the detail is what creates the footprint that the footprints list shows.
        openDetail("1001");
        ShopServerSupport.await(() -> !records("footprints").isEmpty());
        FootMarkActivity footprints = Robolectric.buildActivity(FootMarkActivity.class).setup().get();
        ShopServerSupport.await(() -> footprints.list_ware.size() == 1);
        ListView rows = footprints.listView_ware.getRefreshableView();
        // The wrapped adapter indexes data rows without the header offset, so position 0 is the
        // single footprint.
        ListAdapter wares = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();

        wares.getView(0, null, rows).findViewById(R.id.iv_add_shop).performClick();
        // One reply at a time: the spec rows (code 17) open the sheet before the SKU detail (code 8) is handled.
        ShopServerSupport.awaitOneTaskAtATime(() -> footprints.dlgGouwu != null);
        // No spec has been chosen yet, so both the quantity control and OK must refuse with a
        // toast instead of adding to the cart.
        footprints.dlgGouwu.findViewById(R.id.iv_add).performClick();
        assertEquals("请选择一种规格", ShadowToast.getTextOfLatestToast());
        footprints.dlgGouwu.findViewById(R.id.r_dlg_ok).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToCartAndReviewsWaitForTheirReplies() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WareDetailActivity.class).putExtra("goodId", "1001");
        ActivityController<WareDetailActivity> controller;
        WareDetailActivity detail;
        // The clicks happen before any reply, so neither the add-to-cart sheet nor anything from
        // the reviews click may appear yet.
        synchronized (server) { // the server answers nothing until the block ends
            controller = Robolectric.buildActivity(WareDetailActivity.class, intent).setup();
            detail = controller.get();
            detail.findViewById(R.id.tv_add_shop).performClick();
            detail.findViewById(R.id.r_pinglun).performClick();
            assertNull(detail.dlgGouwu);
        }
        WareDetailActivity shown = detail;
        // A separate effectively-final local is needed for the lambda, because detail is assigned
        // inside the block.
        ShopServerSupport.await(() -> shown.wareDetaiResult != null && shown.currentSelectTasteList.id != null);
        shown.findViewById(R.id.tv_add_shop).performClick();
        assertTrue(shown.dlgGouwu.isShowing());

        controller.destroy();
        // Destroying the activity must leave no receiver registered for the refresh broadcast
        // action.
        assertTrue(shadowOf(shown.getApplication()).getReceiversForIntent(new Intent("com.aiyi.refresh")).isEmpty());
    }
}
