package com.fn.kacha.ui.activity;

import rx.functions.Action1;

/**
 * Tap on the sale field's add button: submits the sale field's code.
 */
final class AddSaleClickAction implements Action1<Void> {

    private final CouponActivity activity;

    AddSaleClickAction(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        activity.submitCode(1);
    }
}
