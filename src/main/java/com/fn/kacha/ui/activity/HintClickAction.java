package com.fn.kacha.ui.activity;

import android.view.View;

import rx.functions.Action1;

/**
 * The landscape hint: a tap on it puts it away.
 */
public class HintClickAction implements Action1<Void> {

    private final BookPreviewActivity1 activity;

    public HintClickAction(BookPreviewActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        if (activity.promptLayout != null) {
            activity.promptLayout.setVisibility(View.GONE);
        }
    }
}
