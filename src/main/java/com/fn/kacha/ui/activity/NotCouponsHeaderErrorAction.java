package com.fn.kacha.ui.activity;

import com.fn.kacha.tools.Logger;

import rx.functions.Action1;

/**
 * Logs an error in the click stream of the header's no-coupon button.
 */
final class NotCouponsHeaderErrorAction implements Action1<Throwable> {

    NotCouponsHeaderErrorAction(CouponActivity activity) {
    }

    @Override
    public void call(Throwable throwable) {
        Logger.error(throwable);
    }
}
