/*
 * Opens the map screens with the extras their callers pass, against a fresh server with one
 * logged-in user. One test clicks each screen's back button and expects it to finish. Another
 * seeds an address record and a stored store location, moves the takeout map's point, confirms,
 * and reads back the returned address. The third taps the map's centre and expects no window. The
 * orderMap helpers build OrderMapActivity as the shop screen does, with an address, a store and
 * flag "0", and then settle.
 */
package com.lansaria.app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.amap.api.maps.MapView;
import com.lansaria.app.R;
import com.lansaria.app.Screens;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.bean.AddressBean;
import com.lansaria.app.bean.StoreBean;
import com.lansaria.app.util.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class MapScreensTest {

    private ShopServer server;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
        user = ShopServerSupport.logIn(server, "13800000007");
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
            // isFinishing turns true once the click has called finish.
            screen.findViewById(R.id.ima_title_back).performClick();
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }

    /**
     * The takeout map's confirm saves the place it shows on the address, posting only that with
     * the address's id: the rest of the address stays, and the edited address goes back.
     */
    @Test
    public void confirmingTheTakeoutMapSavesItsPlaceOnTheAddress() throws Exception {
        // The stored record holds the name, mobile, type and default flag that the AddressBean
        // below leaves unset, so the returned address can only have them if the confirm changed
        // just the place and the rest came from the stored record.
        Map<String, Object> kept = new LinkedHashMap<>();
        kept.put("id", "a1");
        kept.put("userId", SPUtils.getSValues("userId"));
        kept.put("addressType", 2);
        kept.put("isDefault", "1");
        kept.put("name", "李四");
        kept.put("mobileNumber", "13900002222");
        kept.put("addressLocation", "杭州市");
        kept.put("address", "1号");
        kept.put("latitude", "30.274085");
        kept.put("longitude", "120.155070");
        synchronized (server) {
            server.store().records(user, "addresses").add(kept);
        }
        // The store chosen before, as ShopActivity keeps it; its delivery range in metres.
        SPUtils.setValues("longitude", "120.16");
        SPUtils.setValues("latitude", "30.28");
        SPUtils.setValues("deliveryArea", "3000");
        AddressBean address = new AddressBean();
        address.id = "a1";
        address.userId = SPUtils.getSValues("userId");
        address.longitude = "120.155070";
        address.latitude = "30.274085";
        address.addressLocation = "杭州市";
        address.address = "1号";
        OrderMapActivity map = orderMap(address);
        // The new point lies about 0.66 km from the store's 30.28, 120.16 (about 545 m north-south
        // and 375 m east-west), inside the 3000 m range set above.
        map.latitude = 30.2751;
        map.longitude = 120.1561;
        map.findViewById(R.id.r_queding).performClick();
        // Confirming saves the address first and then finishes, so finishing marks the end of the
        // save.
        ShopServerSupport.await(map::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        AddressBean back = (AddressBean) shadowOf(map).getResultIntent().getSerializableExtra("addressBean");
        // The doubles set on the map come back as strings: 30.2751 becomes "30.2751".
        assertEquals("30.2751", back.latitude);
        assertEquals("120.1561", back.longitude);
        assertEquals("李四", back.name);
        assertEquals("13900002222", back.mobileNumber);
    }

    /** A tap on the delivery address's own marker (at the centre, where the camera is) opens no store window. */
    @Test
    public void tappingTheAddressMarkerOpensNoWindow() throws Exception {
        Activity map = orderMap();
        MapView view = map.findViewById(R.id.map);
        assertTrue(view.getWidth() > 0);
        // The centre of the view, where the camera and the delivery address's marker are.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        // A down and an up at the same spot 50 ms apart make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // A store window would be added as a child view, so zero children means none opened.
        assertEquals(0, view.getChildCount());
    }

    /** As ShopActivity opens it: the delivery address and the store, with flag "0". */
    private static Activity orderMap() throws InterruptedException {
        // No id is set, because these screens are only opened and tapped, never saved.
        AddressBean address = new AddressBean();
        address.longitude = "120.155070";
        address.latitude = "30.274085";
        address.addressLocation = "杭州市";
        address.address = "1号";
        return orderMap(address);
    }

    private static OrderMapActivity orderMap(AddressBean address) throws InterruptedException {
        StoreBean store = new StoreBean();
        store.longitude = "120.16";
        store.latitude = "30.28";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMapActivity.class)
                .putExtra("addressBean", address).putExtra("storeBean", store).putExtra("flag", "0");
        OrderMapActivity activity = Robolectric.buildActivity(OrderMapActivity.class, intent).setup().get();
        // settle lets the map's setup and any server requests finish before the screen is used.
        ShopServerSupport.settle();
        return activity;
    }
}
