package com.lansaria.app.ware;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

import java.lang.reflect.Field;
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

    private List<Map<String, Object>> cart() {
        synchronized (server) {
            return server.store().records(user, "cart");
        }
    }

    /** Pulls the list up as a finger would once it is scrolled down. */
    private static void pullUp(PullToRefreshBase<?> list) throws Exception {
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) listener.get(list)).onPullUpToRefresh(list);
    }

    @Test
    public void rankingPagesWithoutRepeatsByFallingSalesAndStopsOnAShortPage() throws Exception {
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        ShopServerSupport.await(() -> ranking.list_ware.size() == 10);
        ListView rows = ranking.listView_ware.getRefreshableView();
        rows.setSelection(5);
        ShopServerSupport.await(() -> rows.getFirstVisiblePosition() > 0);

        pullUp(ranking.listView_ware);
        ShopServerSupport.await(() -> ranking.list_ware.size() > 10);
        ShopServerSupport.settle();

        Set<String> ids = new HashSet<>();
        for (BarCodeBean good : ranking.list_ware) {
            ids.add(good.id);
        }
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

        goods.getAdapter().getView(0, null, goods).findViewById(R.id.iv_check).performClick();
        option.findViewById(R.id.tv_add_shop).performClick();
        assertEquals("请再选1件商品", ShadowToast.getTextOfLatestToast());

        goods.getAdapter().getView(2, null, goods).findViewById(R.id.iv_check).performClick();
        option.findViewById(R.id.tv_add_shop).performClick();
        ShopServerSupport.await(() -> cart().size() == 2);
        assertEquals("2004", cart().get(0).get("skuId"));
        assertEquals("2007", cart().get(1).get("skuId"));
    }
}
