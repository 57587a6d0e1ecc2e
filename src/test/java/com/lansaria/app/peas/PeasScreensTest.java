/*
 * Exercises the bean screens under Robolectric, covering earning, signing in, the log, the ranking
 * and exchanging goods, with a fresh server and login for each test. The helpers beans(), earn()
 * and records() wrap store access in the server's lock and use BeanArea to total or credit the
 * logged-in user's beans. Several tests seed the store first, with past sign-ins or earned beans,
 * then drive the screens and compare the bean total before and after each step.
 */
package com.lansaria.app.peas;

import static com.lansaria.app.Screens.open;
import static com.lansaria.app.Screens.openUnder;
import static com.lansaria.app.ShopServerSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.drink.DrinkActivity;
import com.lansaria.app.drink.DrinkOrderActivity;
import com.lansaria.app.order.MyOrderActivity;
import com.lansaria.app.turn.TurnTableActivity;
import com.lansaria.app.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import shopserver.ShopServer;
import shopserver.User;
import shopserver.vip.BeanArea;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class PeasScreensTest {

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
     * The current bean total for me, as BeanArea computes it from the store.
     */
    private int beans() {
        synchronized (server) {
            return BeanArea.total(server.store(), me);
        }
    }

    /** Beans the user earned before the test (as a sign-in or a prize leaves them). */
    private void earn(int number) {
        synchronized (server) {
            // The true flag is the one these tests use for a credit, which is logged under the
            // given text.
            BeanArea.beans(server.store(), me, true, number, "大转盘中奖");
        }
    }

    /**
     * The returned list is the store's own, so adding to it, as the seventh-day test does, seeds
     * the server.
     */
    private List<Map<String, Object>> records(String kind) {
        synchronized (server) {
            return server.store().records(me, kind);
        }
    }

    @Test
    public void peasDrawAndDrinkScreensOpenFromTheirCallersIntents() throws Exception {
        // openUnder takes the screen's title first. Each of the three entries must start the
        // matching screen, and the two arrays are paired by index.
        Activity mine = openUnder("我的亲密豆", MyPeasWareActivity.class);
        int[] entries = {R.id.r_draw, R.id.r_linshi, R.id.r_drink};
        Class<?>[] screens = {TurnTableActivity.class, PeasExChangeActivity.class, DrinkActivity.class};
        for (int i = 0; i < entries.length; i++) {
            mine.findViewById(entries[i]).performClick();
            Intent next = shadowOf(mine).getNextStartedActivity();
            assertNotNull(screens[i].getSimpleName(), next);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        openUnder("赚取亲密豆", ObtainSignActivity.class);
        openUnder("兑换订单", PeasConfireActivity.class, "CoutPrice", "10", "aaa", "200");
        openUnder("亲密豆明细", PeasListActivity.class);
        openUnder("亲密豆排行榜", SeniorityActivity.class);
        openUnder("每日签到", SignNewActivity.class);
        openUnder("开心大转盘", TurnTableActivity.class);
        openUnder("到店福利", DrinkActivity.class);
        openUnder("饮品订单", DrinkOrderActivity.class);
    }

    /** Sign in from the beans screen, once; the beans log and the ranking show it. */
    @Test
    public void signInShowsInTheLogAndRanking() throws Exception {
        ObtainSignActivity obtain = open(ObtainSignActivity.class);
        // Waits for the key and the button text that the loaded sign state gives before clicking.
        await(() -> obtain.key != null && "签到".equals(obtain.tv_sign_sumbit.getText().toString()));
        obtain.tv_sign_sumbit.performClick();
        // After the click the button text changes and the count shows 1, the bean from this first
        // sign-in.
        await(() -> "已签到".equals(obtain.tv_sign_sumbit.getText().toString())
                && "1".equals(obtain.tv_peas_num.getText().toString()));

        MyPeasWareActivity mine = open(MyPeasWareActivity.class);
        mine.findViewById(R.id.r_more).performClick();
        PeasListActivity log = Robolectric.buildActivity(PeasListActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        // The log holds exactly the one sign-in record.
        await(() -> log.list.size() == 1);
        assertEquals("每日签到", log.list.get(0).text);
        assertEquals("1", log.list.get(0).intimacyNumber);

        SeniorityActivity ranks = open(SeniorityActivity.class);
        await(() -> !ranks.list.isEmpty());
        // The ranking's first entry is this user, holding the one bean.
        assertEquals(me.nickName, ranks.list.get(0).nickName);
        assertEquals("1", ranks.list.get(0).intimacyNumber);
    }

    /**
     * After six days signed, today's sign-in is the seventh: its points and an extra drawn in the
     * rule's range. A second sign-in on the day is refused, and the newbie box stays shut while a
     * newbie task is undone.
     */
    @Test
    public void theSeventhDayAddsItsExtraAndASecondSignInIsRefused() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Six past sign-ins, from six days back down to one day back, with point and
        // persistentDays running from 1 to 6, so today is day seven. add(0) inserts at the front,
        // so yesterday's record ends up first.
        for (int back = 6; back >= 1; back--) {
            Map<String, Object> sign = new LinkedHashMap<>();
            sign.put("date", day.format(new Date(System.currentTimeMillis() - back * 86400000L)));
            sign.put("createTime", sign.get("date") + " 09:00:00");
            sign.put("point", String.valueOf(7 - back));
            sign.put("extraPoint", "0");
            sign.put("persistentDays", String.valueOf(7 - back));
            records("signs").add(0, sign);
        }
        // The server is seeded with 1, and a second Random with the same seed predicts its draw; 5
        // + nextInt(6) lies between 5 and 10.
        server.setRandom(new Random(1));
        int extra = 5 + new Random(1).nextInt(6);
        me.areaCity = "杭州市";
        ObtainSignActivity obtain = open(ObtainSignActivity.class);
        // The wait requires cityExpert to be 1 as well as all six sign records to be loaded.
        await(() -> obtain.list.size() == 6 && obtain.cityExpert == 1);
        obtain.tv_sign_sumbit.performClick();
        await(() -> obtain.list.size() == 7);
        // Seven points for day seven plus the extra. The second sumbit is refused and leaves the
        // total unchanged.
        assertEquals(7 + extra, beans());
        obtain.sumbit();
        await(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7 + extra, beans());

        // Opening the newbie box while tasks are undone is refused, gives nothing and writes no
        // award record.
        obtain.sumbitTask();
        await(() -> "新手任务未全部完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(7 + extra, beans());
        assertTrue(records("newTaskAward").isEmpty());
    }

    /** Chooses the first good beans buy, confirms it with an address and places the order. */
    private PeasConfireActivity exchangeFirstGood() throws Exception {
        // The exchange list loads for shop 1 through the saved shopId.
        SPUtils.setValues("shopId", "1");
        PeasExChangeActivity goods = open(PeasExChangeActivity.class);
        await(() -> goods.list.size() == 2);
        ListView list = goods.listview;
        // Checking the first good's box sets the total to 30 beans.
        list.getAdapter().getView(0, null, list).findViewById(R.id.cb_select).performClick();
        assertEquals("30", goods.tv_count.getText().toString());
        goods.findViewById(R.id.tv_go).performClick();
        PeasConfireActivity confirm = Robolectric.buildActivity(PeasConfireActivity.class,
                shadowOf(goods).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.rl_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        // The address picker is answered with RESULT_OK and an address the server keeps for me, as
        // a picker would return it.
        shadowOf(confirm).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("addressBean", ShopServerSupport.keepAddress(server, me)));
        confirm.findViewById(R.id.tv_go_count).performClick();
        return confirm;
    }

    /** Goods bought with beans: the order goes to the chosen address and the beans are taken. */
    @Test
    public void exchangeGoodsForBeans() throws Exception {
        earn(100);
        PeasConfireActivity confirm = exchangeFirstGood();
        await(confirm::isFinishing);
        assertEquals(MyOrderActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // 100 beans earned less the 30-bean good leaves 70.
        assertEquals(70, beans());
        Map<String, Object> order = records("orders").get(0);
        assertEquals("4", order.get("activityType"));
        assertEquals("南山路1号", order.get("address"));
        // The exchange order carries activityType "4", and discountIntimacy records the 30 beans
        // spent.
        assertEquals("30", order.get("discountIntimacy"));
    }

    /** An exchange is refused when the beans fall short, and nothing is taken. */
    @Test
    public void anExchangeIsRefusedWhenBeansFallShort() throws Exception {
        earn(20);
        PeasConfireActivity confirm = exchangeFirstGood();
        await(() -> "亲密豆不足".equals(ShadowToast.getTextOfLatestToast()));
        // 20 beans is below the 30 the good costs, so the total stays 20 and no order is made.
        assertEquals(20, beans());
        assertTrue(records("orders").isEmpty());
    }

    /** A per-order bean limit the server sends with decimals ("500.00") still gives each card its cash-off text. */
    @Test
    public void aDecimalPerOrderLimitStillShowsTheCashOffOnACard() throws Exception {
        synchronized (server) {
            // The first deduction rule in the server data, with both of its limits set as decimal
            // strings.
            Map<String, Object> rule = server.data().list("orders", "intimacyDeductRule").get(0);
            rule.put("singleOrderMax", "500.00");
            rule.put("singleDayMax", "300.00");
        }
        MyPeasWareActivity mine = open(MyPeasWareActivity.class);
        await(() -> !mine.listLike.isEmpty());
        // The first card, built from the grid adapter, must still carry its cash-off text.
        View card = mine.gv.getAdapter().getView(0, null, mine.gv);
        assertTrue(((TextView) card.findViewById(R.id.tv_activity_meno)).getText().toString().startsWith("最高可抵现"));
    }
}
