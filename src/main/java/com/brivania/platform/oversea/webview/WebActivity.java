package com.brivania.platform.oversea.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

/**
 * 网页: shows the page of the "url" extra under the "title" extra; the back arrow closes it.
 */
public class WebActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FYResUtils.getLayoutId("fypo_activity_web"));
        TextView titleView = findViewById(FYResUtils.getId("tv_title"));
        titleView.setText(FYStringUtils.clearNull(getIntent().getStringExtra("title")));
        // Every click on this listener finishes the activity, so only the back arrow should use
        // it.
        findViewById(FYResUtils.getId("iv_back")).setOnClickListener(this);
        // JavaScript is not enabled here, so pages run with the WebView's default settings.
        WebView webView = findViewById(FYResUtils.getId("fypo_web"));
        // links open inside the page, not in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(FYStringUtils.clearNull(getIntent().getStringExtra("url")));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
