/*
 * Lists a user's coupons for an order and lets the user add a coupon code, typed either into
 * saleEdit (type 1) or into the couponEdit field of a list header (type 2). A
 * ListRefreshController does the loading and submitting, and this activity acts as its callback:
 * it supplies the URL and the list and submit parameters, parses the JSON response, and receives
 * onResult and onRequestEnd. submitCode checks the network and the entered code, shows a blocking
 * loading dialog, and then asks the controller to submit; onRequestEnd closes the dialog. Leaving
 * by either back path posts a CouponEvent carrying whether an add succeeded.
 */
package com.fn.kacha.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fn.kacha.R;
import com.fn.kacha.api.ApiParams;
import com.fn.kacha.tools.JsonUtils;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.tools.ValidateUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.ui.adapter.CouponAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.presenter.coupon.CouponPresenter;
import com.fn.kacha.ui.presenter.coupon.CouponView;
import com.fn.kacha.ui.event.CouponEvent;
import com.fn.kacha.ui.model.CouponsInfo;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.widget.refresh.ListRefreshController;
import com.fn.kacha.ui.widget.refresh.XListView;
import com.fn.kacha.ui.widget.sticker.LoadingDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxAdapterView;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class CouponActivity extends BaseActivity implements CouponView, ListRefreshController.ListRefreshCallback {
    private XListView listView;
    private AutoFrameLayout rootLayout;
    private EditText saleEdit;
    private Button addSaleButton;
    CouponsInfo couponsInfo;
    CouponAdapter couponAdapter;
    private CouponPresenter presenter;
    private LoadingDialog loadingDialog;
    private ListRefreshController refresher;
    private String userId;
    private Map<String, String> params;
    private String orderId;
    private AutoRelativeLayout saleLayout;
    private AutoLinearLayout notCouponsLayout;
    private View addCouponsView;
    private View notCouponsView;
    private Button addCouponsButton;
    private EditText couponEdit;
    /**
     * Read from the intent with a default of 1; after a failed result, 1 hides the no-coupon
     * layout and 2 shows it.
     */
    private int showOrHide;
    private Button notCouponsButton;
    private String couponCode;
    private final String statusSuccess = "1";
    /**
     * Status posted in the CouponEvent on exit; a successful onResult switches it to "addSuccess"
     * and nothing switches it back.
     */
    String resultStatus = "addFailure";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_coupons);
    }

    @Override
    protected void findViews() {
        listView = (XListView) findView(R.id.lv_coupons);
        rootLayout = (AutoFrameLayout) findView(R.id.root_layout);
        saleLayout = (AutoRelativeLayout) findView(R.id.sale_ll);
        saleEdit = (EditText) findView(R.id.ed_saleinfo);
        addSaleButton = (Button) findView(R.id.add_saleinfo);
        notCouponsLayout = (AutoLinearLayout) findView(R.id.not_coupons_ll);
        notCouponsButton = (Button) findView(R.id.not_coupons);
    }

    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        setTitleText(getString(R.string.sale));
        hideRightButton();
        orderId = intent.getStringExtra("orderId");
        showOrHide = intent.getIntExtra("ShowOrHide", 1);
        Logger.debug("0301=" + orderId);
        presenter = new CouponPresenter(this, this);
        // Headers are added before initAdapter sets the adapter, and requestOrderList runs last
        // because the controller is built around couponAdapter.
        initHeaderViews();
        initAdapter();
        requestOrderList();
    }

    private void updateNotCouponsVisibility(int showOrHide) {
        // Values other than 1 and 2 leave the visibility unchanged.
        switch (showOrHide) {
            case 1:
                notCouponsLayout.setVisibility(View.GONE);
                break;
            case 2:
                notCouponsLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initAdapter() {
        couponAdapter = new CouponAdapter(this);

        listView.setAdapter(couponAdapter);

    }

    private void initHeaderViews() {
        LayoutInflater inflater = LayoutInflater.from(this);

        addCouponsView = inflater.inflate(R.layout.coupons_add_coupons, null);
        listView.addHeaderView(addCouponsView);

        notCouponsView = inflater.inflate(R.layout.coupons_not_coupons, null);
        listView.addHeaderView(notCouponsView);

        bindHeaderButtons();
    }

    /**
     * Each binding is guarded by a null check, and clicks are throttled to one per second so a
     * double tap triggers one action.
     */
    private void bindHeaderButtons() {
        if (addCouponsView != null) {
            couponEdit = (EditText) addCouponsView.findViewById(R.id.ed_coupons);
            addCouponsButton = (Button) addCouponsView.findViewById(R.id.add_coupons);

            RxView.clicks(addCouponsButton)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new AddCouponsClickAction(this), new AddCouponsErrorAction(this));
        }

        if (notCouponsView != null) {
            Button notCoupons = (Button) notCouponsView.findViewById(R.id.not_coupons);

            RxView.clicks(notCoupons)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new NotCouponsHeaderClickAction(this), new NotCouponsHeaderErrorAction(this));
        }

        if (notCouponsButton!=null){
            RxView.clicks(notCouponsButton)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new NotCouponsClickAction(this), new NotCouponsErrorAction(this));
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Item click positions count the two header views too, since they are part of the
        // ListView.
        RxAdapterView.itemClicks(listView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new CouponItemClickAction(this), new CouponItemErrorAction(this));

        RxView.clicks(addSaleButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new AddSaleClickAction(this), new AddSaleErrorHandler(this));

    }

    /**
     * Reads the code from the field chosen by type; an empty code or one ValidateUtils rejects
     * gets a toast, clears that field and stops before loading. When offline, only the network
     * toast is shown.
     */
    final void submitCode(int type) {
        hideKeyboard();
        if (!isNetworkUnavailable()) {
            switch (type) {
                case 1:
                    Logger.debug("0301==value");
                    // couponCode is kept in a field because getSubmitParams reads it later, after
                    // the input fields may have been cleared.
                    couponCode = saleEdit.getText().toString();
                    if (TextUtils.isEmpty(couponCode)) {
                        ToastUtils.show(getString(R.string.code_empty));
                        saleEdit.setText("");
                        return;
                    } else if (ValidateUtils.isInvalid(couponCode)) {
                        ToastUtils.show(getString(R.string.coupons_error));
                        saleEdit.setText("");
                        return;
                    }
                    break;
                case 2:
                    Logger.debug("0301==2");
                    couponCode = couponEdit.getText().toString();
                    if (TextUtils.isEmpty(couponCode)) {
                        ToastUtils.show(getString(R.string.code_empty));
                        couponEdit.setText("");
                        return;
                    } else if (ValidateUtils.isInvalid(couponCode)) {
                        couponEdit.setText("");
                        ToastUtils.show(getString(R.string.coupons_error));
                        return;
                    }
                    break;
            }
            showLoading();
            // refresher is created in requestOrderList during initData, so this call depends on
            // initData having run.
            refresher.submit();
            Logger.debug("0301==mAddSale");
        }
    }

    /**
     * Returns true after showing a toast when not connected, so callers only need to return.
     */
    final boolean isNetworkUnavailable() {
        if (!NetworkUtils.isConnected(getApplication())) {
            ToastUtils.show(getString(R.string.network_access_err));
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void requestOrderList() {
        Logger.debug("dd==requestOrderList");

        UserInfo userInfo = UserManager.getInstance(getApplication()).getUserInfo();
        // The controller gets the empty-list and invalid-coupon texts; only a logged-in user gives
        // a userId for the request parameters and registers this activity as callback.
        refresher = new ListRefreshController(this, rootLayout, listView, couponAdapter,
                getString(R.string.coupons_empty), getString(R.string.invalid_coupons));

        if (userInfo != null) {
            userId = userInfo.getUserId();
            refresher.setLoggedIn(true);
            refresher.setCallback(this);
        } else {
            refresher.setLoggedIn(false);
        }


    }

    @Override
    public void onBackClick(View view) {
        hideKeyboard();
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Both back paths go through here, so the listener receives a CouponEvent before the screen
     * closes.
     */
    private void finishWithResult() {
        CouponEvent event = new CouponEvent(resultStatus, false, "");
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public String getBaseUrl(int method, String subUrl) {
        // The same fixed base URL is returned for every method and sub path.
        return "https://coupons.example:8088";
    }

    @Override
    public Object parseData(String response) {
        // The parsed object is kept in couponsInfo for getItemCount; a missing or empty content
        // list returns null rather than an empty list.
        couponsInfo = JsonUtils.fromJson(response, CouponsInfo.class);
        if (couponsInfo.getContent() == null || couponsInfo.getContent().size() == 0) {
            return null;
        }
        return couponsInfo.getContent();
    }

    @Override
    public Map getRequestParams(int method) {
        // Parameters are rebuilt on each request from the current userId and orderId.
        params = ApiParams.getCouponListParams(getApplication(), userId, orderId);
        return params;
    }

    @Override
    public Map getSubmitParams() {
        Logger.debug("userid===" + userId + "====code==" + couponCode);
        // Both fields are cleared only after couponCode is in the parameters, so the next entry
        // starts empty whichever field was used.
        params = ApiParams.getAddCouponParams(getApplication(), userId, couponCode);
        couponEdit.setText("");
        saleEdit.setText("");
        return params;
    }

    @Override
    public int getItemCount() {
        return couponsInfo.getContent().size();
    }

    @Override
    public void onResult(boolean isFailue) {
        Logger.debug("order:=" + isFailue);
        if (isFailue) {
            saleLayout.setVisibility(View.VISIBLE);
            updateNotCouponsVisibility(showOrHide);
        } else {
            saleLayout.setVisibility(View.GONE);
            notCouponsLayout.setVisibility(View.GONE);
            resultStatus = "addSuccess";
        }

    }

    @Override
    public void onRequestEnd() {
        // Closes the loading dialog that submitCode opened, once the request ends.
        dismissLoading();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();

        // Pending requests are cancelled before the controller is released.
        if (refresher != null) {
            refresher.cancel();
            refresher.release();
        }
    }

    private void showLoading() {
        // A dialog is created only when none exists, so repeated calls show one dialog; it cannot
        // be cancelled, so the user waits for onRequestEnd.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.setLoadingText(getString(R.string.load_ing));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The reference is cleared so the next showLoading builds a new dialog.
            loadingDialog = null;
        }
    }
}
