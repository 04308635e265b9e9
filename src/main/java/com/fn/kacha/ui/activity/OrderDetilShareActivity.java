/*
 * Shows a web page, whose address arrives as an intent extra, in a WebView with JavaScript on.
 * http(s) links load inside the WebView, and every other link is handed to the system as a VIEW
 * intent. The progress bar tracks loading, and back steps through page history before the activity
 * closes.
 */
package com.fn.kacha.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fn.kacha.R;
import com.fn.kacha.common.Constants;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.ui.base.BaseActivity;

/**
 * 在WebView中展示订单详情分享页
 */

public class OrderDetilShareActivity extends BaseActivity{

    private WebView webView;
    private ProgressBar progressBar;
    private String url;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentLayout(R.layout.activity_order_detail_share);
    }

    @Override
    protected void initView() {
        // This may be null when the extra is absent; initData then skips all WebView setup and
        // nothing loads.
        url = this.getIntent().getStringExtra(Constants.EXTRA_URL);
        webView = this.findView(R.id.order_detail_share_wv);
        progressBar = this.findView(R.id.progressbar);

    }

    @Override
    protected void initData() {
        this.setTitleText(getString(R.string.sort_title));

        if (!TextUtils.isEmpty(url)) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new SchemeWebViewClient());
            webView.setWebChromeClient(new ProgressChromeClient());
            webView.loadUrl(url);
        }
    }

    /**
     * 显示网页加载进度的客户端
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // At 100 the page is done and the bar hides; any lower value shows it again, so a new
            // navigation brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 自定义scheme网页加载，非http(s)的链接交给外部应用处理
     */
    private class SchemeWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the link itself; returning true tells it the
            // link was handled here.
            boolean result = false;// 默认返回false，不做拦截；返回true，为拦截处理
            if (url.startsWith("http") || url.startsWith("https")) {
                result = false;
            } else {
                Logger.info("处理自定义scheme");

                // 自定义scheme无法直接用WebView加载，交给系统处理
                result = true;
                // If no app can handle the link, startActivity throws and the catch only logs it;
                // the link is still reported as handled, so the WebView stays on the current page.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, back moves one page back in it; only with no history does
        // back close the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy and then nulled, so the null check in
        // onBackPressed stops any later use.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
