/*
 * Sends a feedback message together with a contact. Tapping the right title text trims and checks
 * both inputs, and a valid pair goes through the presenter. Its success callback shows a toast and
 * finishes the screen; the error callback only shows the message.
 */
package com.fn.kacha.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.fn.kacha.R;
import com.fn.kacha.common.ApiParams;
import com.fn.kacha.functions.settings.feedback.FeedBackPresenterImpl;
import com.fn.kacha.functions.settings.feedback.contract.FeedBackPresenter;
import com.fn.kacha.functions.settings.feedback.contract.FeedBackView;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.tools.ValidateUtils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.model.UserInfo;

import java.util.Map;

public class FeedBackActivity extends BaseActivity implements FeedBackView {

    private EditText feedbackMsgInput;
    private EditText contactInput;

    private FeedBackPresenter presenter;
    private String userId, feedbackContent, contact;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_feedback);
    }


    @Override
    protected void initViews() {
        feedbackMsgInput = (EditText) findView(R.id.feedback_msg);
        contactInput = (EditText) findView(R.id.feedback_contact);

        // userId is read once during view setup and sent with every submission.
        UserInfo userInfo = UserManager.getInstance(getApplication()).getUserInfo();
        userId = userInfo.getUserId();

        presenter = new FeedBackPresenterImpl(this);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.settings_feedback));
        setRightText("提交");
    }


    @Override
    protected void onRightTextClick() {
        // Trimmed values are kept in fields because sendFeedback reads them. Checks run in this
        // order: network, empty message, empty contact, emoji. The first failure shows its toast.
        feedbackContent = feedbackMsgInput.getText().toString().trim();
        contact = contactInput.getText().toString().trim();
        if (!NetworkUtils.isConnected(getApplication())) {
            ToastUtils.showShort(getString(R.string.network_access_err));
            return;
        }
        if (TextUtils.isEmpty(feedbackContent)) {
            ToastUtils.showShort("请输入内容");
            return;
        }
        if (TextUtils.isEmpty(contact)) {
            ToastUtils.showShort("请输入联系方式");
            return;
        }
        if (ValidateUtils.containsEmoji(feedbackContent) || ValidateUtils.containsEmoji(contact)) {
            ToastUtils.showShort("不支持表情符号");
            return;
        }
        hideKeyboard();
        // The contact must pass isPhone, isQQ or isEmail. Each passing branch sends the same
        // request, and anything else only shows the format toast.
        if (ValidateUtils.isPhone(contact)) { // 手机
            sendFeedback();
        } else if (ValidateUtils.isQQ(contact)) {// QQ
            sendFeedback();
        } else if (ValidateUtils.isEmail(contact)) { // Email
            sendFeedback();
        } else {
            ToastUtils.showShort("请输入正确的手机号、QQ或Email");
        }
    }

    private void sendFeedback() {
        showProgressDialog();
        Map<String, String> params = ApiParams.feedbackParams(getApplication(),
                userId, feedbackContent, contact);
        // The feedback_failure text and the tag "cancel" go to the presenter, and the reply
        // reaches onFeedbackSuccess or onFeedbackError.
        presenter.submitFeedback(params, getString(R.string.feedback_failure), "cancel");
    }

    @Override
    public void onFeedbackSuccess(String result) {
        Logger.d("feed:=" + result);
        dismissProgressDialog();
        ToastUtils.showLong(getString(R.string.feedback_success));
        // Only success closes the screen; on error the typed text stays so the user can retry.
        FeedBackActivity.this.finish();
    }

    @Override
    public void onFeedbackError(String err) {
        Logger.d("feed:=" + err);
        dismissProgressDialog();
        ToastUtils.showLong(err);
    }
}
