/*
 * Lets a user reset a forgotten password, either by phone number with an SMS verification code and
 * a new password, or by email address alone. Two tabs switch mLoginType, and setHintText shows the
 * matching input block and confirm label. onClick sends the confirm tap to sendPhone or sendEmail
 * according to mLoginType. Each path checks its input locally, builds a parameter map through
 * URLBuilder and hands it to resetCode, which closes the screen when the server's JSON "code" is
 * "1". Requesting a code goes through fetchSMSCode, which disables the request button while the
 * request runs.
 */
package com.fn.kacha.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.R;
import com.fn.kacha.base.Constant;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.MyTextWatcher;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.RuleCheckUtils;
import com.fn.kacha.tools.SmsTimeUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.Utils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.widget.ProgressDialogView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.Map;

/** 验证码找回密码 */
public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {
    private TextView login_phone,login_fn,mGetYz,mConfirm,mFnView,mPhoneView;
    private CheckBox mOpenCode;
    private EditText mYz,mNewcode,mFnEmail,mPhone;
    private LinearLayout mResetEmail,mResetPhone;
    private ImageView mDelete1,mDelete2,mDelete3;
    /**
     * Holds Constant.LOGIN_PHONE or Constant.LOGIN_FN; it decides both which input block is
     * visible and which reset request the confirm button sends.
     */
    private int mLoginType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_findpassword);
    }

    @Override
    protected void findWidgets() {
        login_phone= (TextView) findView(R.id.tv_loginby_phone);
        login_fn= (TextView) findView(R.id.tv_loginby_fn);
        mResetEmail= (LinearLayout) findView(R.id.find_resetemail);
        mResetPhone= (LinearLayout) findView(R.id.find_resetphone);
        mFnEmail= (EditText) findView(R.id.find_et_fnemail);
        mPhone= (EditText) findView(R.id.find_et_phone);
        mYz= (EditText) findView(R.id.find_et_yz);
        mGetYz= (TextView) findView(R.id.find_getyz);
        mNewcode= (EditText) findView(R.id.find_et_newcode);
        mConfirm= (TextView) findView(R.id.tv_find_confirm);
        mFnView= (TextView) findView(R.id.fn_view);
        mPhoneView= (TextView) findView(R.id.phone_view);
        mOpenCode= (CheckBox) findView(R.id.check_open);
        mDelete1= (ImageView) findView(R.id.iv_delete1);
        mDelete2= (ImageView) findView(R.id.iv_delete2);
        mDelete3= (ImageView) findView(R.id.iv_delete3);
    }

    @Override
    protected void initComponent() {
        hideNextBt();
        setTitleText(getString(R.string.login_in_findcode));
        setHintText(R.id.tv_loginby_phone);
        // The screen opens in phone mode, so the phone block is shown first and confirm calls
        // sendPhone until the other tab is tapped.
        mLoginType = Constant.LOGIN_PHONE;
        setHintText(mLoginType);
    }

    @Override
    protected void initListener() {
        login_phone.setOnClickListener(this);
        login_fn.setOnClickListener(this);
        mGetYz.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        mOpenCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox switches the new-password field between visible text and masked
                // password input.
                if (isChecked) {
                    mNewcode.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mNewcode.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // Each watcher is given a delete icon together with the EditText it belongs to.
        new MyTextWatcher(mDelete1, mFnEmail);
        new MyTextWatcher(mDelete2, mPhone);
        new MyTextWatcher(mDelete3, mNewcode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_loginby_phone:
                mLoginType = Constant.LOGIN_PHONE;
                setHintText(mLoginType);
                break;
            case R.id.tv_loginby_fn:
                mLoginType = Constant.LOGIN_FN;
                setHintText(mLoginType);
                break;
            case R.id.find_getyz://获取验证码
                String mPhonenum=mPhone.getText().toString();
                // The phone must be non-empty and match RuleCheckUtils' phone pattern before any
                // code request is made; otherwise only a hint toast appears.
                if(!RuleCheckUtils.matchPhoneRegex(mPhonenum) || TextUtils.isEmpty(mPhonenum)){
                    ToastUtils.custom(getString(R.string.input_phone_hint));
                }else{
                    fetchSMSCode(mPhonenum);
                }
                break;
            case R.id.tv_find_confirm://确认修改
                // Any mode other than phone mode is treated as the email path.
                if (mLoginType == Constant.LOGIN_PHONE) {
                    sendPhone();
                } else {
                    sendEmail();
                }
                break;
        }
    }





    /**邮箱找回密码**/
    private void sendEmail() {
        String email=mFnEmail.getText().toString();
        // An empty or malformed address stops here with a warning toast, and nothing is sent.
        if(!RuleCheckUtils.matchEmailRegex(email) || TextUtils.isEmpty(email)){
            ToastUtils.custom(getString(R.string.register_email_unlegal_warning));
        }else{
            // Only the email address goes into this request; the code and new-password fields are
            // not read.
            Map<String,String> params= URLBuilder.getEmailFindParms(this, email);
            resetCode(params);
        }
    }


    /**手机号找回密码**/
    private void sendPhone() {
        String mPhonenum=mPhone.getText().toString();
        String mCheckcode=mYz.getText().toString();
        String newcode=mNewcode.getText().toString();
        // The checks run in order, and the first one that fails shows its toast and stops the
        // request. For example, a valid phone with code "123" passes the empty check but fails the
        // length check, because 3 != 4.
        if(!RuleCheckUtils.matchPhoneRegex(mPhonenum) || TextUtils.isEmpty(mPhonenum)){
            ToastUtils.custom(getString(R.string.register_phone_unlegal_warning));
        }else if(TextUtils.isEmpty(mCheckcode)){
            ToastUtils.custom(getString(R.string.register_yzcode_empty_warning));
        }else if (!mCheckcode.isEmpty() && mCheckcode.length() != 4) {
            ToastUtils.custom(getString(R.string.register_yzcode_wrong_warning));
        }else if(TextUtils.isEmpty(newcode)){
            ToastUtils.custom(getString(R.string.register_password_empty_warning));
        }else if (!newcode.isEmpty() && newcode.length() < 6 | newcode.length() > 16) {
            ToastUtils.custom(getString(R.string.register_password_warning));
        }else {
            Map<String,String> params=URLBuilder.getPhoneFindParms(this,mPhonenum,mCheckcode,newcode);
            // If the builder returns null, nothing is sent and no message is shown.
            if (params!=null){
                resetCode(params);
            }
        }
    }



    /**
     * Recolours the two tabs so the active one uses titlebar_bg and the other sort_word. It then
     * shows the phone or email block, with its divider view, and relabels the confirm button.
     */
    private void setHintText(int id) {
        switch (id) {
            case Constant.LOGIN_PHONE:
                login_fn.setTextColor(getResources().getColor(R.color.sort_word));
                login_phone.setTextColor(getResources().getColor(R.color.titlebar_bg));
                mResetPhone.setVisibility(View.GONE);
                mResetPhone.setVisibility(View.VISIBLE);
                mPhoneView.setVisibility(View.VISIBLE);
                mFnView.setVisibility(View.GONE);
                mResetEmail.setVisibility(View.GONE);
                mConfirm.setText(getString(R.string.login_in_reset));
                break;
            case Constant.LOGIN_FN:
                login_phone.setTextColor(getResources().getColor(R.color.sort_word));
                login_fn.setTextColor(getResources().getColor(R.color.titlebar_bg));
                mResetPhone.setVisibility(View.GONE);
                mFnView.setVisibility(View.VISIBLE);
                mPhoneView.setVisibility(View.GONE);
                mResetEmail.setVisibility(View.VISIBLE);
                mConfirm.setText(getString(R.string.login_in_email));
                break;
        }
    }


    //从服务器获取验证码
    private void fetchSMSCode(String phone) {
        // With no network only a toast is shown, and the request button stays enabled.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.custom(getString(R.string.network_access_err));
        } else {
            // The button is disabled before the request so repeated taps don't send duplicate SMS
            // requests; the error path and a non-"1" reply enable it again.
            mGetYz.setEnabled(false);
            ProgressDialogView.showProgressDialog(this);
            //发送请求
            new OkHttpRequest.Builder().url("https://service.example:8088/")
                    .params(URLBuilder.getCheckCodeParms(this, phone,"2"))
                    .post(new Utils.MyResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ProgressDialogView.closeProgressDialog();
                            ToastUtils.custom(getString(R.string.register_check_code_error));
                            mGetYz.setEnabled(true);
                        }

                        @Override
                        public void onResponse(String msg) {
                            ProgressDialogView.closeProgressDialog();
                            LogUtils.e("找回密码的验证码"+msg);
                            if (msg != null) {
                                JSONObject obj = JSON.parseObject(msg);
                                // A "code" of "1" means the server accepted the request; its "msg"
                                // text is shown as a toast in both outcomes.
                                if ("1".equals(obj.getString("code"))){
                                    ToastUtils.custom(obj.getString("msg"));
                                    // On success the button stays disabled and an SmsTimeUtils
                                    // runnable, built with Constant.SMS_WAITTING and this button,
                                    // is posted on it.
                                    mGetYz.post(new SmsTimeUtils(Constant.SMS_WAITTING,mGetYz,FindPassWordActivity.this));
                                }else{
                                    ToastUtils.custom(obj.getString("msg"));
                                    mGetYz.setEnabled(true);
                                }
                            }
                        }
                    });
        }
    }


    /**
     * 重置密码
     */
    private void resetCode(Map params) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.custom(getString(R.string.network_access_err));
        } else {
            ProgressDialogView.showProgressDialog(this);
            LogUtils.e("resetCode");
            // A transport failure only closes the dialog and shows a retry toast, so the user
            // stays here and can try again.
            new OkHttpRequest.Builder().url("https://service.example:8088/").params(params).post(new Utils.MyResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ProgressDialogView.closeProgressDialog();
                            ToastUtils.custom(getString(R.string.network_again_load));
                        }

                        @Override
                        public void onResponse(String info) {
                            ProgressDialogView.closeProgressDialog();
                            LogUtils.e(info);
                            if (info != null) {
                                JSONObject obj = JSON.parseObject(info);
                                // Only a "1" code finishes the activity; any other code keeps the
                                // screen open with the server's message.
                                if ("1".equals(obj.getString("code"))){
                                    ToastUtils.custom(obj.getString("msg"));
                                   finish();
                                }else{
                                    ToastUtils.custom(obj.getString("msg"));
                                }
                            }
                        }
                    });
        }
    }


}
