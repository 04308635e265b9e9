/*
 * Shows the phone-number step of registration on the login layout. initView reads two optional
 * values from the launching Intent, binds the input, delete, code-button, agreement and protocol
 * views, and hides the third-party login row and its line. initData only sets the toolbar title to
 * the registration text.
 */
package com.fn.kacha.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.ui.base.BaseActivity;

/**
 * Description: 注册的时候，电话号码的页面
 */
public class RegisterPhoneActivity extends BaseActivity {

    private Context context;
    private ImageView deleteImage;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private Button getCodeButton;
    private TextView loginTitle;

    private CheckBox agreeCheck;
    private TextView protocolText;

    /**
     * Both come from the launching Intent in initView and are null when the caller did not put
     * those extras.
     */
    private String deviceToken;
    private String thirdPartyUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login layout is reused here, so the views hidden in initView must exist in it.
        setLayout(R.layout.activity_login);
        context = this;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {

        Intent intent = getIntent();
        deviceToken = intent.getStringExtra("deviceToken");
        thirdPartyUserId = intent.getStringExtra("thirdPartyUserId");

        loginTitle = (TextView) findView(R.id.tv_fn_login);
        usernameEdit = (EditText) findView(R.id.login_et_username);
        passwordEdit = (EditText) findView(R.id.login_et_password);
        deleteImage = (ImageView) findView(R.id.iv_delete1);
        getCodeButton = (Button) findView(R.id.tv_getyz);
        agreeCheck = (CheckBox) findView(R.id.check_agree);
        protocolText = (TextView) findView(R.id.tv_fn_register_protocol);

        // findView results are used without a null check, so activity_login must contain
        // ll_three_login and thrid_line, or these calls fail.
        LinearLayout wechatLogin = (LinearLayout) findView(R.id.ll_three_login);
        wechatLogin.setVisibility(View.GONE);
        LinearLayout twoLine = (LinearLayout) findView(R.id.thrid_line);
        twoLine.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        setToolbarTitle(getString(R.string.login_registerphone_title));
    }
}
