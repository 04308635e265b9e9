package com.fn.kacha.functions.lomoPreview;

import android.widget.TextView;

import com.fn.kacha.R;

import rx.functions.Action1;

/**
 * A page the user stayed on: the presenter notes it and the page counter shows "n/total".
 */
public class PageSelectedAction implements Action1<Integer> {

    private final LomoPreviewActivity activity;

    public PageSelectedAction(LomoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Integer position) {
        if (activity.presenter == null) {
            return;
        }
        activity.presenter.onPageSelected(position);
        TextView index = (TextView) activity.findViewById(R.id.preview_index);
        if (index != null) {
            index.setText((position + 1) + "/" + activity.presenter.getCardCount());
        }
    }
}
