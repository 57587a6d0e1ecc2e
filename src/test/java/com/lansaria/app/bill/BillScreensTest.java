package com.lansaria.app.bill;

import static org.junit.Assert.assertTrue;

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
public class BillScreensTest {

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

    @SuppressWarnings("unchecked")
    private static void opensAndBackCloses(Intent intent) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShopServerSupport.settle();
        activity.findViewById(R.id.ima_title_back).performClick();
        assertTrue(screen.getSimpleName(), activity.isFinishing());
    }

    @Test
    public void billScreensOpenFromTheirCallersIntentsAndBackCloses() throws Exception {
        Intent[] intents = {
                intent(BillRecordActivity.class),
                intent(BillDetailActivity.class, "id", "1"),
                intent(OpenBillActivity.class, "countMoney", "20.0", "orderNos", "N1"),
        };
        for (Intent intent : intents) {
            opensAndBackCloses(intent);
        }
    }
}
