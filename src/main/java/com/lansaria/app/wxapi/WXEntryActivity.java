/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the delivering intent to
 * IWXAPI.handleIntent, which calls onReq for requests sent from WeChat and onResp for replies to
 * calls the app made. Both callbacks finish the activity, so it lives only while one intent is
 * handled.
 */
package com.lansaria.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;


    private static String TAG = "MicroMsg.WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 接收微信数据
        api = WXAPIFactory.createWXAPI(WXEntryActivity.this,
                "YOUR_WECHAT_APP_ID", false);
        handler = new MyHandler(this);
        try {
            Intent intent = getIntent();
            // A failure here is only printed. Without an onReq or onResp callback, nothing calls
            // finish(), so the activity stays open.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent instead of the one that first
        // started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
        // Request types other than get-message and show-message fall to default, and the finish()
        // below simply closes the activity.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        finish();
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
    }

    private void goToGetMsg() {
    }

    MyHandler handler;

    @Override
    public void onResp(BaseResp resp) {


        // Whatever errCode the SDK reports, control reaches finish() afterwards.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:


                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:


                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:


                break;
            default:
                break;
        }
        finish();


    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a finished
     * activity from being collected. Only messages with what == 1 are examined.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(wxEntryActivity);

        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();

            }
        }
    }


}
