package com.lansaria.app.peas;

import static com.lansaria.app.Screens.openUnder;

import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.drink.DrinkActivity;
import com.lansaria.app.drink.DrinkOrderActivity;
import com.lansaria.app.turn.TurnTableActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class PeasScreensTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        ShopServerSupport.logIn(server, "13800000001");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    @Test
    public void peasDrawAndDrinkScreensOpenFromTheirCallersIntents() throws Exception {
        openUnder("我的亲密豆", MyPeasWareActivity.class);
        openUnder("赚取亲密豆", ObtainSignActivity.class);
        openUnder("兑换订单", PeasConfireActivity.class, "CoutPrice", "10", "aaa", "200");
        openUnder("亲密豆明细", PeasListActivity.class);
        openUnder("亲密豆排行榜", SeniorityActivity.class);
        openUnder("每日签到", SignNewActivity.class);
        openUnder("Mall开心大转盘", TurnTableActivity.class);
        openUnder("到店福利", DrinkActivity.class);
        openUnder("饮品订单", DrinkOrderActivity.class);
    }
}
