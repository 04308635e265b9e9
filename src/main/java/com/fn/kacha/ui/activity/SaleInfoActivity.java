/*
 * Lists the logged-in user's promotion codes and lets the user add one by typing it. initComponent
 * fetches the list from the server and binds it to the ListView when the response arrives. The
 * empty view shows until then, or when there are no codes. Adding a code posts it and, on success,
 * fetches the whole list again so the new entry appears. userInfo is read once in initComponent
 * and supplies the user id for every request.
 */
package com.fn.kacha.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.R;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.entities.SaleInfo;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.ui.adapter.SaleInfoAdpter;
import com.fn.kacha.ui.base.BaseActivity;
import com.fn.kacha.ui.model.UserInfo;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.Map;

public class SaleInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEd;
    private TextView mAdd;
    private ListView mLv;
    private View mEmptyView;
    /**
     * Replaced by a new list on each successful fetch, and null until the first one.
     */
    private ArrayList<SaleInfo> mList;
    private UserInfo userInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateView(R.layout.activity_saleinfo);
    }

    @Override
    protected void findWidgets() {
        mEd = (EditText) findView(R.id.ed_saleinfo);
        mAdd = (TextView) findView(R.id.add_saleinfo);
        mLv = (ListView) findView(R.id.lv_saleinfo);
        mEmptyView = (View) findView(R.id.empty_view);
    }

    @Override
    protected void initComponent() {
        // Must be set before initSaleInfo, which reads its user id.
        userInfo = UserUtils.getInstance(this).getLoginUser();
        initSaleInfo();
        // the list is filled asynchronously and may not be loaded yet
        if (mList != null && mList.size() != 0) {
            mLv.setAdapter(new SaleInfoAdpter(this, mList));
        }
        // The ListView shows mEmptyView whenever its adapter is absent or empty.
        mLv.setEmptyView(mEmptyView);

    }

    @Override
    protected void initListener() {
        super.initListener();
        mAdd.setOnClickListener(this);
    }

    /**
     * Only mAdd is registered with this listener, so every click here is an add request.
     */
    @Override
    public void onClick(View v) {
        String proCode = mEd.getText().toString();
        if (TextUtils.isEmpty(proCode)) {
            ToastUtils.custom(getString(R.string.sale_input_empty));
        } else {
            addSaleInfo(proCode);
        }

    }

    /**
     * Posts "Order/OrderGetPromotion" with the user id. A response counts only if its text
     * contains "code" and code equals the string "1"; then content is parsed as an array of
     * SaleInfo and a new adapter replaces the old one. Any other response is ignored without a
     * message.
     */
    private void initSaleInfo() {
        Map<String, String> map = URLBuilder.getMyOrderParams(this, "Order/OrderGetPromotion", userInfo.getUserId());

        new OkHttpRequest.Builder()
                .url("https://app.example:8088/")
                .params(map)
                .upload(new ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.custom(getString(R.string.network_access_err));
                    }

                    @Override
                    public void onResponse(Object o) {
                        // The substring check skips bodies that have no code field before parsing
                        // is tried.
                        if (o.toString().contains("code")) {
                            JSONObject obj = JSON.parseObject(o.toString());
                            if ("1".equals(obj.get("code"))) {
                                mList = new ArrayList<SaleInfo>(JSONArray.parseArray(obj.get("content").toString(), SaleInfo.class));
                                mLv.setAdapter(new SaleInfoAdpter(SaleInfoActivity.this, mList));
                            }
                        }
                    }
                });
    }


    private void initClearPromotion(String codeId, String express, String promotionId) {
        URLBuilder.getUse_CancelPromotionOrExpressParams(this, "Order/OrderClearPromotion", userInfo.getUserId(), codeId, express, promotionId);

    }


    private void addSaleInfo(String proCode) {
        Map<String, String> map = URLBuilder.getAddPromotionParams(this, userInfo.getUserId(), proCode);

        new OkHttpRequest.Builder()
                .url("https://app.example:8088/")
                .params(map)
                .upload(new ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.custom(getString(R.string.network_access_err));
                    }

                    @Override
                    public void onResponse(Object o) {

                        // A code other than "1" shows the server message, while "1" makes
                        // initSaleInfo reload the full list instead of inserting the new code
                        // locally.
                        if (o.toString().contains("code")) {
                            JSONObject obj = JSON.parseObject(o.toString());
                            if (!"1".equals(obj.get("code"))) {
                                ToastUtils.custom(obj.getString("msg"));
                            } else {
                                initSaleInfo();
                            }
                        }
                    }
                });
    }


}
