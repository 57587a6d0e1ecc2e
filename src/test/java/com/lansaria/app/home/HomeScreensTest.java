/*
 * Opens the home screen as a logged-in user against a fresh server and switches through its four
 * tabs. Each tab's fragment is found by the tag "tab" followed by its index and must have inflated
 * a view. settle runs after the activity starts and after each switch, so fragment transactions
 * and server answers finish before the check.
 */
package com.lansaria.app.home;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;

import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.util.Constans;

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

    /** Each of the four tabs inflates its fragment and takes the server's answers. */
    @Test
    public void everyTabShowsItsFragment() throws Exception {
        // Logging in before the activity starts lets every tab load its data as that user.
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
