/*
 * Shows a pull-to-refresh list of the user's invalid coupons. initData reads the stored user and
 * creates the adapter. It then hands the list, adapter and root layout to a ListRefreshManager and
 * starts it with this activity as its callback. That callback supplies the server address, the
 * request parameters, the parsed content and the item count. parseCoupons stores the parsed
 * CouponsInfo in a field that getCouponCount reads, so the count reflects the most recent parse.
 */
package com.fn.kacha.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.fn.kacha.R;
import com.fn.kacha.api.ApiParams;
import com.fn.kacha.tools.JsonUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.ui.adapter.InvalidCouponsAdapter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.model.CouponsInfo;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.widget.refresh.ListRefreshManager;
import com.fn.kacha.ui.widget.refresh.XListView;

import java.util.Map;

public class InvalidCouponsActivity extends BaseActivity implements ListRefreshManager.ListRefreshCallback {
    private XListView listView;
    private InvalidCouponsAdapter couponsAdapter;
    private FrameLayout rootLayout;
    private ListRefreshManager refreshController;
    private UserInfo userInfo;
    private String userId;
    /**
     * Fixed coupon type that buildRequestParams puts into every list request.
     */
    private final String couponType = "2";
    /**
     * Last parsed response; each parseCoupons call overwrites it.
     */
    private CouponsInfo couponsInfo;
    private Map<String, String> params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_invalidcoupons);
    }

    @Override
    protected void initView() {
        listView = (XListView) findView(R.id.invalid_lv);
        rootLayout = (FrameLayout) findView(R.id.root_layout);
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.invalid_coupons_tital));
        userInfo = UserManager.getInstance(getApplication()).getUserInfo();
        // Sets userId before the manager starts, so every request built afterwards carries it.
        checkUserId();
        couponsAdapter = new InvalidCouponsAdapter(this);
        listView.setAdapter(couponsAdapter);
        refreshController = new ListRefreshManager(this, rootLayout, listView, couponsAdapter, getString(R.string.no_invalid_coupons));
        refreshController.start(this);
    }

    private void checkUserId() {
        userId = userInfo.getUserId();
        // An empty id only shows a re-login toast; initData still goes on and starts loading with
        // that empty id.
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.show(getString(R.string.again_login));
        }
    }

    @Override
    public String getServerUrl(int i, String cookieId) {
        return "https://server.example:8088";
    }

    @Override
    public Object parseCoupons(String response) {
        // A missing or empty content list returns null rather than an empty list, but the parsed
        // object is still kept in couponsInfo.
        couponsInfo = JsonUtils.parse(response, CouponsInfo.class);
        if (couponsInfo.getContent() == null || couponsInfo.getContent().size() == 0) {
            return null;
        }
        return couponsInfo.getContent();
    }

    @Override
    public Map buildRequestParams(int i) {
        // The manager's integer argument is passed through unchanged, together with userId and the
        // fixed type.
        params = ApiParams.buildCouponListParams(this, userId,
                couponType, i);
        return params;
    }

    @Override
    public int getCouponCount() {
        return couponsInfo.getContent().size();
    }

    /**
     * Left empty, so a finished load changes nothing in this activity beyond what the manager
     * does.
     */
    @Override
    public void onDataLoaded(boolean isRefresh) {

    }
}
