/*
 * Drives an order detail screen with two direct POSTs. submitDetail loads an OrderDetailInfo under
 * a progress bar, and submitComfirmOrder sends a confirmation and relays the outcome through
 * showMessage. Both return at once and report later through IOrderDetailView.
 */
package com.fn.kacha.ui.packagedoc.orderDetail;

import android.app.Activity;

import com.fn.kacha.entities.OrderDetailInfo;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.Map;

public class OrderDetailPresenter {
    private IOrderDetailView mIOrderDetailView;
    private Activity mActivity;
    public OrderDetailPresenter(Activity activity, IOrderDetailView iOrderDetailView) {
        mActivity = activity;
        mIOrderDetailView = iOrderDetailView;
    }
    public void submitDetail(String url, Map<String, String> params, String tag){
        mIOrderDetailView.showProcessBar();
        new OkHttpRequest.Builder()
            .url(url)
            .params(params)
            .tag(tag)
            .post(new Utils.MyResultCallback<OrderDetailInfo>() {
                @Override
                public void onError(Request request, Exception e) {
                    mIOrderDetailView.showNetError();
                }

                @Override
                public void onResponse(OrderDetailInfo response) {
                    mIOrderDetailView.hideProcessBar();
                    LogUtils.d("parrrr=="+response);
                    // String.valueOf lets the check work whatever type getCode returns, so a
                    // numeric 1 and the string "1" both pass. Any other code hides the bar but
                    // calls no view method.
                    if (response != null && "1".equals(String.valueOf(response.getCode()))) {
                        mIOrderDetailView.OrderDetailRequestSuccess(response);
                    }
                }
            });
    }
    public void submitComfirmOrder(String url,Map<String, String> map,String tag){
        new OkHttpRequest.Builder().url(url).params(map).tag(tag).post(new Utils.MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Errors send the text "1" with type 2, and successes send the raw reply with type
                // 1, so the view tells them apart by type.
                mIOrderDetailView.showMessage("1",2);
            }

            @Override
            public void onResponse(String response) {
                if ( response != null && response.contains("code")) {
                    mIOrderDetailView.showMessage(response,1);
                }
            }
        });
    }
}
