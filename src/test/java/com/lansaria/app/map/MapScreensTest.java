package com.lansaria.app.map;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.bean.AddressBean;
import com.lansaria.app.bean.StoreBean;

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
public class MapScreensTest {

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
    public void mapScreensOpenFromTheirCallersIntentsAndBackCloses() throws Exception {
        AddressBean address = new AddressBean();
        address.longitude = "120.155070";
        address.latitude = "30.274085";
        address.addressLocation = "杭州市";
        address.address = "1号";
        StoreBean store = new StoreBean();
        store.longitude = "120.16";
        store.latitude = "30.28";
        Intent orderMap = intent(OrderMapActivity.class, "flag", "0");
        orderMap.putExtra("addressBean", address);
        orderMap.putExtra("storeBean", store);
        Intent[] intents = {
                intent(MapPoiActivity.class, "city", "杭州市", "area", "", "provice", "浙江省", "cityId", "1", "provinceId", "1", "districtId", "1"),
                intent(SelectMapActivity.class, "shopId", "1", "flag", "0", "hideStore", "1"),
                orderMap,
        };
        for (Intent intent : intents) {
            opensAndBackCloses(intent);
        }
    }
}
