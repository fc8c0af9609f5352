/*
 * Activity that loads the url it was started with into a WebView with JavaScript enabled. An
 * X5BaseJavascriptInterface is exposed to the page, and both the interface and the WebView are
 * torn down in onDestroy. startContentUI is the way to open it.
 */
package com.zalravo.comm.x5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvidor.lib.mvvm.service.BaseViewModel;
import com.zalravo.comm.X5BaseJavascriptInterface;
import com.zalravo.comm.ui.BaseActivity;
import com.zalravo.comm.widget.R;

/**
 * 网页：打开 url，页面通过 X5BaseJavascriptInterface（JS 对象名 android）调用本地功能
 */
public class X5WebActivity extends BaseActivity<BaseViewModel> {

    public static void startContentUI(Context context, String url) {
        Intent intent = new Intent(context, X5WebActivity.class);
        // The "url" extra is the one initData reads, so both places must use the same key.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private WebView webView;
    private X5BaseJavascriptInterface javascriptInterface;

    @Override
    protected int getLayout() {
        return R.layout.base_x5_web_activity;
    }

    @Override
    protected void bindView(Bundle savedInstanceState) {
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        javascriptInterface = new X5BaseJavascriptInterface(this);
        // Page scripts reach the interface as the global object named android.
        webView.addJavascriptInterface(javascriptInterface, "android");
    }

    @Override
    protected void initData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // The interface is destroyed before the WebView, then the activity's own teardown runs
        // last.
        javascriptInterface.destroy();
        webView.destroy();
        super.onDestroy();
    }
}
