/*
 * Shows a web page for a book order type and, from a start area and three buttons, launches
 * CustomizationBookActivity with the current orderType and selectCount. The order type and page
 * URL come from the launching Intent and fall back to values saved in Prefs. Whichever pair is
 * used is saved back, so a later launch without extras reopens the same page. The page title and
 * load progress drive the title bar and a progress bar, and the WebView is resumed and paused
 * along with the activity.
 */
package com.fn.kacha.functions.customizationBook.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fn.kacha.R;
import com.fn.kacha.functions.customizationBook.CustomizationBookActivity;
import com.fn.kacha.tools.Prefs;
import com.fn.kacha.ui.base.BaseActivity;
import com.jakewharton.rxbinding.view.RxView;

public class OrderTypeWebActivity extends BaseActivity {
    private WebView webView;
    private String url;
    private LinearLayout startLayout;
    private Button button1, button2, button3;
    int orderType;
    /**
     * Starts at 0 and is sent as the selectCount extra by startCustomization.
     */
    int selectCount = 0;
    ProgressBar progressBar;
    LinearLayout buttonLayout;
    ImageView startImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_order_type_web);
    }

    @Override
    protected void initViews() {
        webView = (WebView) findView(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        startLayout = (LinearLayout) findView(R.id.ll_start);
        buttonLayout = (LinearLayout) findView(R.id.ll_btn);
        button1 = (Button) findView(R.id.btn1);
        button2 = (Button) findView(R.id.btn2);
        button3 = (Button) findView(R.id.btn3);
        startImage = (ImageView) findView(R.id.iv_start);
    }

    @Override
    protected void initData() {
        buttonLayout.setVisibility(View.GONE);
        orderType = getIntent().getIntExtra("orderType", 0);
        url = getIntent().getStringExtra("url");
        if (orderType == 0 || url == null) { //orderType等于0或url为null
            // Either a zero orderType or a missing url replaces both values from Prefs, so a
            // nonzero orderType from the Intent is dropped if its url is absent.
            orderType = Prefs.getInt("orderType", 1); //默认为1
            url = Prefs.getString(this,"url");
        }
        // Saving here makes this pair the fallback for the next launch.
        Prefs.putInt("orderType", orderType);
        Prefs.putString("url", url);
        // Only orderType 1 and 2 relabel the buttons; other types keep the layout's text.
        setButtonTexts(orderType);

        // Wide viewport and zoom are allowed without on-screen zoom controls; JavaScript and DOM
        // storage are enabled for the page.
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true); //支持js
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setHorizontalScrollBarEnabled(false); //水平滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(url);
    }

    @Override
    protected void bindClicks() {
        super.bindClicks();
        // Each click stream is handled by its own action object, which holds this activity.
        RxView.clicks(startLayout).subscribe(new StartClickAction(this));
        RxView.clicks(button1).subscribe(new Button1ClickAction(this));
        RxView.clicks(button2).subscribe(new Button2ClickAction(this));
        RxView.clicks(button3).subscribe(new Button3ClickAction(this));
    }

    /**
     * 根据类型，开始定制
     */
    final void startCustomization() {
        // CustomizationBookActivity reads these extras with defaults 0 for selectCount and 1 for
        // orderType.
        Intent intent = new Intent(this, CustomizationBookActivity.class);
        intent.putExtra("selectCount", selectCount);
        intent.putExtra("orderType", orderType);
        startActivity(intent);
    }

    private void setButtonTexts(int orderType) {
        switch (orderType) {
            case 1:
                button1.setText("24张图");
                button2.setText("32张图");
                button3.setText("40张图");
                break;
            case 2:
                button1.setText("20张图");
                button2.setText("32张图");
                button3.setText("40张图");
                break;
            default:
                break;
        }
    }

    /**
     * The bar stays visible while loading; when progress reaches 100, ProgressHideTask is posted
     * to run one second later.
     */
    class ChromeClient extends WebChromeClient {
        private ChromeClient() {}

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitleText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            progressBar.setProgress(progress);
            if (progress == 100) {
                progressBar.postDelayed(new ProgressHideTask(OrderTypeWebActivity.this), 1000);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both overrides defer to WebViewClient; having any WebViewClient set keeps link navigation
     * inside this WebView rather than handing it to another app.
     */
    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume and pause lets the WebView resume or pause its own work along with the
        // activity; the null check skips this when the field is unset.
        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();
    }
}
