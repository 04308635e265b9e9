package com.fn.kacha.ui.activity;

import rx.functions.Action1;

/**
 * Tap on the header's add button: submits the header's code.
 */
final class AddCouponsClickSubscriber implements Action1<Void> {

    private final MyCouponsActivity activity;

    AddCouponsClickSubscriber(MyCouponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        activity.submitCode(2);
    }
}
