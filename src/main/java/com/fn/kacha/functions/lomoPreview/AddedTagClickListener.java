package com.fn.kacha.functions.lomoPreview;

import android.view.View;
import android.widget.TextView;

/**
 * A tap on a tag just added: drops it, and unmarks it in the label pool.
 */
public class AddedTagClickListener implements View.OnClickListener {

    private final LomoPreviewActivity activity;

    public AddedTagClickListener(LomoPreviewActivity activity) {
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
