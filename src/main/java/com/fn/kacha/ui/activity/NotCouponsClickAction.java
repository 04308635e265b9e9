package com.fn.kacha.ui.activity;

import com.fn.kacha.ui.event.CouponEvent;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * Tap on "no coupon": tells the order screen to drop its coupon ("Cancel_Coupons", with the add
 * result as value for its hint) and closes the coupon list.
 */
class NotCouponsClickAction implements Action1<Void> {

    private final CouponActivity activity;

    NotCouponsClickAction(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        EventBus.getDefault().post(new CouponEvent("Cancel_Coupons", true, activity.resultStatus));
        activity.finish();
    }
}
