/*
 * Lists the user's coupons and lets the user redeem a typed code. The code comes from either a
 * sale field in the main layout or a coupon field in an inflated list header. initData creates a
 * CouponPresenter, adds the header, sets the adapter and calls requestCouponList. That method
 * builds a new ListRefreshController and starts it only when a stored user exists. submitCode
 * checks the network and the chosen field, keeps the code in a field for buildAddCouponParams, and
 * calls submit on the controller. A CouponsEvent with refresh set, delivered through EventBus on
 * the main thread, rebuilds the controller and reloads the list.
 */
package com.fn.kacha.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.fn.kacha.R;
import com.fn.kacha.api.ApiParams;
import com.fn.kacha.tools.JsonUtils;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.tools.ValidateUtils;
import com.fn.kacha.ui.adapter.CouponsAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.event.CouponsEvent;
import com.fn.kacha.ui.model.CouponsInfo;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.presenter.coupon.CouponPresenter;
import com.fn.kacha.ui.presenter.coupon.CouponView;
import com.fn.kacha.ui.widget.refresh.ListRefreshController;
import com.fn.kacha.ui.widget.refresh.XListView;
import com.jakewharton.rxbinding.view.RxView;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCouponsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CouponView, ListRefreshController.ListRefreshCallback {

    private EditText saleEdit;
    private EditText couponsEdit;
    /**
     * Last code that passed submitCode's checks; buildAddCouponParams reads it.
     */
    private String code;
    private String userId;
    private AutoFrameLayout rootLayout;
    private AutoRelativeLayout emptyLayout;
    private XListView listView;
    private AutoRelativeLayout saleLayout;
    private CouponsAdapter couponsAdapter;
    private ListRefreshController refreshController;
    private final String couponType = "1";
    CouponsInfo couponsInfo;
    private Map<String, String> params;
    private Button addSaleButton;
    private Button addCouponsButton;
    private CouponPresenter presenter;
    private View addCouponsHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_coupons);
        // Registered here and unregistered in onDestroy, so onEventMainThread gets CouponsEvents
        // for the activity's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        listView = (XListView) findView(R.id.lv_coupons);
        rootLayout = (AutoFrameLayout) findView(R.id.root_layout);
        saleLayout = (AutoRelativeLayout) findView(R.id.sale_ll);
        saleEdit = (EditText) findView(R.id.ed_saleinfo);
        addSaleButton = (Button) findView(R.id.add_saleinfo);
        emptyLayout = (AutoRelativeLayout) findView(R.id.empty_rl);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.sale));
        initTitleBar();

        presenter = new CouponPresenter(this, this);
        // The header is added before initAdapter sets the adapter, the order ListView required
        // before Android 4.4.
        initHeader();
        initAdapter();
        // The first load happens here; later reloads come from a refreshing CouponsEvent.
        requestCouponList();
    }

    private void initAdapter() {
        couponsAdapter = new CouponsAdapter(this);
        listView.setAdapter(couponsAdapter);
    }

    private void initHeader() {
        addCouponsHeader = LayoutInflater.from(this).inflate(R.layout.coupons_add_coupons, null);
        listView.addHeaderView(addCouponsHeader);
        initHeaderViews();
    }

    private void initHeaderViews() {
        if (addCouponsHeader != null) {
            couponsEdit = (EditText) addCouponsHeader.findViewById(R.id.ed_coupons);
            addCouponsButton = (Button) addCouponsHeader.findViewById(R.id.add_coupons);

            // throttleFirst lets the first click through and drops further clicks for one second,
            // so a quick double tap yields one emission.
            RxView.clicks(addCouponsButton)
                    .throttleFirst(1L, TimeUnit.SECONDS)
                    .subscribe(new AddCouponsClickSubscriber(this), new AddCouponsErrorHandler(this));
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listView.setOnItemClickListener(this);

        // The same one-second throttle guards the sale button.
        RxView.clicks(addSaleButton)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new AddSaleClickSubscriber(this), new AddSaleErrorHandler(this));
    }

    /*提交优惠券*/
    void submitCode(int type) {
        // The keyboard is hidden first, so it closes even when a later check rejects the input.
        hideKeyboard();
        /*检查网络*/
        if (isNetworkUnavailable()) {
            return;
        }

        /*检查*/
        switch (type) {
            case 1:
                Logger.debug("0301==value");
                code = saleEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(getString(R.string.code_empty));
                    // A rejected code clears its field, so the user starts again from an empty
                    // entry.
                    saleEdit.setText("");
                    return;
                }

                if (ValidateUtils.isInvalidCode(code)) {
                    ToastUtils.show(getString(R.string.coupons_error));
                    saleEdit.setText("");
                    return;
                }
                break;
            case 2:
                Logger.debug("0301==2");
                code = couponsEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(getString(R.string.code_empty));
                    couponsEdit.setText("");
                    return;
                }

                if (ValidateUtils.isInvalidCode(code)) {
                    couponsEdit.setText("");
                    ToastUtils.show(getString(R.string.coupons_error));
                    return;
                }
                break;
        }

        // onLoadError and onDestroy dismiss this dialog; submit goes to the controller made by the
        // latest requestCouponList call.
        showProgressDialog();
        refreshController.submit();
        Logger.debug("0301==mAddSale");
    }

    private boolean isNetworkUnavailable() {
        if (!NetworkUtils.isConnected(getApplication())) {
            ToastUtils.show(getString(R.string.network_access_err));
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        hideKeyboard();
        // Every view type falls to the empty default, so a tap only hides the keyboard.
        final int type = couponsAdapter.getItemViewType(i - 2);
        switch (type) {
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CouponsEvent event) {
        if (event.isRefresh()) {
            requestCouponList();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    private void requestCouponList() {
        Logger.debug("dd==requestCouponsrList");
        UserInfo info = UserManager.getInstance(getApplication()).getUserInfo();
        // A new controller is built on each call and replaces the field, so onDestroy cancels and
        // releases only the latest one.
        refreshController = new ListRefreshController(this, rootLayout, listView, couponsAdapter,
                getString(R.string.coupons_empty),getString(R.string.invalid_coupons));
        // Without a stored user, the controller is only marked logged out and not started, and
        // userId keeps any earlier value.
        if (info != null) { //用户已登录
            userId = info.getUserId();
            refreshController.setLoggedIn(true);
            refreshController.start(this);
        } else { //用户未登陆
            refreshController.setLoggedIn(false);
        }
    }

    @Override
    public String getServerUrl(int i, String cookieId) {
        return "https://server.example:8088";
    }

    @Override
    public Object parseCoupons(String response) {
        couponsInfo = JsonUtils.parse(response, CouponsInfo.class);
        // Missing or empty content returns null, while couponsInfo still holds the parsed object.
        if (couponsInfo.getContent() == null || couponsInfo.getContent().size() == 0) {
            return null;
        }
        return couponsInfo.getContent();
    }

    @Override
    public Map buildRequestParams(int i) {
        // The integer argument is ignored, so every call sends only the app context and userId.
        params = ApiParams.buildCouponsParams(getApplication(), userId);
        return params;
    }

    @Override
    public Map buildAddCouponParams() {
        Logger.debug("userid===" + userId + "====code==" + code);
        params = ApiParams.buildExchangeCouponParams(getApplication(), userId, code);
        // Both input fields are cleared once the params are built; the code has already been
        // copied into params by then.
        couponsEdit.setText("");
        saleEdit.setText("");
        return params;
    }

    @Override
    public int getCouponCount() {
        return couponsInfo.getContent().size();
    }

    @Override
    public void setSaleVisible(boolean flag) {
        // The sale row and the empty view are always shown or hidden together.
        if (flag) {
            saleLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            saleLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void onLoadError() {
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
        // Null only if the activity ends before requestCouponList has run; cancel comes before
        // release.
        if (refreshController != null) {
            refreshController.cancel();
            refreshController.release();
        }
    }
}
