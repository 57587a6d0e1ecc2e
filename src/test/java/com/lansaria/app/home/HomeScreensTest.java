package com.lansaria.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class HomeScreensTest {

    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopServerSupport.start();
    }

    @After
    public void tearDown() {
        ShopServerSupport.stop(server);
    }

    /** The first start asks for consent; agreeing stores it and opens the home screen. */
    @Test
    public void splashAsksConsentThenOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);

        consent.findViewById(R.id.tv_ok).performClick();

        assertEquals("1", SPUtils.getSValues("agree"));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each of the four tabs inflates its fragment and takes the server's answers. */
    @Test
    public void everyTabShowsItsFragment() throws Exception {
        ShopServerSupport.logIn(server, "13800138000");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShopServerSupport.settle();
        for (int tab = 0; tab < 4; tab++) {
            Constans.mTabHost.setCurrentTab(tab);
            ShopServerSupport.settle();
            Fragment shown = home.getSupportFragmentManager().findFragmentByTag("tab" + tab);
            assertNotNull("tab" + tab, shown.getView());
        }
    }
}
