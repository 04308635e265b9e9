package com.fn.kacha.functions.customizationBook.web;

import android.view.View;

/**
 * Hides the order type page's progress bar once loading is done, unless a new load has started
 * meanwhile.
 */
public class ProgressHideTask implements Runnable {

    private final OrderTypeWebActivity activity;

    public ProgressHideTask(OrderTypeWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressBar != null && activity.progressBar.getProgress() >= 100) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
