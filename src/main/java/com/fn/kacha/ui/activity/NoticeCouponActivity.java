/*
 * Shows the coupon list in the notice-coupons screen by placing a CouponsFragment in its
 * container, with arguments marking this screen as the entrance.
 */
package com.fn.kacha.ui.activity;

import android.os.Bundle;

import com.fn.kacha.R;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.fragment.CouponsFragment;

public class NoticeCouponActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_notice_coupons);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        CouponsFragment fragment = new CouponsFragment();
        Bundle bundle = new Bundle();
        // 优惠券页面的入口标识
        bundle.putInt("couponsEntrance", CouponsFragment.ENTRANCE_NOTICE);
        fragment.setArguments(bundle);
        // The arguments are set before the transaction so the fragment can read them once
        // attached, and replace leaves only this fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.notcieCouponsLl, fragment).commit();
    }
}
