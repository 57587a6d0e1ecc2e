/*
 * Exercises the login screen against a local shop server: SMS registration followed by setting a
 * first password, password login with a wrong and then a right password, and the empty-phone
 * check. Each test builds a fresh login screen on a new server. Results are read from preferences,
 * toasts, the server's store and the next started intent.
 */
package com.lansaria.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.Signature;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class LoginActivityTest {

    private ShopServer server;
    /**
     * Rebuilt for every test after the server starts, so its requests reach that test's server.
     */
    private LoginActivity login;

    @Before
    public void open() throws Exception {
        server = ShopServerSupport.start();
        login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    @After
    public void stop() {
        ShopServerSupport.stop(server);
    }

    @Test
    public void registerWithAnSmsCodeThenSetTheFirstPassword() throws Exception {
        // Switches the screen to the SMS-code form; the account is then typed into that form's own
        // field.
        login.findViewById(R.id.r_two).performClick();
        type(R.id.et_user_account_ver, "13900007777");
        login.findViewById(R.id.lay_shoujizhaohui_huoquyanzhengma).performClick();
        ShopServerSupport.await(() -> "获取验证码成功,请注意查收!".equals(ShadowToast.getTextOfLatestToast()));
        // Each login attempt in these tests clicks this toggle before submitting.
        login.findViewById(R.id.iv_check).performClick();

        // A leading "x" makes a code that cannot match the one the server issued.
        type(R.id.edt_zhuce_yanzhengma, "x" + server.smsCode("13900007777"));
        login.findViewById(R.id.tv_login).performClick();
        ShopServerSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.edt_zhuce_yanzhengma, server.smsCode("13900007777"));
        login.findViewById(R.id.tv_login).performClick();
        // A non-empty token in preferences is the first sign that the code login succeeded.
        ShopServerSupport.await(() -> !SPUtils.getTK().isEmpty());
        User user = server.store().userByMobile("13900007777");
        assertEquals(String.valueOf(user.id), SPUtils.getSValues("userId"));

        // No password yet: the program goes on to set one, and logs in with it.
        Intent setPassword = shadowOf(login).getNextStartedActivity();
        assertEquals("设置密码", setPassword.getStringExtra("title"));
        // The same reset screen is reused; in this mode only the new password is typed, without a
        // code.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, setPassword).setup().get();
        ((EditText) forget.findViewById(R.id.edt_zhuce_mima)).setText("abc123");
        forget.findViewById(R.id.lay_shoujizhaohui_tijiao).performClick();
        ShopServerSupport.await(forget::isFinishing);
        // The server keeps the MD5 of the chosen password, so comparing digests shows which
        // password was saved.
        assertEquals(Signature.md5("abc123"), user.pwdMd5);
        assertEquals(HomeActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInByPassword() throws Exception {
        type(R.id.et_user_account, "13800138000");
        type(R.id.et_login_pwd, "654321");
        login.findViewById(R.id.iv_check).performClick();
        login.findViewById(R.id.tv_login).performClick();
        // The first password does not match the account's, so the server's error toast shows and
        // the screen stays open.
        ShopServerSupport.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(R.id.et_login_pwd, "123456");
        login.findViewById(R.id.tv_login).performClick();
        // Finishing the login screen marks a successful login; the profile fields are saved before
        // it closes.
        ShopServerSupport.await(login::isFinishing);
        assertEquals(String.valueOf(server.store().userByMobile("13800138000").id), SPUtils.getSValues("userId"));
        assertEquals("茶友", SPUtils.getSValues("nickName"));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyPhoneIsRefusedBeforeAnyRequest() throws Exception {
        type(R.id.et_login_pwd, "123456");
        login.findViewById(R.id.iv_check).performClick();
        // With no phone the check fails locally, so only the toast is expected.
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // post() would have shown its loading dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Replaces the text of a field on the login screen built in open.
     */
    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }
}
