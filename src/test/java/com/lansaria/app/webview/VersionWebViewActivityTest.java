/*
 * Opens the version page with a url and a title, then checks that the title bar shows the title
 * and that the web view loaded the url. It then fires the web view's download listener as a page
 * download would, and expects the activity to start an ACTION_VIEW intent carrying the download
 * url, handing the file to the system.
 */
package com.lansaria.app.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansaria.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VersionWebViewActivityTest {

    @Test
    public void showsTheDownloadPageAndHandsItsDownloadToTheSystem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VersionWebViewActivity.class);
        intent.putExtra("url", "https://a.app.qq.com/o/simple.jsp?pkgname=com.lansaria.app");
        intent.putExtra("title", "版本更新");
        VersionWebViewActivity activity = Robolectric.buildActivity(VersionWebViewActivity.class, intent).setup().get();

        assertEquals("版本更新", ((TextView) activity.findViewById(R.id.tv_titleitem)).getText().toString());
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.weview));
        assertEquals("https://a.app.qq.com/o/simple.jsp?pkgname=com.lansaria.app", web.getLastLoadedUrl());

        // The user agent and content disposition are empty; the mime type is the package-archive
        // type and the length is 1.
        web.getDownloadListener().onDownloadStart("https://dl.shop.example/app.apk", "", "", "application/vnd.android.package-archive", 1L);
        // Returns the last intent the activity started; if none was started this is null and the
        // next line throws.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://dl.shop.example/app.apk", view.getDataString());
    }
}
