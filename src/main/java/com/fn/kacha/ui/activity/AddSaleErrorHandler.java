package com.fn.kacha.ui.activity;

import android.app.Activity;

import com.fn.kacha.tools.Logger;

import rx.functions.Action1;

/**
 * Logs an error in the click stream of the sale field's add button (CouponActivity and
 * MyCouponsActivity).
 */
final class AddSaleErrorHandler implements Action1<Throwable> {

    AddSaleErrorHandler(Activity activity) {
    }

    @Override
    public void call(Throwable throwable) {
        Logger.error(throwable);
    }
}
