package com.fn.kacha.ui.activity;

import com.fn.kacha.tools.Logger;

import rx.functions.Action1;

/**
 * Logs an error in the click stream of the coupon list's taps.
 */
final class CouponItemErrorAction implements Action1<Throwable> {

    CouponItemErrorAction(CouponActivity activity) {
    }

    @Override
    public void call(Throwable throwable) {
        Logger.error(throwable);
    }
}
