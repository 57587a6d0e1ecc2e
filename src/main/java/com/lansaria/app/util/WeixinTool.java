package com.lansaria.app.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lansaria.app.tool.OtherUtils;
import com.lansaria.app.tool.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a page of the shop's WeChat mini program to a WeChat chat: the page path (with its query),
 * a title, a description and a cover picture. Without WeChat it only says so.
 */
public class WeixinTool {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * The mini program's original id.
     */
    private static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
    /**
     * Opened instead by WeChat versions too old for mini programs.
     */
    private static final String WEBPAGE_URL = "http://www.shop.example";
    /**
     * WeChat refuses a mini program cover of more than 128 KB.
     */
    private static final int MAX_THUMB_BYTES = 128 * 1024;

    /**
     * The cover is scaled to width pixels wide, keeping its shape.
     */
    public static void ShareXiao(Activity activity, String path, Bitmap bitmap, String title,
                                 String description, int width) {
        // Example: a width of 300 for a 500 x 400 bitmap gives a height of 240. The floor of 1
        // keeps a very wide picture at least one pixel tall, because createScaledBitmap rejects a
        // size of 0. A bitmap of width 0 gets a square cover.
        int height = bitmap == null || bitmap.getWidth() == 0 ? width
                : Math.max(1, width * bitmap.getHeight() / bitmap.getWidth());
        share(activity, path, bitmap, title, description, width, height);
    }

    /**
     * The cover is scaled to width x height pixels.
     */
    public static void ShareXiaoNew(Activity activity, String path, Bitmap bitmap, String title,
                                    String description, int width, int height) {
        share(activity, path, bitmap, title, description, width, height);
    }

    private static void share(Activity activity, String path, Bitmap bitmap, String title,
                              String description, int width, int height) {
        // Without WeChat only the toast is shown and nothing is sent.
        if (!OtherUtils.isWeixinAvilible(activity)) {
            ToastUtils.showCustomToast(activity, "您未安装微信!");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);

        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = WEBPAGE_URL;
        // Shares the released mini program, not a trial or development build.
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgram.userName = MINI_PROGRAM_ID;
        // The path carries the page's query, so the card opens that exact page.
        miniProgram.path = path;

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = description;
        if (bitmap != null) {
            // width and height must both be above 0, or createScaledBitmap throws.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
            msg.thumbData = toJpeg(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The milliseconds make each transaction id distinct, so WeChat's reply can be matched to
        // this send.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        // A mini program card can only go to a chat.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * JPEG bytes of the cover, at lower quality until they fit WeChat's limit.
     */
    private static byte[] toJpeg(Bitmap bitmap) {
        // Starts at full quality so that a small cover loses nothing.
        int quality = 100;
        byte[] bytes;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (bytes.length > MAX_THUMB_BYTES && quality > 0);
        return bytes;
    }
}
