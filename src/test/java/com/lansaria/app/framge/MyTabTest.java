/*
 * Drives the home screen's fourth tab, the MyFragment tagged "tab3", under Robolectric against a
 * ShopServer that is started and logged into afresh for each test. Orders are written straight
 * into the logged-in user's store records under the server's lock. The tests then check the
 * fragment's counters, banner list and function grid once the screen has loaded. Grid entries are
 * clicked by adapter position, so the tests rely on the grid order: 6 opens the bill list, 1 the
 * team screen and 9 the log-off dialog. Log-off is tried twice, first with an order in state 2 and
 * then after that order is moved to state 5.
 */
package com.lansaria.app.framge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.collageWare.MyCollageListActivity;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.user.BillListActivity;
import com.lansaria.app.user.LoginActivity;
import com.lansaria.app.user.MyTeamActivity;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class MyTabTest {

    /**
     * Set in setUp and stopped in tearDown, so each test gets its own server and store.
     */
    private ShopServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        // The mobile logged in here is the one the log-off test later expects the store to no
        // longer find.
        user = ShopServerSupport.logIn(server, "13800138000");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /** An order as the order area keeps it: one line of 2 × 西湖龙井 at the origin price. */
    static Map<String, Object> order(ShopServer server, User user, int state, String createTime) {
        // The line carries only skuId, originPrice and num, and the amounts below are fixed
        // strings: 2 × 100.0 gives the 200.00 written for goodAmt, payAmt and totalAmt.
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("skuId", "501");
        line.put("originPrice", "100.0");
        line.put("num", 2);
        List<Map<String, Object>> details = new ArrayList<>();
        details.add(line);
        Map<String, Object> order = new LinkedHashMap<>();
        // The id comes from nextId, and orderNo is that id with an N in front, so id 7 gives
        // orderNo N7.
        long id = server.store().nextId();
        order.put("id", String.valueOf(id));
        order.put("orderNo", "N" + id);
        order.put("orderState", state);
        order.put("activityType", "0");
        order.put("deliveryType", "1");
        order.put("goodAmt", "200.00");
        order.put("payAmt", "200.00");
        order.put("totalAmt", "200.00");
        order.put("createTime", createTime);
        order.put("aftersaleState", 0);
        order.put("details", details);
        // The same map is returned, and the log-off test later edits its orderState under the
        // server's lock to move the order on.
        server.store().records(user, "orders").add(order);
        return order;
    }

    /** Opens the My tab and waits for the profile, the banner and the badge of the orders' state. */
    private MyFragment openMyTab(int state) throws Exception {
        // setup() runs the activity through create, start and resume, which fills the tab host
        // reached through the static Constans.mTabHost.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Index 3 is the fourth tab, whose fragment is found below by the tag "tab3".
        Constans.mTabHost.setCurrentTab(3);
        ShopServerSupport.settle();
        MyFragment my = (MyFragment) home.getSupportFragmentManager().findFragmentByTag("tab3");
        // The wait ends only when the name reads 茶友, the counter for the given state is visible
        // and the banner list datas has an entry. That counter is tv_one for state 1 and tv_two
        // for any other state, so state 2 waits on tv_two.
        ShopServerSupport.await(() -> "茶友".equals(my.tv_name.getText().toString())
                && (state == 1 ? my.tv_one : my.tv_two).getVisibility() == View.VISIBLE && my.datas.size() > 0);
        return my;
    }

    @Test
    public void myTabShowsTheProfileCountsAndBannerAndOpensItsFunctions() throws Exception {
        // With the server's lock held, the two orders are added without the server reading the
        // order list at the same time.
        synchronized (server) {
            order(server, user, 1, "2026-12-01 10:00:00");
            order(server, user, 4, "2026-11-02 10:00:00");
        }
        MyFragment my = openMyTab(1);

        // One order in state 1 and one in state 4 give a count of 1 in tv_one and in tv_four,
        // while tv_two stays GONE because no order has state 2.
        assertEquals("1", my.tv_one.getText().toString());
        assertEquals(View.GONE, my.tv_two.getVisibility());
        assertEquals("1", my.tv_four.getText().toString());
        // tv_one_price reads 0.00 even though each order carries amounts of 200.00.
        assertEquals("0.00", my.tv_one_price.getText().toString());
        assertEquals(1, my.datas.size());
        assertEquals(View.VISIBLE, my.r78.getVisibility());

        // getView builds a fresh cell for grid position 6, and its click starts the next activity,
        // which is read back through the activity's shadow.
        my.gridview_function.getAdapter().getView(6, null, my.gridview_function).performClick();
        assertEquals(BillListActivity.class.getName(),
                shadowOf(my.getActivity()).getNextStartedActivity().getComponent().getClassName());
        my.gridview_function.getAdapter().getView(1, null, my.gridview_function).performClick();
        assertEquals(MyTeamActivity.class.getName(),
                shadowOf(my.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // The start from r_pintuan is awaited with peekNextStartedActivity, which looks without
        // taking, before getNextStartedActivity takes it.
        my.getView().findViewById(R.id.r_pintuan).performClick();
        ShopServerSupport.await(() -> shadowOf(my.getActivity()).peekNextStartedActivity() != null);
        assertEquals(MyCollageListActivity.class.getName(),
                shadowOf(my.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredMemberIsOfferedRenewalBeforeTheProfileComes() throws Exception {
        // The stored value 1 is set before the home screen is built, so the r_huiyuan tap can act
        // on it while the server, held below, sends no profile.
        SPUtils.setValues("friendsQualified", "1");
        synchronized (server) { // the server answers nothing until the tap is done
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            Constans.mTabHost.setCurrentTab(3);
            // Running the main looper's pending tasks, rather than settle, lets the tab's fragment
            // attach without waiting on any server reply.
            shadowOf(Looper.getMainLooper()).idle();
            MyFragment my = (MyFragment) home.getSupportFragmentManager().findFragmentByTag("tab3");
            my.getView().findViewById(R.id.r_huiyuan).performClick();
            assertEquals("续费会员", shadowOf(home).getNextStartedActivity().getStringExtra("title"));
        }
    }

    @Test
    public void logOffIsRefusedWhileAnOrderIsUnderWayAndThenClosesTheAccount() throws Exception {
        Map<String, Object> order;
        synchronized (server) {
            order = order(server, user, 2, "2026-12-01 10:00:00");
        }
        MyFragment my = openMyTab(2);

        logOff(my);
        // The refusal appears in a new dialog, so the wait checks whether the latest dialog has
        // the tv99 view.
        ShopServerSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv99) != null);
        assertEquals("您还有未完成的订单，请完成后再注销账号",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv99)).getText().toString());

        synchronized (server) {
            // Moving the stored order to state 5 under the lock is all that changes before the
            // second attempt.
            order.put("orderState", 5);
        }
        logOff(my);
        // Log-off is over once the token from SPUtils.getTK() is empty; by then the login screen
        // has been started and the store no longer finds the user's mobile.
        ShopServerSupport.await(() -> SPUtils.getTK().isEmpty());
        Intent next = shadowOf(my.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(server.store().userByMobile("13800138000"));
    }

    /** The function grid's 账号注销, the agreement ticked, submitted and confirmed. */
    private static void logOff(MyFragment my) {
        // Position 9 opens the log-off dialog, whose agreement box is ticked before submit; tv_ok
        // is then tapped in the dialog that submit brings up, which is by then the latest dialog.
        my.gridview_function.getAdapter().getView(9, null, my.gridview_function).performClick();
        Dialog logoff = ShadowDialog.getLatestDialog();
        logoff.findViewById(R.id.iv_log_check).performClick();
        logoff.findViewById(R.id.tv_log_sumbit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
    }
}
