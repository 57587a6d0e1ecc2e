package com.lansaria.app.order;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class OrderScreensTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        ShopServerSupport.logIn(server, "13800000007");
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    private static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    @Test
    public void orderScreensOpenFromTheirCallersIntentsAndBackCloses() throws Exception {
        Intent[] intents = {
                intent(MyOrderActivity.class),
                intent(SelfOrderActivity.class),
                intent(GiftOrderActivity.class),
                intent(MyOderDetailActivity.class, "orderNo", "N1", "orderId", "1", "activityType", "0"),
                intent(GiftOrderDetailActivity.class, "orderNo", "N1", "orderId", "1"),
                intent(EvaluateActivity.class, "orderId", "1", "orderNo", "N1"),
                intent(DistributionActivity.class, "orderNo", "N1"),
                intent(LogisticsActivity.class, "pic", "", "warename", "茶", "com", "", "no", "SF1"),
                intent(PayActivity.class, "orderNo", "N1", "id", "1", "type", "0"),
                intent(PaySuccessActivity.class, "orderNo", "N1"),
                intent(GiftSuccessActivity.class, "orderNo", "N1"),
                intent(SureConfirActivity.class, "orderNo", "N1", "orderId", "1"),
                intent(AddOrderActivity.class, "shopCartIds", "1", "shopId", "1", "type", "1"),
                intent(ShopActivity.class),
                intent(WXPayEntryActivity.class),
        };
        for (Intent intent : intents) {
            Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            ShopServerSupport.settle();
            screen.findViewById(R.id.ima_title_back).performClick();
            assertTrue(intent.getComponent().getShortClassName(), screen.isFinishing());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
