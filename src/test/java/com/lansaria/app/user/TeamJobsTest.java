/*
 * Drives the team, achievement and statistics screens under Robolectric against a local shop
 * server that setUp starts and logs in to, and that tearDown stops. memberOrder writes a paid
 * order straight into a team member's records while holding the server's lock, and the screens
 * then fetch it through their normal requests. Each test waits with ShopServerSupport.await for
 * the asynchronous replies before it asserts. pick and collect drive the date dialog: they gather
 * its NumberPicker wheels in layout order, set year, month and day, and confirm.
 */
package com.lansaria.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class TeamJobsTest {

    /**
     * A fresh server for each test, shared by setUp, the order helper and tearDown.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        ShopServerSupport.logIn(server, "13800138000");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /** A paid order of a team member (wallet.json's team), of 2 × 正山小种, as the order area keeps it. */
    private void memberOrder(String mobile, String payAmt, int state, String shopId, String createTime) {
        // Holding the server's lock keeps this insert from interleaving with a reply the server is
        // building from the same records.
        synchronized (server) {
            User member = server.store().userByMobile(mobile);
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("skuId", "502");
            line.put("goodId", "52");
            line.put("goodName", "正山小种");
            line.put("propertyValues", "100g");
            line.put("imageUrl", "/goods/52.png");
            line.put("num", 2);
            List<Map<String, Object>> details = new ArrayList<>();
            details.add(line);
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderNo", "T" + server.store().nextId());
            order.put("orderState", state);
            order.put("activityType", "0");
            order.put("shopId", shopId);
            order.put("payAmt", payAmt);
            order.put("createTime", createTime);
            order.put("details", details);
            server.store().records(member, "orders").add(order);
        }
    }

    @Test
    public void teamShowsItsMembersTheirOrdersAndAMembersProfile() throws Exception {
        memberOrder("13900000001", "60.00", 4, "1", "2026-11-05 12:00:00");
        memberOrder("13900000002", "15.00", 2, "7", "2026-12-02 09:00:00");
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        // The list and the header text are filled separately, so the wait covers both before
        // either is asserted.
        ShopServerSupport.await(() -> team.list.size() == 2 && team.tv_all.getText().toString().contains("2"));

        // Two members have orders, and the total is 60.00 + 15.00 = 75.00.
        assertEquals("全部 (2)", team.tv_all.getText().toString());
        assertEquals("¥75.00", team.tv_price.getText().toString());
        assertEquals("2", team.tv_hava_order.getText().toString());

        // iv_select opens the search dialog, and the dialog's own views are reached through its
        // decor view.
        team.findViewById(R.id.iv_select).performClick();
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.et_phone)).setText("13900000002");
        search.findViewById(R.id.tv_soso).performClick();
        // The profile popup turns visible only once the lookup reply is handled, so its texts are
        // read after that.
        ShopServerSupport.await(() -> team.view_pop.getVisibility() == View.VISIBLE);
        assertEquals("阿青", team.tv_name_pop.getText().toString());
        assertEquals("茶友", team.tv_level_name_pop.getText().toString());

        ListView rows = team.listView.getRefreshableView();
        // The member list's order is not fixed here, so the row index is chosen by nickname;
        // getChildAt also counts header views, hence the header offset added next.
        int xiaoYe = "小叶".equals(team.list.get(0).nickName) ? 0 : 1;
        View row = rows.getChildAt(rows.getHeaderViewsCount() + xiaoYe);
        assertNotNull("the member's row shows in the list", row);
        // A height above zero shows the row was actually laid out and not merely attached.
        assertTrue(row.getHeight() > 0);
        row.performClick();
        // The intent the row click started is handed to a new MyInfoActivity, so the profile opens
        // with exactly what the team screen passed.
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class,
                shadowOf(team).getNextStartedActivity()).setup().get();
        ShopServerSupport.await(() -> info.tv_four.getText().toString().startsWith("¥"));
        // Only this member's single 60.00 order counts, shown with a space after the currency
        // sign.
        assertEquals("¥ 60.00", info.tv_four.getText().toString());
    }

    @Test
    public void achievementCountsTheOrdersOfTheChosenDaysByLevelAndTheTotalsAddUp() throws Exception {
        // One member with two orders, 60.00 and 40.00, in consecutive months; before any range is
        // picked, both are counted.
        memberOrder("13900000001", "60.00", 4, "1", "2026-11-05 12:00:00");
        memberOrder("13900000001", "40.00", 3, "1", "2026-12-02 09:00:00");
        MyAchievementActivity achievement = Robolectric.buildActivity(MyAchievementActivity.class).setup().get();
        ShopServerSupport.await(() -> "2".equals(achievement.tv_order_num.getText().toString()));

        // The picked range covers only the first order's month, so the count drops from 2 to 1.
        pick(achievement, R.id.tv_starttime, 2026, 11, 1);
        pick(achievement, R.id.tv_endtime, 2026, 11, 30);
        ShopServerSupport.await(() -> "1".equals(achievement.tv_order_num.getText().toString()));
        // The second row of the by-level list then holds one member with that 60.00 order.
        assertEquals("1", achievement.list.get(1).team);
        assertEquals("60.00", achievement.list.get(1).payAmt);

        // The statistics screen takes no date range, so its team sum is 60.00 + 40.00 = 100.00
        // over the 2 members.
        MyStatisticsActivity statistics = Robolectric.buildActivity(MyStatisticsActivity.class).setup().get();
        TextView teamSum = statistics.findViewById(R.id.tv_achievement_num);
        ShopServerSupport.await(() -> "100.00".equals(teamSum.getText().toString()));
        assertEquals("2", ((TextView) statistics.findViewById(R.id.tv_team_num)).getText().toString());
        assertEquals("0.00", ((TextView) statistics.findViewById(R.id.tv_num)).getText().toString());
    }

    /** Taps the date label and picks the day on the date wheel. */
    private static void pick(MyAchievementActivity screen, int label, int year, int month, int day) {
        screen.findViewById(label).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        // Wheels arrive in depth-first layout order, taken here as year, month, day.
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        // Pressing the positive button applies the choice, which the later await then sees
        // reflected in the order count.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A NumberPicker is itself a ViewGroup, so testing for it first stops the walk from descending
     * into the wheel's own inner views.
     */
    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
