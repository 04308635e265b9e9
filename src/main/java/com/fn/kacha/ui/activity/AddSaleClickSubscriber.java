package com.fn.kacha.ui.activity;

import rx.functions.Action1;

/**
 * Tap on the sale field's add button: submits the sale field's code.
 */
final class AddSaleClickSubscriber implements Action1<Void> {

    private final MyCouponsActivity activity;

    AddSaleClickSubscriber(MyCouponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        activity.submitCode(1);
    }
}
