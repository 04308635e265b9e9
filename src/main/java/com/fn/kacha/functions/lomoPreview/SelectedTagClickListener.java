package com.fn.kacha.functions.lomoPreview;

import android.view.View;
import android.widget.TextView;

/**
 * A tap on a chosen tag (as laid out after a label was chosen): drops it, and unmarks it in the
 * label pool.
 */
public class SelectedTagClickListener implements View.OnClickListener {

    private final LomoPreviewActivity activity;

    public SelectedTagClickListener(LomoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.presenter == null || !(v instanceof TextView)) {
            return;
        }
        activity.presenter.removeTag(((TextView) v).getText().toString());
        SelectionMapFunc.markPool(activity);
    }
}
