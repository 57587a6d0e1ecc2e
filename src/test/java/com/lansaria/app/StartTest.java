/*
 * Drives the app's start from the manifest's launcher against a shop server that is started fresh
 * for each test. Agreeing to the consent dialog stores "1" and leads to the home screen with its
 * four tabs. Declining stores "0" and finishes the splash without starting another screen. A
 * stored consent skips the dialog, and home is reached once the splash starts it. The last test
 * edits the server's version record so that home opens a privacy-update dialog and a version
 * dialog.
 */
package com.lansaria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import java.util.Map;

import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.home.SplashActivity;
import com.lansaria.app.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** The app's start from the manifest's launcher: consent, then the home screen's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ShopServer server;

    /**
     * ShopServerSupport.start points the shop.server property at the new server, and the After
     * method clears it again, so no test reuses another's server.
     */
    @Before
    public void startServer() throws Exception {
        server = ShopServerSupport.start();
    }

    @After
    public void stopServer() {
        ShopServerSupport.stop(server);
    }

    @Test
    public void firstStartAsksConsentAndAgreeingOpensHomeWithItsTabs() throws Exception {
        Activity splash = Phone.launch();
        assertTrue(splash instanceof SplashActivity);
        // The splash shows the consent dialog during setup, so that dialog is the latest one right
        // after launch.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.tv_ok).performClick();
        assertEquals("1", SPUtils.getSValues("agree"));
        // follow starts whatever the splash queued in response to the click and returns the screen
        // on top.
        Activity home = Phone.follow(splash);
        assertTrue(home instanceof HomeActivity);
        String shown = Phone.describe(home);
        for (String tab : new String[]{"[首页]", "[分类]", "[会员]", "[我的]"}) {
            assertTrue(shown, shown.contains(tab));
        }
    }

    @Test
    public void decliningStoresZeroAndEndsTheApp() throws Exception {
        Activity splash = Phone.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();

        assertEquals("0", SPUtils.getSValues("agree"));
        assertTrue(splash.isFinishing());
        // follow returns its argument unchanged when nothing was queued, so this identity check
        // shows that no screen was started.
        assertTrue(Phone.follow(splash) == splash);
    }

    @Test
    public void laterStartWithConsentReachesHomeAfterTheCountdown() throws Exception {
        // Stored before launch so the splash finds consent already given.
        SPUtils.setValues("agree", "1");
        Activity splash = Phone.launch();
        assertNull(ShadowDialog.getLatestDialog());

        // Home is queued only after the splash's countdown, so the test polls until a start is
        // queued; peek leaves that start in place for follow.
        ShopServerSupport.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(Phone.follow(splash) instanceof HomeActivity);
    }

    @Test
    public void homeShowsThePrivacyPolicyUpdateAndTheNewVersionThatTheServerAnnounces() throws Exception {
        // Edits the first stored version in place before HomeActivity is built, so the version
        // request that home makes is answered with these values.
        Map<String, Object> version = server.data().list("goods", "versions").get(0);
        version.put("versionNumber", "2-0");
        version.put("versionPrivacyPolicies", "1");
        version.put("versionPrivacyContent", "隐私政策有更新");
        SPUtils.setValues("agree", "1");
        Robolectric.buildActivity(HomeActivity.class).setup();

        // Texts are gathered from every shown dialog, because the order in which the two open is
        // not checked.
        ShopServerSupport.await(() -> ShadowDialog.getShownDialogs().size() >= 2);
        StringBuilder shown = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Phone.texts(dialog.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.indexOf("[隐私政策更新]") >= 0 && shown.indexOf("[隐私政策有更新]") >= 0);
        assertTrue(shown.toString(), shown.indexOf("[体验优化]") >= 0);
    }
}
