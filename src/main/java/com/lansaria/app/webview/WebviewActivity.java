/*
 * Shows the page named by the "url" intent extra in a WebView, with the "title" extra as header
 * text, JavaScript on, file access off and no caching. A JavaScriptinterface registered as
 * "android" lets page script call android.back() to close the activity, which is the same result
 * as tapping the header back view.
 */
package com.lansaria.app.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lansaria.app.R;

public class WebviewActivity extends Activity implements View.OnClickListener{
    private WebView mWeview;
    public  String url;
    public  String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        mWeview =  (WebView)findViewById(R.id.weview);
        url  =  getIntent().getStringExtra("url");
        title =  getIntent().getStringExtra("title");
        mWeview.getSettings().setJavaScriptEnabled(true);
        mWeview.getSettings().setAllowFileAccess(false);
        mWeview.addJavascriptInterface(new JavaScriptinterface(this), "android");
        TextView tv_titleitem =  (TextView) findViewById(R.id.tv_titleitem);
        View view =   findViewById(R.id.ima_title_back);
        view.setOnClickListener(this);
        tv_titleitem.setText(title);
        mWeview.getSettings().setAppCacheEnabled(false);
        mWeview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWeview.loadUrl(url);

        setWebViewClient();


    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ima_title_back:
                finish();
                break;
        }
    }

    /**
     * 设置webview的主代理类
     */
    private void setWebViewClient() {
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to a browser app, and the WebChromeClient lets the page use browser UI such
        // as JavaScript alerts.
        mWeview.setWebViewClient(new WebViewClient());
        mWeview.setWebChromeClient(new WebChromeClient());


    }






}
