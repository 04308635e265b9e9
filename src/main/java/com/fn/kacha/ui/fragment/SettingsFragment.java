/*
 * Settings screen that shows the logged-in user's avatar and name, plus rows for feedback by email
 * and the about-book and about-us pages. Tapping the avatar opens LoginActivity when logged out,
 * or asks to confirm logout when logged in. Logout goes through ProviderLogin for WX, QQ and SINA
 * accounts and through UserUtils for any other type. The handler resets the avatar and name when
 * it receives USER_LOGIN_OUT. Login updates arrive both through MainActivity's OnLoginListener
 * callback and through an EventBus LoginEvent, and both end in onLoginSuccess.
 */
package com.fn.kacha.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.base.Constant;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.activity.LoginActivity;
import com.fn.kacha.ui.base.BaseFragment;
import com.fn.kacha.ui.event.LoginEvent;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.provider.ProviderLogin;
import com.fn.kacha.ui.widget.ProgressDialogView;
import com.fn.kacha.ui.widget.RoundedImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

/**
 * Must be hosted by MainActivity, since initListener casts the activity to register itself as its
 * login listener.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener,MainActivity.OnLoginListener{

    private RoundedImageView settingsAvatar;
    private TextView settingsName;
    private RelativeLayout feedback;
    private RelativeLayout aboutBook;
    private RelativeLayout aboutUs;
    private TextView versionNumber;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater.inflate(R.layout.fragment_settings, container, false));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);  //注册eventbus
        // Paired with the unregister in onDestroyView, so each created view registers once;
        // EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findWidgets() {
        settingsAvatar = (RoundedImageView) findView(R.id.settings_avatar);
        settingsName= (TextView) findView(R.id.settings_name);
        feedback= (RelativeLayout) findView(R.id.ll_setting_feedback);
        aboutBook= (RelativeLayout) findView(R.id.ll_setting_about_book);
        aboutUs= (RelativeLayout) findView(R.id.ll_setting_about_us);
        versionNumber= (TextView) findView(R.id.tv_version_number);
    }

    @Override
    protected void initListener() {
        settingsAvatar.setOnClickListener(this);
        feedback.setOnClickListener(this);
        aboutBook.setOnClickListener(this);
        aboutUs.setOnClickListener(this);
        ((MainActivity) getActivity()).setListener(this);

    }

    @Override
    protected void initComponent() {
        // On API 23 and up, the version label's bottom margin grows by the navigation bar height;
        // the cast requires a RelativeLayout parent.
        if( Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            int barHeight = ScreenUtils.getNavigationBarHeight(getActivity());
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) versionNumber.getLayoutParams();
            mLayoutParams.bottomMargin +=barHeight;
            versionNumber.setLayoutParams(mLayoutParams);
        }

        // The version text is fixed in code, not read from the installed package.
        versionNumber.setText("V2.0.0");
        settingsAvatar.setCornerRadius(360);
        settingsAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
        settingsAvatar.setBorderColor(getResources().getColor(R.color.titlebar_bg));
        
        //拿到具体的登陆对象
        UserUtils mInstance = UserUtils.getInstance(getActivity());
        UserInfo loginUser = mInstance.getLoginUser();
        // With no stored user, the layout's default avatar and name stay in place.
        if (loginUser!=null){
            settingsName.setText(loginUser.getUserName());
            Glide.with(getActivity()).load(loginUser.getUserImage()).into(settingsAvatar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_avatar:
                UserUtils user = UserUtils.getInstance(getActivity());
                // A logged-in user gets the logout confirmation. Otherwise LoginActivity opens
                // with MainActivity's simple class name as the ACTIVITY_TAG extra.
                if (user.isLogin()){
                    showLoginPromptDialog();
                }else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("ACTIVITY_TAG", MainActivity.class.getSimpleName());
                    startActivity(intent);
                }
                break;
            case R.id.ll_setting_feedback:
                sendEmail();
                break;
            case R.id.ll_setting_about_book:
                openFragment(new AboutBookFragment());
                break;
            case R.id.ll_setting_about_us:
                openFragment(new AboutUsFragment());
                break;
        }
    }

    /**
     * The cancel button has no listener, so it only closes the dialog. The confirm button chooses
     * the logout route by comparing the stored login type case-insensitively.
     */
    private void showLoginPromptDialog() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.tips).setMessage(R.string.login_out_warning)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.next_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ProviderLogin mLogin = ProviderLogin.getInstance(getActivity());
                //获取用户信息
                UserUtils userUtils = UserUtils.getInstance(getActivity());
                UserInfo user = userUtils.getLoginUser();
                // With no stored user, confirming does nothing beyond closing the dialog.
                if (user!=null) {
                    String loginType = user.getUserLoginType();
                    if ("WX".equalsIgnoreCase(loginType)) {
                        // Social logins are handed to ProviderLogin.loginOut together with this
                        // fragment's handler.
                        mLogin.loginOut(SHARE_MEDIA.WEIXIN, getActivity(), handler);
                    } else if ("QQ".equalsIgnoreCase(loginType)) {
                        mLogin.loginOut(SHARE_MEDIA.QQ, getActivity(), handler);
                    } else if ("SINA".equalsIgnoreCase(loginType)) {
                        mLogin.loginOut(SHARE_MEDIA.SINA, getActivity(), handler);
                    } else {
                        //用户名密码登陆时。
                        userUtils.loginOut();
                        // Local accounts are cleared here, and USER_LOGIN_OUT is then posted to
                        // the same handler, so the screen is reset the same way as on the other
                        // routes.
                        Message message = handler.obtainMessage();
                        message.what = Constant.USER_LOGIN_OUT;
                        handler.sendMessage(message);
                    }
                }
            }
        }).create().show();
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment. It acts only on USER_LOGIN_OUT, restoring the default avatar and name.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.USER_LOGIN_OUT:
                    settingsAvatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.image_settings_avatar));
                    settingsName.setText(getString(R.string.login_default_user_name));

            }
        }
    };

    @Override
    public void onLoginSuccess(String username) {
        ProgressDialogView.closeProgressDialog();
        settingsName.setText(username);
        //登录成功后拿到用户的信息对象，获取图片的url地址。
        String userImage = UserUtils.getInstance(getActivity()).getLoginUser().getUserImage();
        LogUtils.e(userImage);
        Glide.with(getActivity()).load(userImage).error(R.drawable.image_settings_avatar).into(settingsAvatar);
    }

    /**
     * EventBus delivers each posted LoginEvent to this method on the main thread, by its
     * onEventMainThread naming convention.
     */
    public void onEventMainThread(LoginEvent event){
        onLoginSuccess(event.getUserName());
    }
    /**
     * 发送邮件
     */
    private void sendEmail() {
        String email = getString(R.string.about_us_customer_email_number);
        //设置接受人
        String [] reciver = new String[] { email };
        
        // Sends the single feedback address as EXTRA_EMAIL and always shows a chooser titled with
        // the feedback string.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, reciver);
        startActivity(Intent.createChooser(intent, getString(R.string.settings_feedback)));
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, matching the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    
    
}
