package com.fn.kacha.ui.activity;

import rx.functions.Action1;

/**
 * Tap on the header's add button: submits the header's code.
 */
final class AddCouponsClickAction implements Action1<Void> {

    private final CouponActivity activity;

    AddCouponsClickAction(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        activity.submitCode(2);
    }
}
