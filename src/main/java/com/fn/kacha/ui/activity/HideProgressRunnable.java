/*
 * Runnable that, when run, calls hideProgress on the ProgressChromeClient given at construction.
 */
package com.fn.kacha.ui.activity;

/**
 * 网页加载完后隐藏 WebActivity 的进度条
 */
class HideProgressRunnable implements Runnable {

    private final WebActivity.ProgressChromeClient client;

    HideProgressRunnable(WebActivity.ProgressChromeClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.hideProgress();
    }
}
