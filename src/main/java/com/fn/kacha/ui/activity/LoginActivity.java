/*
 * Signs a user in with a username and password in two requests. attemptLogin checks the input and
 * sends the first request through the presenter, and onUserInfoReceived reads the nickname,
 * picture and openId from its reply and sends them with the device token in the second.
 * onLoginSuccess then finishes the flow. The progress dialog opened before the first request stays
 * up through both and closes only on success, on either error callback, or when the activity is
 * destroyed.
 */
package com.fn.kacha.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fn.kacha.MainActivity;
import com.fn.kacha.R;
import com.fn.kacha.api.ApiParams;
import com.fn.kacha.functions.common.LoginBaseActivity;
import com.fn.kacha.functions.common.contract.LoginPresenter;
import com.fn.kacha.functions.common.contract.LoginView;
import com.fn.kacha.functions.common.login.LoginPresenterImpl;
import com.fn.kacha.tools.ClearIconWatcher;
import com.fn.kacha.tools.EncryptUtils;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.ValidateUtils;
import com.fn.kacha.ui.event.LoginStatusEvent;
import com.fn.kacha.ui.model.UserInfo;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends LoginBaseActivity implements LoginView {

    private TextView loginButton;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private LoginPresenter presenter;
    /**
     * Read from the "upload" extra and only handed on to finishLogin; stays true when the extra is
     * missing.
     */
    private boolean shouldUpload = true;
    /**
     * Read from the "entrance" extra and only handed on to finishLogin; stays 0 when the extra is
     * missing.
     */
    private int entrance = 0;
    private LinearLayout rootLayout;
    private ImageView clearUsernameButton;
    private ImageView clearPasswordButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_fengniao_login);
        setupActivity();
    }

    @Override
    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        // Launching without extras leaves shouldUpload and entrance at their defaults.
        if (bundle != null) {
            shouldUpload = bundle.getBoolean("upload", true);
            entrance = bundle.getInt("entrance", 0);
            Logger.info("login=:--" + shouldUpload + "--" + entrance);
        }

        rootLayout = (LinearLayout) findView(R.id.ll_root);
        setRootLayout(rootLayout);
        loginButton = (TextView) findView(R.id.tv_fn_login);
        usernameEdit = (EditText) findView(R.id.login_et_username);
        passwordEdit = (EditText) findView(R.id.login_et_password);
        clearUsernameButton = (ImageView) findView(R.id.iv_delete1);
        clearPasswordButton = (ImageView) findView(R.id.iv_delete2);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.fengniao_login_title));
        presenter = new LoginPresenterImpl(this);
    }

    @Override
    protected void initListeners() {
        new ClearIconWatcher(clearUsernameButton, usernameEdit);
        new ClearIconWatcher(clearPasswordButton, passwordEdit);

        // throttleFirst lets only the first tap in each one-second window through to
        // LoginClickSubscriber, so a quick double tap cannot send two logins. Errors in the stream
        // go to LoginClickErrorHandler.
        RxView.clicks(loginButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new LoginClickSubscriber(this), new LoginClickErrorHandler(this));
    }

    /**
     * Runs the checks in a fixed order and shows only the first failing message. For example,
     * "abc12" passes every character check but has length 5, so it stops at the six-character
     * minimum. Both fields are trimmed first, so a username of only spaces counts as empty.
     */
    final void attemptLogin() {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        // 检查网络连通性
        if (!NetworkUtils.isConnected(getApplication())) {
            ToastUtils.show(getString(R.string.network_access_err));
        } else {
            if (TextUtils.isEmpty(username)) {
                ToastUtils.show(getString(R.string.register_username_empty_warning));
            } else if (ValidateUtils.containsSpecialChar(username)) {
                ToastUtils.show(getString(R.string.register_username_have_specia));
            } else if (ValidateUtils.containsEmoji(username)) {
                ToastUtils.show(getString(R.string.register_username_have_emoji));
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.show(getString(R.string.register_password_empty_warning));
            } else if (ValidateUtils.containsChinese(password)) {
                ToastUtils.show(getString(R.string.register_password_have_chinese));
            } else if (ValidateUtils.containsSpecialChar(password)) {
                ToastUtils.show(getString(R.string.register_password_have_specia));
            } else if (ValidateUtils.containsEmoji(password)) {
                ToastUtils.show(getString(R.string.register_password_have_emoji));
            } else if (password.length() < 6) {
                ToastUtils.show(getString(R.string.register_password_warning));
            } else {
                showProgressDialog();
                // Only the output of EncryptUtils.encrypt is put into the parameters, not the
                // typed password.
                Map<String, String> params = ApiParams.buildLoginParams(getApplication(), username, EncryptUtils.encrypt(password));
                // The dialog shown just above stays open here; onLoginError or the later callbacks
                // close it.
                presenter.login(params, getString(R.string.network_again_load), "cancel");
                MobclickAgent.onEvent(LoginActivity.this, "6_2_0_0");
            }
        }
    }

    @Override
    public void onUserInfoReceived(String response) {
        Logger.debug("login=" + response);
        // The reply is parsed with fastjson into UserInfo, and its content feeds the second
        // request.
        UserInfo info = JSON.parseObject(response, UserInfo.class);

        uploadUserInfo(info);
    }

    @Override
    public void onLoginError(String error) {
        dismissProgressDialog();
        ToastUtils.show(error);
    }

    private void uploadUserInfo(UserInfo info) {
        UserInfo.Content content = info.getContent();
        String nickName = content.getNickName();
        String openId = content.getOpenId();
        String picUrl = content.getPic();
        // The second request uses the nickname, picture and openId from the login reply, plus
        // MainActivity's deviceToken at the time of the call.
        final Map<String, String> params = ApiParams.buildThirdLoginParams(getApplication(), "3", nickName, picUrl, openId
                , MainActivity.deviceToken);
        presenter.submitUserInfo(params, getString(R.string.network_again_load), "cancel");
    }

    @Override
    public void onLoginSuccess(String cookie) {
        Logger.debug("login=" + cookie);
        dismissProgressDialog();
        // The login event goes out before finishLogin, so subscribers learn of the new state
        // before the activity hands off.
        EventBus.getDefault().post(new LoginStatusEvent(true));
        finishLogin(cookie, shouldUpload, entrance);
    }

    @Override
    public void onUploadError(String error) {
        dismissProgressDialog();
        ToastUtils.show(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps it from outliving the activity when the screen goes away
        // mid-request.
        dismissProgressDialog();
    }

}
