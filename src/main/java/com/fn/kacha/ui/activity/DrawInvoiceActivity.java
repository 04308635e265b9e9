/*
 * Collects an invoice title for an order and submits it through DrawInvoicePresenter, which
 * reports back through the IDrawInvoiceView callbacks. The order id, name, phone and price come
 * from the intent, and the name, phone and price are copied into a DrawInvoiceInfo that goes into
 * the request parameters. A submit first checks the network, then validates the title, shows a
 * blocking progress dialog and sends the request. A success sets the activity result to 200 and
 * closes the screen; a failure only dismisses the dialog, so the user can try again.
 */
package com.fn.kacha.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fn.kacha.R;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.RuleCheckUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.model.DrawInvoiceInfo;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.packagedoc.DrawInvoice.DrawInvoicePresenter;
import com.fn.kacha.ui.packagedoc.DrawInvoice.IDrawInvoiceView;
import com.fn.kacha.ui.widget.sticker.OrderProgressDialog;
import com.jakewharton.rxbinding.view.RxView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 申请发票
 */
public class DrawInvoiceActivity extends BaseActivity implements IDrawInvoiceView {

    private String orderId;
    private String mRealName;
    private String mPhone;
    private String mFinalPrice;

    /**
     * Price display flag read from the intent; 1 adds a yuan sign before the price, and any other
     * value shows the price as given.
     */
    private int mAc;
    private TextView mShowPrice;
    private TextView mConfirm;
    private EditText mInvoiceHeader;
    private DrawInvoicePresenter mPresenter;
    private DrawInvoiceInfo mDrawInvoiceInfo;
    private UserInfo mUserInfo;
    /**
     * Passed with every submit request.
     */
    private final String TAG = "cancel";
    private OrderProgressDialog mDialog;
    private ImageView iv_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); onCreateView(R.layout.activity_drawinvoice);
    }

    @Override
    protected void findWidgets() {
        mShowPrice = (TextView) findView(R.id.tv_price_drawinvoice);
        mConfirm = (TextView) findView(R.id.tv_drawinnovice_confirm);
        mInvoiceHeader = (EditText)findView(R.id.tv_head_click);
        iv_delete = (ImageView)findView(R.id.iv_delete);
    }

    @Override
    protected void initComponent() {
        // The activity acts as both the context and the view callback target for the presenter.
        mPresenter = new DrawInvoicePresenter(this,this);
        setTitleText(getString(R.string.invoce_creat));
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        mRealName = intent.getStringExtra("realName");
        mPhone = intent.getStringExtra("phone");
        mFinalPrice = intent.getStringExtra("finalPrice");
        mAc = intent.getIntExtra("ac",0);
        mDrawInvoiceInfo = new DrawInvoiceInfo();
        mDrawInvoiceInfo.setRealName(mRealName);
        mDrawInvoiceInfo.setPhone(mPhone);
        mDrawInvoiceInfo.setFinalPrice(mFinalPrice);
        mUserInfo = UserUtils.getInstance(this).getLoginUser();
        if(mAc == 1){
            mShowPrice.setText("¥"+mFinalPrice);
        }else{
            mShowPrice.setText(mFinalPrice);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        MyExtWatcher watcher = new MyExtWatcher();
        mInvoiceHeader.addTextChangedListener(watcher);
        // One-second throttling drops repeated taps, so a quick double tap sends only one request.
        RxView.clicks(mConfirm).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if(NetworkUtils.isNetworkAvailable(DrawInvoiceActivity.this)){
                    finshInvoice();
                }else{
                    ToastUtils.custom(getString(R.string.network_access_err));
                }
            }
        });
        RxView.clicks(iv_delete).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Clearing the text triggers afterTextChanged, which hides this delete icon again.
                mInvoiceHeader.setText("");
            }
        });
    }

    private void finshInvoice() {
        // Checks run in order: empty, then emoji, then special characters. Only the first failing
        // rule is reported, and nothing is sent.
        String drawInvoiceTitle = mInvoiceHeader.getText().toString().trim();
        if(TextUtils.isEmpty(drawInvoiceTitle)){
            ToastUtils.custom(getString(R.string.invoce_content_empty));
        }else if (RuleCheckUtils.containsEmoji(drawInvoiceTitle)) {
            ToastUtils.custom(getString(R.string.invoce_content_emoji));
        }else if (RuleCheckUtils.isSpecialChar(drawInvoiceTitle)) {
            ToastUtils.custom(getString(R.string.invoce_content_special));
        }else {
            Map<String,String> map = URLBuilder.getFinishInvoiceParams(this,mUserInfo.getUserId(),orderId,drawInvoiceTitle,mDrawInvoiceInfo);
            // The dialog is shown before the request, so it is already up when either callback
            // runs.
            goCreateDialog();
            mPresenter.submitDrawInfo("https://app.example:8088/",map,TAG);
        }
    }


    private void goCreateDialog() {
        // Creates a dialog only when none exists, so repeated submits never stack dialogs. It
        // cannot be cancelled, so it stays up until a callback closes it.
        if (mDialog == null) {
            mDialog = OrderProgressDialog.createDialog(this);
            mDialog.setMessage(getString(R.string.save_ing));
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    private void goDestoryDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Clearing the field lets the next submit create a fresh dialog.
            mDialog = null;
        }
    }

    @Override
    public void DrawRequestSuccess(String result) {
        goDestoryDialog();
        ToastUtils.custom(getString(R.string.save_success));
        Intent intent = new Intent();
        // Result code 200 tells the calling screen that the invoice was saved.
        setResult(200,intent);
        finish();
    }

    @Override
    public void DrawRequestFailed(String result) {
        goDestoryDialog();
        ToastUtils.custom(getString(R.string.save_failure));
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity goes, so it does not outlive its window.
        goDestoryDialog();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only acts on a press when a focused view with a window token exists.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                // A touch outside an input on press closes the keyboard.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows the delete icon only while the title field has at least one character.
     */
    class MyExtWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            if(s.toString().length()>0){
                iv_delete.setVisibility(View.VISIBLE);
            }else{
                iv_delete.setVisibility(View.GONE);
            }
        }
    }
}
