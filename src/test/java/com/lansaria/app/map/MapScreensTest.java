package com.lansaria.app.map;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lansaria.app.R;
import com.lansaria.app.Screens;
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

    /** Each map screen, opened as its caller opens it, finds every view it looks up; its back button closes it. */
    @Test
    public void mapScreensOpenFromTheirCallersIntentsAndBackCloses() throws Exception {
        Activity[] screens = {
                Screens.open(SelectMapActivity.class, "shopId", "1", "flag", "0", "hideStore", "1"),
                orderMap()
        };
        for (Activity screen : screens) {
            screen.findViewById(R.id.ima_title_back).performClick();
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    /** As ShopActivity opens it: the delivery address and the store, with flag "0". */
    private static Activity orderMap() throws InterruptedException {
        AddressBean address = new AddressBean();
        address.longitude = "120.155070";
        address.latitude = "30.274085";
        address.addressLocation = "杭州市";
        address.address = "1号";
        StoreBean store = new StoreBean();
        store.longitude = "120.16";
        store.latitude = "30.28";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMapActivity.class)
                .putExtra("addressBean", address).putExtra("storeBean", store).putExtra("flag", "0");
        Activity activity = Robolectric.buildActivity(OrderMapActivity.class, intent).setup().get();
        ShopServerSupport.settle();
        return activity;
    }
}
