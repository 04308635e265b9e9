package com.fn.kacha.ui.activity;

import com.fn.kacha.tools.Logger;

import rx.functions.Action1;

/**
 * Logs an error in the click stream of the no-coupon button.
 */
final class NotCouponsErrorAction implements Action1<Throwable> {

    NotCouponsErrorAction(CouponActivity activity) {
    }

    @Override
    public void call(Throwable throwable) {
        Logger.error(throwable);
    }
}
