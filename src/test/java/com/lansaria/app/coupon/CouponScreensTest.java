package com.lansaria.app.coupon;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;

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
public class CouponScreensTest {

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

    private static Intent to(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Each coupon screen, opened as its caller opens it, finds every view it looks up and takes the server's answers. */
    @Test
    public void couponScreensInflateAndTakeTheirAnswers() throws Exception {
        Intent[] intents = {
                to(CouponCenterActivity.class),
                to(MyCouponActivity.class),
                to(CouponDetailActivity.class, "couponsUserId", "1"),
                to(PresentCouPonActivity.class, "title", "满减券", "name", "茶饮", "condtion", "满20可用", "price", "5", "userCouponsId", "1"),
        };
        for (Intent intent : intents) {
            Activity screen = Robolectric.buildActivity(screenClass(intent), intent).setup().get();
            ShopServerSupport.settle();
            assertNotNull(intent.getComponent().getShortClassName(), screen.findViewById(R.id.ima_title_back));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
