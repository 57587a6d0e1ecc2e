/*
 * Checks the forgotten-password path from the login screen: ask the local shop server for an SMS
 * code, type it with a new password, and submit. On success the screen logs in with the new
 * password, saves the user id and password in preferences, finishes both itself and the login
 * screen, and starts the home screen. The server is started before and stopped after each test.
 */
package com.lansaria.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lansaria.app.R;
import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.home.HomeActivity;
import com.lansaria.app.util.SPUtils;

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
public class ForgetPasswordActivityTest {

    private ShopServer server;

    @Before
    public void start() throws Exception {
        server = ShopServerSupport.start();
    }

    @After
    public void stop() {
        ShopServerSupport.stop(server);
    }

    @Test
    public void resetThePasswordWithAnSmsCodeThenLogInWithIt() throws Exception {
        // An empty intent is enough for the login screen here; the test only uses its
        // forgot-password link.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // Built from the intent the login screen started, so the reset screen opens as the link
        // would open it.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) forget.findViewById(R.id.edt_zhuce_zhanghao)).setText("13800138000");
        forget.findViewById(R.id.lay_shoujizhaohui_huoquyanzhengma).performClick();
        // The server keeps the last code it sent for each mobile; polling until it exists means
        // the code request went through.
        ShopServerSupport.await(() -> server.smsCode("13800138000") != null);
        ((EditText) forget.findViewById(R.id.edt_zhuce_yanzhengma)).setText(server.smsCode("13800138000"));
        ((EditText) forget.findViewById(R.id.edt_zhuce_mima)).setText("newpass1");
        forget.findViewById(R.id.lay_shoujizhaohui_tijiao).performClick();

        // The screen logs in with the new password, closes the login screen and goes home.
        ShopServerSupport.await(forget::isFinishing);
        // Both the saved user id and the saved password must match the account, which shows the
        // reset was followed by a real login.
        assertEquals(String.valueOf(server.store().userByMobile("13800138000").id), SPUtils.getSValues("userId"));
        assertEquals("newpass1", SPUtils.getSValues("psw"));
        // The reset screen closes the login screen that opened it, so going back does not land on
        // login.
        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
    }
}
