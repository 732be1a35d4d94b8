/*
 * Shows either a URL or an HTML string in a JavaScript-enabled WebView, under a title taken from
 * the intent. The two start methods differ only in which extra they set. initData checks "url"
 * first, so "content" is used only when no url was passed. Back presses step through the WebView
 * history before the screen closes.
 */
package com.telvitra.jhzdoctor.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.IPresenter;

/**
 * 网页: 打开一个地址, 或显示一段 html 内容
 */
public class WebActivity extends BaseMvpActivity<IPresenter> {

    private WebView webView;

    public static void startAction(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startContentAction(Context context, String content, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        setBackImage();
        setTile(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        } else {
            // With a null base URL the HTML is loaded as about:blank, so relative links and
            // resources in it resolve against no site.
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("content"), "text/html", "utf-8", null);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected IPresenter loadPresenter() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back steps through in-page history first; the activity closes only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
