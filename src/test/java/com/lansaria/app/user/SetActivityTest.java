/*
 * Checks the settings screen without a server: one test confirms where its log and privacy items
 * lead, the other that logging out clears the stored token and user id and opens login. Both only
 * inspect preferences and the intents the screen starts.
 */
package com.lansaria.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.util.Constans;
import com.lansaria.app.util.SPUtils;
import com.lansaria.app.webview.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class SetActivityTest {

    @Test
    public void itemsOpenTheUpdateLogAndThePrivacyPage() {
        // No server is needed because these items only start other screens or change preferences.
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.tv_log).performClick();
        assertEquals(LogListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tv_yinshi).performClick();
        Intent page = shadow.getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The privacy page is opened in the web view with the address kept in
        // Constans.privacyPolicie.
        assertEquals(Constans.privacyPolicie, page.getStringExtra("url"));
    }

    @Test
    public void logOutForgetsTheUserAndOpensLogin() {
        // A stored token and user id count as logged in, which is when the log-out item shows.
        SPUtils.setValues("token", "t-1");
        SPUtils.setValues("userId", "u-1");
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        View out = activity.findViewById(R.id.tv_out);
        assertEquals(View.VISIBLE, out.getVisibility());

        out.performClick();

        // Both the token and the user id are read back as empty strings after logging out.
        assertEquals("", SPUtils.getTK());
        assertEquals("", SPUtils.getSValues("userId"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The settings screen closes itself after starting the login screen.
        assertTrue(activity.isFinishing());
    }
}
