/*
 * Shows a web page in a WebView: the address comes from the "url" Intent extra, setupWebView
 * configures and loads the view, and a chrome client copies the page title into the screen title
 * and drives a progress bar. The activity forwards its resume and pause to the WebView.
 */
package com.fn.kacha.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fn.kacha.R;
import com.fn.kacha.ui.base.BaseActivity;

public class WebActivity extends BaseActivity {
    private WebView webView;
    ProgressBar progressBar;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_web);
    }

    @Override
    protected void initViews() {
        webView = (WebView) findView(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    protected void setupWebView() {
        // Reads webView, so it depends on initViews having assigned it first.
        url = getIntent().getStringExtra("url");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * Both overrides only defer to WebViewClient; having a client set at all keeps link navigation
     * inside this WebView rather than handing it to another app.
     */
    private class PageViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }
    }


    class ProgressChromeClient extends WebChromeClient {
        private ProgressChromeClient() {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // setTitleText comes from BaseActivity, so each title the page reports replaces the
            // screen title.
            WebActivity.this.setTitleText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs from 0 to 100; e.g. 40 shows the bar at 40, while 100 leaves it
            // visible and posts a hide for 1000 ms later.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.postDelayed(new HideProgressRunnable(this), 1000);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        // Run by HideProgressRunnable; a load that started meanwhile keeps the bar.
        void hideProgress() {
            if (progressBar.getProgress() == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers lifecycle calls made before initViews has assigned the view.
        if ( webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if ( webView != null) {
            webView.onPause();
        }
    }
}
