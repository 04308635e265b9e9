/*
 * Rebuilds the label pool from a label list: the pool is cleared, then one tag view is inflated
 * per named label. Each view is marked selected when the presenter already holds that tag, and
 * gets a PoolLabelClickListener.
 */
package com.fn.kacha.functions.lomoPreview;

import android.view.LayoutInflater;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.db.Label;

import java.util.List;

import rx.functions.Action1;

/**
 * Fills the label pool with the server's labels; a tap on one chooses it or drops it.
 */
public class LabelsAction implements Action1<List<Label>> {

    private final LomoPreviewActivity activity;

    public LabelsAction(LomoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<Label> labels) {
        // Clearing first makes a repeated reply replace the pool instead of adding to it.
        activity.tagsLayout.removeAllViews();
        for (Label label : labels) {
            if (label == null || label.getName() == null) {
                continue;
            }
            TextView view = (TextView) LayoutInflater.from(activity)
                    .inflate(R.layout.tag_textview, activity.tagsLayout, false);
            view.setText(label.getName());
            view.setSelected(activity.presenter != null && activity.presenter.isSelected(label.getName()));
            view.setOnClickListener(new PoolLabelClickListener(activity));
            activity.tagsLayout.addView(view);
        }
    }
}
