package com.fn.kacha.ui.adapter;

import android.content.Context;

/**
 * The coupons of one order: the same rows as {@link CouponsAdapter}.
 */
public class CouponAdapter extends CouponsAdapter {

    public CouponAdapter(Context context) {
        super(context);
    }
}
