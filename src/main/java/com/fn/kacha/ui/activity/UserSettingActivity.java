/*
 * Hosts UserSettingFragment in content_frame and attaches a new UserSettingPresenter to it. The
 * presenter is not kept in a field, so only what its constructor does with the fragment links the
 * two.
 */
package com.fn.kacha.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.fn.kacha.R;
import com.fn.kacha.functions.setting.UserSettingFragment;
import com.fn.kacha.functions.setting.UserSettingPresenter;
import com.fn.kacha.tools.FragmentUtils;
import com.fn.kacha.ui.base.BaseActivity;

/**
 * 个人设置界面
 */


public class UserSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_user_setting);
    }

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        UserSettingFragment mUserSettingFragment = (UserSettingFragment) fragmentManager.findFragmentById(R.id.content_frame);
        // findFragmentById returns a fragment the FragmentManager restored after recreation, so a
        // new one is added only when the frame is empty; either way a presenter is created for it.
        if (mUserSettingFragment == null) {
            mUserSettingFragment = UserSettingFragment.newInstance();

            FragmentUtils.addFragment(fragmentManager, mUserSettingFragment, R.id.content_frame);
        }

        // 创建 Presenter
        new UserSettingPresenter(mUserSettingFragment);
    }

    @Override
    protected void initData() {

    }
}
