/*
 * Drives the group-buying screens under Robolectric against a ShopServer that ShopServerSupport
 * starts and logs one user into before each test and stops after it. Each test opens a screen with
 * an intent, waits with ShopServerSupport.await until the asynchronous answers reach the views,
 * then clicks rows, buttons and dialogs and checks the started intents, the toasts and the records
 * the server stored. Membership lives on two sides, the server's user and the friendsQualified
 * value in SPUtils that BaseActivity reads in onCreate, and onlyMembersJoin sets just the stored
 * one to show the two disagreeing. Each time the tests read or change server data in this file,
 * they hold the server's lock.
 */
package com.lansaria.app.collageWare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.lansaria.app.Screens.intent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.order.AddOrderActivity;
import com.lansaria.app.order.ShopActivity;
import com.lansaria.app.tool.MyPostUtil;
import com.lansaria.app.tool.MyUtils;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.ware.WareGroupDetailActivity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.User;

/**
 * Group buying against the shop server stand-in: the group goods, a good's open groups, opening
 * and joining one (members only), the group's people and time left, and my groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class GroupBuyingTest {

    /**
     * Started anew for each test, so orders, carts and addresses from one test are not seen by the
     * next.
     */
    private ShopServer server;
    /**
     * The logged-in buyer whose orders, cart and addresses the tests read back from the server.
     */
    private User user;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        user = ShopServerSupport.logIn(server, "13800138000");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /**
     * Makes the user a member on both sides; it must run before a screen is opened, because
     * BaseActivity reads friendsQualified only in onCreate, and "1" is neither empty nor "0", so
     * ismenbel becomes true.
     */
    private void member() {
        synchronized (server) {
            user.friendsQualified = 1;
        }
        SPUtils.setValues("friendsQualified", "1");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through creation to resumed, so its onCreate requests have
        // been sent when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The row of the screen's own adapter (the pull-to-refresh list wraps it with its header). */
    private static View row(ListView list, int position) {
        // The pull-to-refresh list adds a header, so its adapter is a HeaderViewListAdapter;
        // unwrapping it makes position 0 the first data row, and the null convertView makes the
        // adapter inflate a fresh row.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
        // measure(0, 0) passes UNSPECIFIED specs both ways, giving the detached row a measured
        // size before its views are read or clicked.
        row.measure(0, 0);
        return row;
    }

    /** A group good's page, once its open groups have shown. */
    private WareGroupDetailActivity groupGood() throws Exception {
        // Good 1102 is the group good that every test in this class uses.
        WareGroupDetailActivity detail = open(WareGroupDetailActivity.class, intent(WareGroupDetailActivity.class, "goodId", "1102"));
        TextView join = detail.findViewById(R.id.tv_join);
        // The join text starts with "1人在开团" only once the good's open groups have loaded, one
        // group being open.
        ShopServerSupport.await(() -> join.getText().toString().startsWith("1人在开团"));
        ShopServerSupport.settle();
        return detail;
    }

    /** A member opens a group from the group goods list: the good's page, the spec dialog, then the group order. */
    @Test
    public void memberOpensAGroupFromTheGroupGoods() throws Exception {
        // Set before the list opens, so every screen in this flow starts as a member.
        member();
        CollageListActivity list = open(CollageListActivity.class, intent(CollageListActivity.class));
        ListView goods = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // The adapter is null until the first page of goods arrives, so both the adapter and its
        // row count are awaited.
        ShopServerSupport.await(() -> goods.getAdapter() != null && ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter().getCount() > 0);
        View good = row(goods, 0);
        // The good is a three-person group, and one person has joined so far.
        assertEquals("3人团", ((TextView) good.findViewById(R.id.tv_group_num)).getText().toString());
        assertEquals("1人已团", ((TextView) good.findViewById(R.id.tv_people_num)).getText().toString());
        good.performClick();
        // getNextStartedActivity removes the intent the row click started, so a later call sees
        // only newer screens.
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals("1102", detailIntent.getStringExtra("goodId"));

        // The controller is kept so the page can be destroyed at the end of the test.
        ActivityController<WareGroupDetailActivity> page = Robolectric.buildActivity(WareGroupDetailActivity.class, detailIntent).setup();
        WareGroupDetailActivity detail = page.get();
        TextView join = detail.findViewById(R.id.tv_join);
        ShopServerSupport.await(() -> join.getText().toString().startsWith("1人在开团"));
        ShopServerSupport.settle();
        detail.findViewById(R.id.r_open_group).performClick();
        // Opening a group shows the spec dialog; r_dlg_ok confirms it with the spec it shows.
        Dialog spec = ShadowDialog.getLatestDialog();
        spec.findViewById(R.id.r_dlg_ok).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // step still gets it.
        ShopServerSupport.await(() -> shadowOf(detail).peekNextStartedActivity() != null);

        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(AddOrderActivity.class.getName(), order.getComponent().getClassName());
        // Opening a group carries activityType "5" and no commanderId, while joining one carries
        // the group's commanderId.
        assertEquals("5", order.getStringExtra("activityType"));
        assertNotNull(order.getStringExtra("shopCartIds"));
        assertNull(order.getStringExtra("commanderId"));

        page.destroy();
        // After destroy, no receiver for "com.aiyi.refresh" is left registered by the page.
        assertTrue(shadowOf(detail.getApplication()).getReceiversForIntent(new Intent("com.aiyi.refresh")).isEmpty());
    }

    /** A member joins the open group from the list of groups; its page shows the people, the seats and the time left. */
    @Test
    public void memberJoinsAnOpenGroupAndSeesItsPeopleAndTimeLeft() throws Exception {
        member();
        UserListActivity groups = open(UserListActivity.class, intent(UserListActivity.class, "goodId", "1102", "number", "1"));
        ListView list = ((PullToRefreshListView) groups.findViewById(R.id.listview)).getRefreshableView();
        ShopServerSupport.await(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        View row = row(list, 0);
        // With one of three seats taken, two are still missing.
        assertEquals("茶友阿青", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("还差2人成团", ((TextView) row.findViewById(R.id.tv_join_people)).getText().toString());
        String left = ((TextView) row.findViewById(R.id.tv_time)).getText().toString();
        // The regex takes 20:00:00 or any value from 19:59:00 to 19:59:59, so up to a minute may
        // pass between the group's creation and the row's drawing.
        assertTrue(left, left.matches("剩余 (19:59:\\d\\d|20:00:00)"));

        row.performClick();
        Intent groupIntent = shadowOf(groups).getNextStartedActivity();
        // The group's commanderId, read here so the join order can be matched to it later.
        String commanderId = groupIntent.getStringExtra("commanderId");
        CollageDetailActivity group = open(CollageDetailActivity.class, groupIntent);
        GridView people = group.findViewById(R.id.gridview);
        ShopServerSupport.await(() -> people.getAdapter() != null);
        // The people grid has three cells for this three-person group.
        assertEquals(3, people.getAdapter().getCount());
        assertEquals("离成团还差2人", ((TextView) group.findViewById(R.id.tv_people_team)).getText().toString());
        assertEquals("去参团", ((TextView) group.findViewById(R.id.tv_add_join)).getText().toString());

        // The row built earlier still carries the list screen's listener, so clicking tv_go starts
        // the join from the list screen.
        row.findViewById(R.id.tv_go).performClick();
        ShopServerSupport.await(() -> shadowOf(groups).peekNextStartedActivity() != null);
        Intent order = shadowOf(groups).getNextStartedActivity();
        assertEquals(AddOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(commanderId, order.getStringExtra("commanderId"));
    }

    /** Joining is for members: a non-member gets the membership offer, and the server refuses one the app took for a member. */
    @Test
    public void onlyMembersJoin() throws Exception {
        // Without member(), the stored flag is unset and the screen treats the user as a
        // non-member, so tv_go opens popupWindow_vip instead of sending the join.
        UserListActivity groups = open(UserListActivity.class, intent(UserListActivity.class, "goodId", "1102", "number", "1"));
        ListView list = ((PullToRefreshListView) groups.findViewById(R.id.listview)).getRefreshableView();
        ShopServerSupport.await(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        row(list, 0).findViewById(R.id.tv_go).performClick();
        assertTrue(groups.popupWindow_vip.isShowing());

        // Only the stored flag changes while the server's user stays a non-member, so the app
        // sends the join and the server refuses it with the toast and no screen starts.
        SPUtils.setValues("friendsQualified", "1");
        // The screen is reopened because BaseActivity reads the stored flag only in onCreate.
        groups = open(UserListActivity.class, intent(UserListActivity.class, "goodId", "1102", "number", "1"));
        ListView again = ((PullToRefreshListView) groups.findViewById(R.id.listview)).getRefreshableView();
        ShopServerSupport.await(() -> again.getAdapter() != null && ((HeaderViewListAdapter) again.getAdapter()).getWrappedAdapter().getCount() > 0);
        row(again, 0).findViewById(R.id.tv_go).performClick();
        ShopServerSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("开团、参团仅限会员", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(groups).getNextStartedActivity());
    }

    /** With no group orders, my groups hands over to the recommended group goods. */
    @Test
    public void myGroupsWithoutOrdersShowTheRecommendedGroupGoods() throws Exception {
        // No member() and no orders here: the screen starts MyCollageListActivity and finishes
        // itself.
        MyCollageActivity mine = open(MyCollageActivity.class, intent(MyCollageActivity.class));
        ShopServerSupport.await(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(MyCollageListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(mine.isFinishing());
    }

    /**
     * The joined group's order: placed at the group's price, paid from the wallet, then in my
     * groups with the group still open, and its order screen counting the group's people.
     */
    @Test
    public void aJoinedGroupsOrderIsPaidAndShownInMyGroups() throws Exception {
        member();
        synchronized (server) {
            // A default address and a wallet balance of 200 let the checkout fill in the address
            // and let the wallet cover the 98.00 total.
            Map<String, Object> address = new LinkedHashMap<>();
            address.put("id", String.valueOf(server.store().nextId()));
            address.put("addressType", 1);
            address.put("isDefault", "1");
            address.put("name", "张三");
            address.put("mobileNumber", "13900001111");
            address.put("province", "广东省");
            address.put("city", "广州市");
            address.put("district", "天河区");
            address.put("address", "体育西路1号");
            server.store().records(user, "addresses").add(address);
            server.setBalance(user.id, new BigDecimal("200"));
        }
        UserListActivity groups = open(UserListActivity.class, intent(UserListActivity.class, "goodId", "1102", "number", "1"));
        ListView list = ((PullToRefreshListView) groups.findViewById(R.id.listview)).getRefreshableView();
        ShopServerSupport.await(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        row(list, 0).findViewById(R.id.tv_go).performClick();
        ShopServerSupport.await(() -> shadowOf(groups).peekNextStartedActivity() != null);

        AddOrderActivity checkout = open(AddOrderActivity.class, shadowOf(groups).getNextStartedActivity());
        TextView total = checkout.findViewById(R.id.tv_count_price);
        // The total is empty until the checkout's answers arrive, so its text length is awaited.
        ShopServerSupport.await(() -> total.getText().length() > 0);
        ShopServerSupport.settle();
        // The group price, 88.00, and the mail freight.
        assertEquals("98.00", total.getText().toString());
        checkout.findViewById(R.id.tv_go_count).performClick();
        ShopServerSupport.await(() -> shadowOf(checkout).peekNextStartedActivity() != null);
        // Placing the order starts the next screen with the new order's orderNo, which the payment
        // and the order screen use.
        String orderNo = shadowOf(checkout).getNextStartedActivity().getStringExtra("orderNo");
        Map<String, Object> placed;
        synchronized (server) {
            // The user had no orders before, so index 0 is the one just placed.
            placed = server.store().records(user, "orders").get(0);
        }
        assertEquals("5", placed.get("activityType"));
        assertEquals("88.00", placed.get("goodAmt"));

        // A one-element array holds the answer, since the callback can only write into an
        // effectively final variable.
        String[] paid = new String[1];
        MyPostUtil wallet = MyUtils.creat();
        wallet.pS("token", SPUtils.getTK());
        wallet.pS("orderNo", orderNo);
        // payType "2" pays the order from the wallet balance set above.
        wallet.pS("payType", "2");
        wallet.post("https://app.shop.example/app/order/pay", (json, tag) -> paid[0] = json, 1,
                Robolectric.buildActivity(Activity.class).setup().get(), false);
        ShopServerSupport.await(() -> paid[0] != null);

        MyCollageActivity mine = open(MyCollageActivity.class, intent(MyCollageActivity.class));
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.listview)).getRefreshableView();
        ShopServerSupport.await(() -> rows.getAdapter() != null && ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
        // The stored numbers the group order shows with after payment; they are compared as the
        // server returns them.
        assertEquals(6, mine.list.get(0).orderState);
        assertEquals("2", mine.list.get(0).participation);
        // The row shows the retail price, 118.00, not the 88.00 paid at the group price.
        assertEquals("零售价¥ 118.00", ((TextView) row(rows, 0).findViewById(R.id.tv_price)).getText().toString());

        CollageOrderActivity order = open(CollageOrderActivity.class, intent(CollageOrderActivity.class, "orderNo", orderNo));
        TextView group = order.findViewById(R.id.tv_group);
        ShopServerSupport.await(() -> group.getVisibility() == View.VISIBLE);
        // The seeded group had one person; this user's paid join makes 1 + 1 = 2.
        assertTrue(group.getText().toString().startsWith("已有2人参团"));
    }

    /** Add to cart from a group good's page puts the SKU in the cart and stays on the page. */
    @Test
    public void addToCartFromAGroupGoodStaysOnItsPage() throws Exception {
        WareGroupDetailActivity detail = groupGood();
        // Adding to cart goes through the same spec dialog, confirmed with r_dlg_ok.
        detail.findViewById(R.id.tv_add_shop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.r_dlg_ok).performClick();
        ShopServerSupport.await(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only a toast follows; no screen is started.
        assertNull(shadowOf(detail).getNextStartedActivity());
        synchronized (server) {
            // The cart's only line holds SKU 2102, the one confirmed in the dialog.
            assertEquals("2102", server.store().records(user, "cart").get(0).get("skuId"));
        }
    }

    /** Buy now at the general price: the chosen SKU goes to the cart screen. */
    @Test
    public void buyNowAtTheGeneralPriceTakesTheSku() throws Exception {
        WareGroupDetailActivity detail = groupGood();
        // Buying now at the general price also uses the spec dialog, and then starts ShopActivity
        // rather than the group order.
        detail.findViewById(R.id.r_liji).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.r_dlg_ok).performClick();
        ShopServerSupport.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(ShopActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
