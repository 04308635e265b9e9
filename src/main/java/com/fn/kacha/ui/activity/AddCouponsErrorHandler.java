package com.fn.kacha.ui.activity;

import com.fn.kacha.tools.Logger;

import rx.functions.Action1;

/**
 * Logs an error in the click stream of the header's add button.
 */
final class AddCouponsErrorHandler implements Action1<Throwable> {

    AddCouponsErrorHandler(MyCouponsActivity activity) {
    }

    @Override
    public void call(Throwable throwable) {
        Logger.error(throwable);
    }
}
