package com.lansaria.app.framge;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class HomeTabTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    private HomeFragment openHome() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ShopServerSupport.await(() -> home.datas.size() > 0 && home.gridView.getAdapter() != null
                && home.listView_left.getAdapter() != null && home.seckillBeans.size() > 0);
        return home;
    }

    @Test
    public void homeTabShowsTheCatalogueBlocks() throws Exception {
        ShopServerSupport.logIn(server, "13800000001");
        HomeFragment home = openHome();
        ShopServerSupport.settle();

        assertEquals(2, home.datas.size());
        assertEquals(3, home.gridView.getAdapter().getCount());
        assertEquals("热销榜", home.tv_left_name.getText().toString());
        assertEquals("新品榜", home.tv_right_name.getText().toString());
        assertEquals(View.VISIBLE, home.head6.getVisibility());
        assertEquals("黄山毛峰", ((TextView) home.linearLayout_seckill.getChildAt(0).findViewById(com.lansaria.app.R.id.tv_ware_name)).getText().toString());
    }
}
