/*
 * Shows a fixed agreement web page in a WebView under the title bar from BaseFragment, with the
 * confirm button hidden. findWidgets looks the WebView up, initComponent configures and loads it,
 * and onDestroy destroys it.
 */
package com.fn.kacha.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fn.kacha.R;
import com.fn.kacha.ui.base.BaseFragment;

public class AboutBookFragment extends BaseFragment {
    private static final String url = "https://app.example:8088/Static/useAgree.html";

    private WebView bookProtocol;

    public AboutBookFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater.inflate(R.layout.fragment_about_book, container, false));
    }

    @Override
    protected void findWidgets() {
        bookProtocol = (WebView) findView(R.id.wv_about_book_protocol);
    }

    @Override
    protected void initComponent() {
        if (confirm != null) {
            confirm.setVisibility(View.INVISIBLE);
        }
        setTitleText(getString(R.string.about_book));

        // Zoom and JavaScript are on. LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale
        // one, and goes to the network only when nothing is cached.
        WebSettings settings = bookProtocol.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        bookProtocol.setWebViewClient(new MyWebViewClient());
        bookProtocol.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        // The WebView is hidden and destroyed before super.onDestroy runs. The null check covers a
        // WebView that was never found.
        if (bookProtocol != null) {
            bookProtocol.setVisibility(View.GONE);
            bookProtocol.destroy();
        }

        super.onDestroy();
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Every clicked link loads in this same WebView, and returning true keeps navigation
         * inside the fragment instead of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
