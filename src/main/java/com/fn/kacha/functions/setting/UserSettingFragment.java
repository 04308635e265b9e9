/*
 * Shows the logged-in user's name and avatar and sends taps to the profile, invite and feedback
 * screens or to a logout confirmation. The shown data comes from the presenter's loadUser, which
 * calls back into showUser or showLoggedOut; it runs on every resume and whenever a UserInfoEvent
 * arrives on the default event bus. Bus registration follows the view's lifetime, from
 * onViewCreated to onDestroyView. A confirmed logout goes to the presenter, which then closes the
 * screen.
 */
package com.fn.kacha.functions.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fn.kacha.R;
import com.fn.kacha.ui.activity.FeedBackActivity;
import com.fn.kacha.ui.activity.InviteFriendActivity;
import com.fn.kacha.ui.activity.UserInfoActivity;
import com.fn.kacha.ui.event.UserInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人设置：头像和昵称（点击修改）、邀请好友、意见反馈、退出登录。
 */
public class UserSettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by the presenter's constructor; every use is null-checked, so without a presenter the
     * screen shows no user and logout does nothing.
     */
    private UserSettingPresenter presenter;
    private ImageView avatarView;
    private TextView nameText;

    public static UserSettingFragment newInstance() {
        return new UserSettingFragment();
    }

    public void setPresenter(UserSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_setting, container, false);
        avatarView = (ImageView) view.findViewById(R.id.user_setting_avatar);
        nameText = (TextView) view.findViewById(R.id.user_setting_name);
        view.findViewById(R.id.rl_user_setting_info).setOnClickListener(this);
        view.findViewById(R.id.rl_user_setting_invite).setOnClickListener(this);
        view.findViewById(R.id.rl_user_setting_feedback).setOnClickListener(this);
        view.findViewById(R.id.tv_user_setting_logout).setOnClickListener(this);
        return view;
    }

    /**
     * Registering here and unregistering in onDestroyView means events are received only while the
     * name and avatar views exist.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // UserInfoActivity 在这条总线上发出 UserInfoEvent
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Reloading on each resume makes the screen match the stored user every time it comes back
        // into view, including after returning from the screens opened below.
        super.onResume();
        if (presenter != null) {
            presenter.loadUser(getActivity().getApplicationContext());
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the views are destroyed keeps events from reaching a fragment
        // without views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 头像或昵称改过后重新显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(UserInfoEvent event) {
        // isAdded guards getActivity, which is null once the fragment is detached.
        if (presenter != null && isAdded()) {
            presenter.loadUser(getActivity().getApplicationContext());
        }
    }

    /**
     * Dispatches on the tapped view's id; ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_user_setting_info:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.rl_user_setting_invite:
                startActivity(new Intent(getActivity(), InviteFriendActivity.class));
                break;
            case R.id.rl_user_setting_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.tv_user_setting_logout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * Only the confirm button acts; the cancel button's null listener just closes the dialog.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.tips)
                .setMessage(R.string.login_out_warning)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.next_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (presenter != null) {
                            // The presenter clears the login and then ends the screen through
                            // showLoggedOut.
                            presenter.logout(getActivity().getApplicationContext());
                        }
                    }
                }).create().show();
    }

    /**
     * 显示登录用户
     */
    public void showUser(String name, String avatar) {
        // An empty avatar means neither a local file nor a server address is known, so the
        // built-in image is used.
        nameText.setText(name);
        if (TextUtils.isEmpty(avatar)) {
            avatarView.setImageResource(R.drawable.image_settings_avatar);
        } else {
            // 本地头像文件改动后路径不变，所以不用缓存
            Glide.with(this).load(avatar)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.image_settings_avatar)
                    .error(R.drawable.image_settings_avatar)
                    .into(avatarView);
        }
    }

    /**
     * 未登录（或刚退出登录）：没有可设置的内容，关闭本页
     */
    public void showLoggedOut() {
        // The fields are reset before finishing, so nothing of the previous user stays visible
        // while the activity closes.
        nameText.setText(getString(R.string.login_default_user_name));
        avatarView.setImageResource(R.drawable.image_settings_avatar);
        // The null check covers a call that arrives after the fragment is detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
