/*
 * Shows the registration agreement page from a fixed URL in a WebView, with the next button hidden
 * and zoom enabled. Links tapped inside the page load in the same WebView. onDestroy hides and
 * destroys the WebView before the base class teardown.
 */
package com.fn.kacha.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fn.kacha.R;
import com.fn.kacha.ui.base.BaseActivity;

/**
 * 注册协议
 */

public class RegisterProtocolActivity extends BaseActivity {
    private WebView registerProtocol;
    private static final String url = "https://app.example:8088/Static/registerAgree.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_register_protocol);
    }

    @Override
    protected void findWidgets() {
        registerProtocol = (WebView) findView(R.id.wv_fn_register_protocol);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initComponent() {
        setHideNextBt();
        setTitleText(getString(R.string.register_protocol_text));
        WebSettings settings = registerProtocol.getSettings();
        // Only zoom support is changed; the other settings keep the WebView defaults.
        settings.setSupportZoom(true);
        registerProtocol.setWebViewClient(new MyWebViewClient());
        registerProtocol.loadUrl(url);

    }


    @Override
    public void onDestroy(){
        // The null check covers a destroy that happens before findWidgets has run.
        if(registerProtocol!= null){
            registerProtocol.setVisibility(View.GONE);
            registerProtocol.destroy();
        }
        super.onDestroy();
    }

    /**
     * Loading the URL itself and returning true keeps every navigation inside this WebView.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);//强制WebView在本地展示
            return true;//true表示此事件在此处被处理，不需要再广播
        }
    }
}
