/*
 * Passes the tapped pool label's text to the presenter's toggleLabel, which chooses or drops it;
 * taps with no presenter, or on views that aren't text, are ignored.
 */
package com.fn.kacha.functions.lomoPreview;

import android.view.View;
import android.widget.TextView;

/**
 * A tap on a label of the pool.
 */
public class PoolLabelClickListener implements View.OnClickListener {

    private final LomoPreviewActivity activity;

    public PoolLabelClickListener(LomoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.presenter != null && v instanceof TextView) {
            activity.presenter.toggleLabel(((TextView) v).getText().toString());
        }
    }
}
