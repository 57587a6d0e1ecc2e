/*
 * Checks the general web screen in two ways. It loads the url from its intent and closes on the
 * back button. It also shows the intent's title and closes when the page's script calls the
 * JavaScript interface registered as "android". Both tests build the activity through its full
 * start-up and read the web view's last loaded url or the title view.
 */
package com.lansaria.app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansaria.app.R;
import com.lansaria.app.util.Constans;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

	@Test
	public void loadsThePageItIsGivenAndBackCloses() {
		// The intent LoginActivity sends for its registration notes.
		String url = "http://www.shop.example/appdocumentation/registerProtocol.html";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
		intent.putExtra("url", url);
		// An empty title is passed, as the caller does, and the test makes no claim about the
		// title view.
		intent.putExtra("title", "");
		WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();

		WebView web = activity.findViewById(R.id.weview);
		assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());

		// Clicking the title bar's back image must finish the activity; isFinishing is true once
		// finish has been called.
		activity.findViewById(R.id.ima_title_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsItsTitleAndThePageScriptClosesIt() {
		// A page opened under a title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class);
		// The page itself is not checked here, only the title and the script's close.
		intent.putExtra("url", Constans.privacyPolicie);
		intent.putExtra("title", "隐私政策");
		WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
		assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.tv_titleitem)).getText().toString());

		// Under Robolectric the shadow records each object added with addJavascriptInterface, so
		// the test can call back() just as the page's script would.
		WebView web = activity.findViewById(R.id.weview);
		((JavaScriptinterface) Shadows.shadowOf(web).getJavascriptInterface("android")).back();
		assertTrue(activity.isFinishing());
	}
}
