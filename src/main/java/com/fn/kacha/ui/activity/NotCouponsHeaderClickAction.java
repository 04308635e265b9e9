package com.fn.kacha.ui.activity;

/**
 * Tap on the list header's "no coupon": the same as the layout's button.
 */
final class NotCouponsHeaderClickAction extends NotCouponsClickAction {

    NotCouponsHeaderClickAction(CouponActivity activity) {
        super(activity);
    }
}
