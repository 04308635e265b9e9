/*
 * Collects a username, phone number, password and SMS code, and registers a new account. Tapping
 * the send-code button posts the phone number to the server and, on success, starts a countdown on
 * that button. Tapping register validates the fields in order and posts them, with the password
 * sent as an MD5 digest. The agree checkbox enables or disables the register button, and the
 * protocol link opens the agreement page, throttled to one click per second. Each request shows a
 * progress dialog and keeps its button disabled until a callback runs.
 */
package com.fn.kacha.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.R;
import com.fn.kacha.base.Constant;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.MyTextWatcher;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.RuleCheckUtils;
import com.fn.kacha.tools.SecurityUtils;
import com.fn.kacha.tools.SmsTimeUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.Utils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.widget.ProgressDialogView;
import com.jakewharton.rxbinding.view.RxView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * onClick handles only the register and send-code buttons; the other controls get their own
 * listeners in initListener.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView register;
    private EditText registerUsername;//注册用户名
    private EditText registerPhone;//输入手机号码
    private EditText registerPassword;//注册密码
    private EditText registerYz;//输入短信验证码
    private TextView registerGetYz;//发送短信按钮
    private TextView fnRegisterProtocol;
    private CheckBox mAgree;
    private ImageView mDelete1;
    private ImageView mDelete2;
    private ImageView mDelete3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_register);
    }

    @Override
    protected void findWidgets() {
        register = (TextView) findView(R.id.tv_register);
        registerUsername = (EditText) findView(R.id.et_register_username);
        registerPhone = (EditText) findView(R.id.et_register_phone);
        registerPassword = (EditText) findView(R.id.et_register_password);
        registerYz = (EditText) findView(R.id.et_register_yz);
        registerGetYz = (TextView) findView(R.id.tv_getyz);
        fnRegisterProtocol = (TextView) findView(R.id.tv_fn_register_protocol);
        mAgree = (CheckBox) findView(R.id.check_agree);

        mDelete1 = (ImageView) findView(R.id.iv_delete1);
        mDelete2 = (ImageView) findView(R.id.iv_delete2);
        mDelete3 = (ImageView) findView(R.id.iv_delete3);

    }

    @Override
    protected void initComponent() {
        setTitleText(getString(R.string.login_user_register));
    }

    @Override
    protected void initListener() {
        register.setOnClickListener(this);
        registerGetYz.setOnClickListener(this);

        // Each watcher is given a delete icon and its field, and the instances are not kept here.
        new MyTextWatcher(mDelete1, registerUsername);
        new MyTextWatcher(mDelete2, registerPhone);
        new MyTextWatcher(mDelete3, registerPassword);

        // throttleFirst(1, SECONDS) passes the first tap and drops any further taps for one
        // second, so repeated taps open the protocol page once.
        RxView.clicks(fnRegisterProtocol)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        startActivity(new Intent(RegisterActivity.this, RegisterProtocolActivity.class));
                    }
                });

        mAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking disables register and switches to the button_fail drawable, and
                // checking enables it again; until the first change the button keeps the state the
                // layout gives it.
                if (!isChecked) {
                    register.setEnabled(false);
                    register.setBackgroundResource(R.drawable.button_fail);
                } else {
                    register.setEnabled(true);
                    register.setBackgroundResource(R.drawable.selector_order_button_selected);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                doRegister();//注册
                break;
            case R.id.tv_getyz:
                // Only emptiness is checked here; any format check of the number is left to the
                // server.
                String str = registerPhone.getText().toString();
                if (TextUtils.isEmpty(str)) {

                    ToastUtils.custom(getString(R.string.register_phone_empty_warning));
                } else {
                    fetchSMSCode(str);

                }
                break;
        }
    }

    /**
     * Checks run in a fixed order, username then phone then password then code, and stop at the
     * first failure with its own toast; requestRegister is called only when all of them pass.
     */
    private void doRegister() {
        final String username = registerUsername.getText().toString();
        String phone = registerPhone.getText().toString();
        String password = registerPassword.getText().toString();
        String yzcode = registerYz.getText().toString();
        //  检测用户名格式是否合法
        if (TextUtils.isEmpty(username)) {
            ToastUtils.custom(getString(R.string.register_username_empty_warning));
        } else if (!RuleCheckUtils.isSpecialChar(username) && username.length() >= 4 && username.length() <= 14) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.custom(getString(R.string.register_phone_empty_warning));
            } else {
                //  检测密码格式是否合法
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.custom(getString(R.string.register_password_empty_warning));
                } else {
                    // The password must contain no Chinese characters and be 6 to 16 characters
                    // long; both failures show the same warning, e.g. "12345" (5) fails on length.
                    if (RuleCheckUtils.isContainChinese(password)) {
                        ToastUtils.custom(getString(R.string.register_password_warning));
                    } else if (password.length() < 6 || password.length() > 16) {
                        ToastUtils.custom(getString(R.string.register_password_warning));
                    } else {
                        if (TextUtils.isEmpty(yzcode)) {
                            ToastUtils.custom(getString(R.string.register_yzcode_empty_warning));
                        } else {
                            //提交注册
                            requestRegister(username, phone, password, yzcode);
                        }
                    }
                }
            }
        } else {
            ToastUtils.custom(getString(R.string.register_username_format_warning));
        }
    }

    private void requestRegister(String username, String phone, String password, String yzcode) {
        // The parameter map is built before the network check and carries the MD5 of the password
        // instead of the plain text.
        Map<String, String> parms = URLBuilder.getRegisterParms(this, username, phone, SecurityUtils.MD5(password), yzcode);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_access_err), Toast.LENGTH_SHORT).show();
        } else {
            // setClickable(false) blocks repeat taps while the request runs; both callbacks set it
            // back.
            register.setClickable(false);
            ProgressDialogView.showProgressDialog(this);
            new OkHttpRequest.Builder()
                    .url("https://app.example:8088/")
                    .params(parms)
                    .post(new Utils.MyResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ProgressDialogView.closeProgressDialog();
                            ToastUtils.custom(getString(R.string.register_fail_warning));
                            LogUtils.wtf(e);
                            register.setClickable(true);
                        }

                        @Override
                        public void onResponse(String msg) {
                            ProgressDialogView.closeProgressDialog();
                            register.setClickable(true);
                            // A null body only closes the dialog, and no toast is shown.
                            if (null != msg) {

                                JSONObject obj = JSON.parseObject(msg);
                                // obj.get returns the raw value, so this matches only when code is
                                // the string "1", not the number 1. On a match the server message
                                // is shown and the activity finishes; any other code shows the
                                // message and the screen stays open.
                                if ("1".equals(obj.get("code"))) {
                                    ToastUtils.custom(obj.getString("msg"));
                                    finish();
                                } else {
                                    ToastUtils.custom(obj.getString("msg"));
                                }
                            }


                        }
                    });

        }
    }

    /**
     * Passes "1" as the third argument of getCheckCodeParms and posts the phone number. On success
     * it hands the button to an SmsTimeUtils runnable with Constant.SMS_WAITTING.
     */
    private void fetchSMSCode(String phoneNum) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.custom(getString(R.string.network_access_err));
        } else if (null == phoneNum) {
            ToastUtils.custom(getString(R.string.register_phone_empty_warning));
        } else {
            // The button stays disabled until the server replies; on success it stays disabled and
            // SmsTimeUtils takes over the button.
            registerGetYz.setEnabled(false);
            ProgressDialogView.showProgressDialog(this);
            new OkHttpRequest.Builder()
                    .url("https://app.example:8088/")
                    .params(URLBuilder.getCheckCodeParms(this, phoneNum, "1"))
                    .post(new Utils.MyResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ProgressDialogView.closeProgressDialog();
                            ToastUtils.custom(getString(R.string.register_check_code_error));
                            registerGetYz.setEnabled(true);
                            LogUtils.wtf("注册失败", e);
                        }

                        @Override
                        public void onResponse(String msg) {
                            ProgressDialogView.closeProgressDialog();
                            LogUtils.e(msg);
                            if (null != msg) {
                                JSONObject obj = JSON.parseObject(msg);
                                // Here code is read with getString, so a string "1" and a number 1
                                // both match.
                                if ("1".equals(obj.getString("code"))) {
                                    ToastUtils.custom(obj.getString("msg"));
                                    // Posting to the button's message queue runs the countdown on
                                    // the UI thread after this callback returns.
                                    registerGetYz.post(new SmsTimeUtils(Constant.SMS_WAITTING, registerGetYz, RegisterActivity.this));
                                } else {
                                    ToastUtils.custom(obj.getString("msg"));
                                    registerGetYz.setEnabled(true);
                                }
                            }

                        }
                    });

        }
    }


}
