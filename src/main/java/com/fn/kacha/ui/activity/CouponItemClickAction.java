package com.fn.kacha.ui.activity;

import android.widget.ListView;

import com.fn.kacha.R;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.event.CouponEvent;
import com.fn.kacha.ui.model.CouponsInfo;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * Tap on a coupon row: tells the order screen to apply the coupon ("Choose_Coupons" with its id)
 * and closes the list. Taps on header or footer rows are ignored; a coupon not usable for the
 * order only shows a message.
 */
final class CouponItemClickAction implements Action1<Integer> {

    private final CouponActivity activity;

    CouponItemClickAction(CouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Integer position) {
        ListView listView = (ListView) activity.findViewById(R.id.lv_coupons);
        int index = position - listView.getHeaderViewsCount();
        if (index < 0 || index >= activity.couponAdapter.getCount()) {
            return;
        }
        CouponsInfo.ContentEntity coupon = activity.couponAdapter.getItem(index);
        if (!activity.couponAdapter.isUsable(coupon)) {
            ToastUtils.show(activity.getString(R.string.coupons_not_usable));
            return;
        }
        EventBus.getDefault().post(new CouponEvent("Choose_Coupons", true, coupon.getCouponId()));
        activity.finish();
    }
}
