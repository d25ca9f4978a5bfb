/*
 * Shows a titled page in a WebView; onCreate passes the title and url extras to show, which
 * subclasses call again with their own values.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

/**
 * 网页: 标题为 extra "title", 在 WebView 里打开 extra "url"
 */
public class WebBrowserActivity extends BaseActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        setStateBar();
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        show(getIntent().getStringExtra("title"), getIntent().getStringExtra("url"));
    }

    protected void show(String title, String url) {
        ((TextView) findViewById(R.id.web_title)).setText(title);
        // A null url leaves the page blank; only the title is set.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * 网页能后退时先后退
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed here and must not be used afterwards.
        webView.destroy();
        super.onDestroy();
    }
}
