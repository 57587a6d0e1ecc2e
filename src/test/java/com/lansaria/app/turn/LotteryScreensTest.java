/*
 * Exercises the prize-wheel flow against the shop server with a logged-in user. The user's bean
 * total and records are read straight from the server's store under the server's lock. The wheel
 * screen is reached the way a user reaches it, from the beans screen's draw entry, and later
 * screens are built from the intents earlier screens start. The server's random source is seeded
 * in each test so each draw's prize is fixed: seed 57 gives the cup, and seed 18 gives the prize
 * asserted at the end of the second test.
 */
package com.lansaria.app.turn;

import static com.lansaria.app.Screens.open;
import static com.lansaria.app.ShopServerSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.order.LuckyOrderActivity;
import com.lansaria.app.peas.MyPeasWareActivity;
import com.lansaria.app.wallet.DrawRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;
import java.util.Random;

import shopserver.ShopServer;
import shopserver.User;
import shopserver.vip.BeanArea;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class LotteryScreensTest {

    private ShopServer server;
    private User me;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        me = ShopServerSupport.logIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /**
     * Returns the store's list for the named kind, such as "draws", "beans" or "awardOrders" as
     * used below.
     */
    private List<Map<String, Object>> records(String kind) {
        synchronized (server) {
            return server.store().records(me, kind);
        }
    }

    /**
     * The user's current bean total as BeanArea computes it from the store.
     */
    private int beans() {
        synchronized (server) {
            return BeanArea.total(server.store(), me);
        }
    }

    /** The lottery screen, opened from the beans screen's draw entry. */
    private TurnTableActivity table() throws Exception {
        MyPeasWareActivity mine = open(MyPeasWareActivity.class);
        // The wheel is opened from the intent the draw entry starts, so the extras it receives are
        // the ones the beans screen really sends.
        mine.findViewById(R.id.r_draw).performClick();
        TurnTableActivity table = Robolectric.buildActivity(TurnTableActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        // Pending work is settled so the wheel's opening requests finish before the caller draws.
        ShopServerSupport.settle();
        return table;
    }

    /**
     * Writes a bean record of the given number for this user, labelled as a daily sign-in; the
     * tests use it to fund paid draws.
     */
    private void earn(int number) {
        synchronized (server) {
            BeanArea.beans(server.store(), me, true, number, "每日签到");
        }
    }

    /**
     * A draw for beans wins the cup (the seeded chance falls in its odds); it shows in my draw
     * records and among the prizes to send, where an address claims it.
     */
    @Test
    public void drawAPrizeAndClaimItWithAnAddress() throws Exception {
        server.setRandom(new Random(57));
        // Ten beans are earned so the draw can be paid for; the second test shows that one paid
        // draw takes exactly ten.
        earn(10);
        TurnTableActivity table = table();
        table.sumbit();
        await(() -> records("draws").size() == 1);
        assertEquals("定制茶杯", records("draws").get(0).get("prize"));

        DrawRecordActivity record = open(DrawRecordActivity.class);
        ListView rows = ((PullToRefreshListView) record.findViewById(R.id.listview)).getRefreshableView();
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so the row count
        // is read from the wrapped adapter.
        await(() -> rows.getAdapter() != null && ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
        View row = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows);
        assertEquals("定制茶杯", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        table.findViewById(R.id.tv_draw_order).performClick();
        LuckyOrderActivity lucky = Robolectric.buildActivity(LuckyOrderActivity.class,
                shadowOf(table).getNextStartedActivity()).setup().get();
        ListView awards = lucky.findViewById(R.id.listview);
        await(() -> awards.getAdapter() != null && awards.getAdapter().getCount() == 1);
        TextView button = awards.getAdapter().getView(0, null, awards).findViewById(R.id.tv_btn);
        assertEquals("填写地址", button.getText().toString());
        button.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(lucky).getNextStartedActivityForResult();
        // The address picker is answered with an address saved for this user on the server, passed
        // under the key the picker's result uses.
        shadowOf(lucky).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("addressBean", ShopServerSupport.keepAddress(server, me)));
        // Each poll rebuilds row 0 from the adapter's current data, so the test waits until the
        // button text changes after the claim.
        await(() -> "待发货".equals(((TextView) awards.getAdapter().getView(0, null, awards).findViewById(R.id.tv_btn)).getText().toString()));
        // The claimed award order stores the address's street line as its receiver address.
        assertEquals("南山路1号", records("awardOrders").get(0).get("receiverAddress"));
    }

    /**
     * The day's free draw takes no beans and there is one a day; a draw for beans is refused when
     * they fall short and takes the table's price otherwise.
     */
    @Test
    public void aFreeDrawADayThenDrawsThatTakeBeans() throws Exception {
        server.setRandom(new Random(18));
        TurnTableActivity table = table();
        // drawTimes is set directly on the screen to offer one free draw, so this first draw needs
        // no beans.
        table.drawTimes = 1;
        table.sumbit();
        await(() -> records("draws").size() == 1);
        // A second draw follows at once; the draw count staying at one shows that no second draw
        // of the day was recorded.
        table.sumbit();
        ShopServerSupport.settle();
        assertEquals(1, records("draws").size());
        // With no free draw and no beans, a paid draw must be refused as well.
        table.drawTimes = 0;
        table.sumbit();
        ShopServerSupport.settle();
        assertEquals(1, records("draws").size());
        earn(10);
        table.sumbit();
        await(() -> records("draws").size() == 2);
        // The total goes from the 10 earned to 0, so one paid draw costs 10 beans.
        assertEquals(0, beans());
        // Index 0 holds the draw's deduction rather than the earlier credit, so the store lists
        // bean records newest first.
        assertEquals("大转盘抽奖", records("beans").get(0).get("text"));
        assertEquals("谢谢参与", records("draws").get(0).get("prize"));
    }
}
