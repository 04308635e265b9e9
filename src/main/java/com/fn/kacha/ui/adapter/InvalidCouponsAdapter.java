package com.fn.kacha.ui.adapter;

import android.content.Context;

/**
 * Expired or used coupons: the rows of {@link CouponsAdapter}, greyed out, with the status text.
 */
public class InvalidCouponsAdapter extends CouponsAdapter {

    public InvalidCouponsAdapter(Context context) {
        super(context, true);
    }
}
