/*
 * Checks that WeixinTool.ShareXiaoNew, called where WeChat is absent, shows the not-installed
 * toast; the Robolectric test environment has no WeChat package installed.
 */
package com.lansaria.app.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeixinToolTest {

    @Test
    public void sharingWithoutWeChatSaysItIsNotInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A real bitmap is passed so that the cover argument is valid, leaving the missing app as
        // the only reason the share stops.
        Bitmap cover = Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888);

        WeixinTool.ShareXiaoNew(activity, "pages/index/index?userId=1", cover, "title", "", 300, 240);

        assertEquals("您未安装微信!", ShadowToast.getTextOfLatestToast());
    }
}
