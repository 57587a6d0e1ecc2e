/*
 * Drives MyPostUtil.post against the shop server. A request to send an SMS code must be answered
 * with code 1000 and leave a six-character code on the server. A request carrying a token the
 * server does not know must clear the stored token without calling the answer callback. Each test
 * builds a plain Activity for the callbacks, and the server is started before and stopped after
 * the test.
 */
package com.lansaria.app.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.lansaria.app.ShopServerSupport;
import com.lansaria.app.util.SPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** MyPostUtil's signed posts against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyPostUtilShopServerTest {

    private ShopServer server;
    private Activity activity;
    /**
     * The callback fields are written from the post callbacks and polled by await, which is how
     * the test learns an answer came back.
     */
    private String answer;
    private boolean answered;

    @Before
    public void start() throws Exception {
        server = ShopServerSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        ShopServerSupport.stop(server);
    }

    @Test
    public void signedPostIsAnsweredAndAnUnknownTokenEndsTheLogin() throws Exception {
        MyPostUtil util = new MyPostUtil();
        util.pS("phone", "13900004444");
        util.post("https://app.shop.example/app/login/sendSmsCode", (json, tag) -> answer = json, 4, activity, false);
        ShopServerSupport.await(() -> answer != null);
        assertEquals("1000", new JSONObject(answer).getString("code"));
        assertEquals(6, server.smsCode("13900004444").length());

        // A token the server never issued is stored first and then read back through
        // SPUtils.getTK, as the app sends it.
        SPUtils.setValues("token", "stale");
        MyPostUtil lost = new MyPostUtil();
        lost.pS("token", SPUtils.getTK());
        lost.post("https://app.shop.example/app/user/get/10001", (json, tag) -> answered = true, 4, activity, false);
        // An empty stored token is the visible sign that the unknown token was handled. Settling
        // afterwards gives any late callback time to set answered before it is checked.
        ShopServerSupport.await(() -> SPUtils.getTK().isEmpty());
        ShopServerSupport.settle();
        assertFalse(answered);
    }
}
