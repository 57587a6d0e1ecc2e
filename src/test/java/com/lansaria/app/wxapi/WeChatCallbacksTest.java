/*
 * Drives the WeChat callbacks through the real SDK classes under Robolectric. fromWeChat
 * serializes a response into a bundle and sends it with the SDK's own sender to one of the app's
 * screens. Because no activity really launches, it returns the intent the shadow application
 * recorded. The tests check that AppRegister is declared for the refresh broadcast and handles it
 * without error. They also check that a share answer makes the entry screen finish, and that a
 * cancelled payment shows its status and button text.
 */
package com.lansaria.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lansaria.app.AppRegister;
import com.lansaria.app.R;
import com.lansaria.app.application.AiYiApplication;
import com.lansaria.app.util.Constans;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * WeChat through the real SDK, with no WeChat on this phone: the app registers itself when asked,
 * and the callback screens take the answers that WeChat would send them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiYiApplication.class)
public class WeChatCallbacksTest {

    /** The intent WeChat sends back to the screen, made by the SDK's own sender. */
    private static Intent fromWeChat(Class<?> screen, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The response writes its error code and type fields into the bundle, which the screen's
        // SDK handler reads back.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is this app's own package and the given screen class, so the sent intent is
        // addressed to that screen.
        args.targetPkgName = app.getPackageName();
        args.targetClassName = screen.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // The recorded intent is returned; null would mean the SDK started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theRefreshBroadcastReachesTheRegistration() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // queryBroadcastReceivers reads the manifest, so this fails if AppRegister is not declared
        // for the refresh action.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(refresh, 0).stream()
                .anyMatch(receiver -> AppRegister.class.getName().equals(receiver.activityInfo.name)));
        // Called directly; the test only requires that handling the broadcast does not throw.
        new AppRegister().onReceive(RuntimeEnvironment.getApplication(), refresh);
    }

    @Test
    public void aShareAnswerClosesTheEntryScreen() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Intent intent = fromWeChat(WXEntryActivity.class, resp);
        // The command type is filled in from the response class, and 0 is the default if the extra
        // is missing.
        assertEquals(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX, intent.getIntExtra("_wxapi_command_type", 0));

        // Only create() is run: the entry screen finishes inside onCreate once it has handled the
        // answer.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aCancelledPaymentShowsItAndOffersTheOrders() {
        // A static field keeps its value between tests in the same process, so it is reset before
        // the result screen is built.
        Constans.flagType = 0;
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, resp)).setup().get();
        assertEquals("取消支付", ((TextView) result.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("查看订单", ((TextView) result.findViewById(R.id.tv_btn)).getText().toString());
    }
}
