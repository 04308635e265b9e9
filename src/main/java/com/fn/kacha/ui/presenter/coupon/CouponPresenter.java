package com.fn.kacha.ui.presenter.coupon;

import android.content.Context;

/**
 * Presenter of a coupon screen. The screens load their list and submit codes through
 * ListRefreshController, which calls the {@link CouponView} itself, so there is nothing left for
 * the presenter to do: the screens only create it.
 */
public class CouponPresenter {

    public CouponPresenter(Context context, CouponView view) {
    }
}
