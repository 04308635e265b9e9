/*
 * Shows the user's coupons in an XListView and lets them redeem a code from the list header or
 * from the top field. initComponent reads the entrance, sets up the title bar, adds the header
 * before the adapter, and creates a ListRefreshController with this fragment as its callback. When
 * the user is logged in, it starts the first load. The controller reaches back through
 * getServerUrl, buildRequestParams, buildAddCouponParams, parseCoupons, getCouponCount,
 * setSaleVisible and onLoadError. These share three fields: userId, the submitted code and the
 * last parsed reply.
 */
package com.fn.kacha.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.fn.kacha.R;
import com.fn.kacha.api.ApiParams;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ScreenUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.tools.ValidateUtils;
import com.fn.kacha.ui.adapter.CouponsAdapter;
import com.fn.kacha.ui.base.BaseFragment;
import com.fn.kacha.ui.model.CouponsInfo;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.widget.refresh.ListRefreshController;
import com.fn.kacha.ui.widget.refresh.XListView;
import com.fn.kacha.ui.widget.sticker.LoadingDialog;

import java.util.Map;

/**
 * The user's coupons, with a code field in the list header and, while the list is empty, one at
 * the top. The argument "couponsEntrance" tells where it is shown: 2 is its own screen
 * (NoticeCouponActivity, title bar back closes it), anything else the main menu's content (title
 * bar menu).
 */
public class CouponsFragment extends BaseFragment implements ListRefreshController.ListRefreshCallback {

    /**
     * "couponsEntrance" of the coupon screen opened from a notice.
     */
    public static final int ENTRANCE_NOTICE = 2;

    private XListView listView;
    private FrameLayout rootLayout;
    private LinearLayout saleLayout;
    private EditText saleEdit;
    private Button addSaleButton;
    private EditText couponsEdit;
    private Button addCouponsButton;
    private View addCouponsHeader;
    private CouponsAdapter adapter;
    private ListRefreshController refreshController;
    private LoadingDialog loadingDialog;
    private CouponsInfo couponsInfo;
    /**
     * Read from the arguments; ENTRANCE_NOTICE is the only value that changes behaviour, affecting
     * the title bar buttons and back handling.
     */
    private int entrance;
    private String userId;
    /**
     * The last code that passed validation. submitCode sets it and buildAddCouponParams reads it,
     * and it stays set after both fields are cleared.
     */
    private String code;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater.inflate(R.layout.fragment_coupons, container, false));
    }

    @Override
    protected void findWidgets() {
        listView = (XListView) findView(R.id.lv_coupons);
        rootLayout = (FrameLayout) findView(R.id.root_layout);
        saleLayout = (LinearLayout) findView(R.id.sale_ll);
        saleEdit = (EditText) findView(R.id.ed_saleinfo);
        addSaleButton = (Button) findView(R.id.add_saleinfo);
        // Inflated here because BaseFragment binds the listeners before initComponent.
        addCouponsHeader = LayoutInflater.from(getActivity()).inflate(R.layout.coupons_add_coupons, listView, false);
        couponsEdit = (EditText) addCouponsHeader.findViewById(R.id.ed_coupons);
        addCouponsButton = (Button) addCouponsHeader.findViewById(R.id.add_coupons);
    }

    @Override
    protected void initComponent() {
        Bundle args = getArguments();
        // Missing arguments or a missing key give 0, which is treated as the main-menu case.
        entrance = args == null ? 0 : args.getInt("couponsEntrance", 0);
        setTitleText(getString(R.string.coupons_my_title));
        boolean ownScreen = entrance == ENTRANCE_NOTICE;
        ((ImageView) findView(R.id.titlebar_back)).setVisibility(ownScreen ? View.VISIBLE : View.GONE);
        ((ImageView) findView(R.id.titlebar_menu)).setVisibility(ownScreen ? View.GONE : View.VISIBLE);

        // The header goes in before the adapter, as older ListViews require.
        listView.addHeaderView(addCouponsHeader);
        adapter = new CouponsAdapter(getActivity());
        listView.setAdapter(adapter);

        refreshController = new ListRefreshController(getActivity(), rootLayout, listView, adapter,
                getString(R.string.coupons_empty), getString(R.string.invalid_coupons));
        // userId is set only when user info exists. Otherwise the controller is marked logged out
        // and start is not called, so no load starts from here and userId stays null.
        UserInfo info = UserManager.getInstance(getActivity().getApplication()).getUserInfo();
        if (info != null) {
            userId = info.getUserId();
            refreshController.setLoggedIn(true);
            refreshController.start(this);
        } else {
            refreshController.setLoggedIn(false);
        }
    }

    @Override
    protected void initListener() {
        addSaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode(saleEdit);
            }
        });
        addCouponsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode(couponsEdit);
            }
        });
    }

    /**
     * Checks the code typed into {@code field} and sends it; an empty or malformed code is cleared
     * with a message.
     */
    private void submitCode(EditText field) {
        // The keyboard is hidden before any check, so it closes even when the code is rejected.
        ScreenUtils.hideSoftInput(getActivity(), field);
        if (!NetworkUtils.isConnected(getActivity().getApplication())) {
            ToastUtils.show(getString(R.string.network_access_err));
            return;
        }
        // Trimmed, so " AB12 " is sent as "AB12", and a field of spaces only counts as empty and
        // is cleared.
        String value = field.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            ToastUtils.show(getString(R.string.code_empty));
            field.setText("");
            return;
        }
        if (ValidateUtils.isInvalidCode(value)) {
            ToastUtils.show(getString(R.string.coupons_error));
            field.setText("");
            return;
        }
        // Stored before submit because buildAddCouponParams takes no argument and reads the code
        // from this field.
        code = value;
        // showLoading creates a dialog only when none exists, so repeated taps during a request do
        // not stack dialogs.
        showLoading();
        refreshController.submit();
    }

    @Override
    protected void doBackEvent() {
        // The notice entrance finishes the hosting activity; the main-menu case uses the base
        // handling.
        if (entrance == ENTRANCE_NOTICE) {
            getActivity().finish();
        } else {
            super.doBackEvent();
        }
    }

    @Override
    public String getServerUrl(int kind, String tag) {
        // Both arguments are ignored, so every request goes to the same base URL.
        return URLBuilder.URLBaseHeader;
    }

    @Override
    public Object parseCoupons(String response) {
        // The parsed reply is kept for getCouponCount. A null reply, or null or empty content,
        // returns null rather than an empty list.
        couponsInfo = JSON.parseObject(response, CouponsInfo.class);
        if (couponsInfo == null || couponsInfo.getContent() == null || couponsInfo.getContent().isEmpty()) {
            return null;
        }
        return couponsInfo.getContent();
    }

    @Override
    public Map<String, String> buildRequestParams(int page) {
        return ApiParams.buildCouponsParams(getActivity().getApplication(), userId);
    }

    @Override
    public Map<String, String> buildAddCouponParams() {
        // Builds the params from the stored code, then clears both fields, so the typed code is
        // removed from whichever field it came from.
        Map<String, String> params = ApiParams.buildExchangeCouponParams(getActivity().getApplication(), userId, code);
        saleEdit.setText("");
        couponsEdit.setText("");
        return params;
    }

    @Override
    public int getCouponCount() {
        // Precondition: parseCoupons has stored a reply with non-null content; otherwise this
        // throws a NullPointerException.
        return couponsInfo.getContent().size();
    }

    @Override
    public void setSaleVisible(boolean empty) {
        // true shows the top code entry (saleLayout) and false hides it.
        saleLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadError() {
        // Only closes the loading dialog that submitCode opened.
        dismissLoading();
    }

    private void showLoading() {
        // The check is for null rather than isShowing, and the dialog cannot be cancelled, so it
        // stays up until dismissLoading runs.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(getActivity());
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
            // Reset to null even when the dialog was not showing, so the next showLoading builds a
            // fresh one.
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoading();
        // The null check covers a view destroyed before initComponent created the controller;
        // cancel is called before release.
        if (refreshController != null) {
            refreshController.cancel();
            refreshController.release();
        }
    }
}
