/*
 * Loads the page named by the "url" extra in a WebView with JavaScript on and file access off,
 * titled by the "title" extra. When the page starts a download, its URL goes out in an ACTION_VIEW
 * intent, so another app performs the download. The back button only closes the screen.
 */
package com.lansaria.app.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lansaria.app.R;

/**
 * The new version's download page, given by the "url" and "title" extras of the update dialogs.
 * The page's download link is handed to the system, which fetches the package.
 */
public class VersionWebViewActivity extends Activity implements View.OnClickListener {
    private WebView mWeview;
    public String url;
    public String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_webview);
        mWeview = (WebView) findViewById(R.id.weview);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_titleitem)).setText(title);
        findViewById(R.id.ima_title_back).setOnClickListener(this);
        mWeview.getSettings().setJavaScriptEnabled(true);
        mWeview.getSettings().setAllowFileAccess(false);
        // With a plain WebViewClient, links the page follows load inside this WebView instead of
        // being handed to a browser.
        mWeview.setWebViewClient(new WebViewClient());
        mWeview.setWebChromeClient(new WebChromeClient());
        mWeview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            }
        });
        mWeview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_title_back:
                finish();
                break;
        }
    }
}
