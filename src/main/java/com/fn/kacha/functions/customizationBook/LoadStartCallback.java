/*
 * Creates the activity's loading dialog on first start and shows it, reusing the loadingDialog
 * field that LoadResultSubscriber.dismissLoading closes.
 */
package com.fn.kacha.functions.customizationBook;

import com.fn.kacha.ui.widget.LoadingDialog;

/**
 * Shows the custom book screen's loading dialog when the card loader starts.
 */
public class LoadStartCallback {

    private final CustomizationBookActivity activity;

    public LoadStartCallback(CustomizationBookActivity activity) {
        this.activity = activity;
    }

    public void onStart() {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.loadingDialog == null) {
            activity.loadingDialog = LoadingDialog.create(activity);
            activity.loadingDialog.setMessage("加载中...");
            // Because it cannot be cancelled, only the load result closes it.
            activity.loadingDialog.setCancelable(false);
        }
        if (!activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }
    }
}
