/*
 * Passes each click of the publish button to the presenter's publish, and does nothing while the
 * activity has no presenter.
 */
package com.fn.kacha.functions.lomoPreview;

import rx.functions.Action1;

/**
 * The preview's publish button.
 */
public class NextClickAction implements Action1<Void> {

    private final LomoPreviewActivity activity;

    public NextClickAction(LomoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        if (activity.presenter != null) {
            activity.presenter.publish();
        }
    }
}
