/*
 * Asks the server for order-creation data for a shared book file and opens the order form with the
 * result. Without network it only shows a toast. While the POST runs, the progress callback shows
 * one shared loading dialog, and the error and response callbacks dismiss and clear it. A response
 * with code "1" starts OrderFormActivity2 with the response and fileId as extras; any other
 * response shows its msg, and a null response shows the network error text.
 */
package com.fn.kacha.tools;

import android.content.Context;
import android.content.Intent;

import com.fn.kacha.R;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.entities.OrderCreatInfo;
import com.fn.kacha.ui.activity.OrderFormActivity2;
import com.fn.kacha.ui.widget.CustomProgressDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.Map;

/**
 * 定影店分享订单(分享类型的书册订单!)
 */

public class PrintorShareBookUtils {

    /**
     * Static, so it is shared by all calls and holds the context it was created with until it is
     * cleared.
     */
    private static CustomProgressDialog mDialog;

    public static void getOrderCreateInfo(final Context context, final String fileId, String userId) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.custom(context.getString(R.string.network_access_err_title));
        } else {

            // Request parameters are built from the endpoint name, the user and the file id.
            Map<String, String> map = URLBuilder.getOrderCreatParams(context, "Order/OrderCreate", userId, fileId);
            // Tagged "cancel" so the request can be cancelled by that tag.
            new OkHttpRequest.Builder()
                    .url(URLBuilder.URLBaseHeader)
                    .params(map)
                    .tag("cancel")
                    .post(new Utils.MyResultCallback<OrderCreatInfo>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            super.onError(request, e);
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                        }

                        @Override
                        public void inProgress(float progress) {
                            super.inProgress(progress);
                            // Created on the first progress callback and only shown again on later
                            // ones, so there is one dialog per request.
                            if (mDialog == null) {
                                mDialog = CustomProgressDialog.createDialog(context);
                                mDialog.setMessage("加载中...");
                                mDialog.show();
                            } else {
                                mDialog.show();
                            }
                        }

                        @Override
                        public void onResponse(OrderCreatInfo response) {
                            // The code is compared as the string "1". Null and any other code fall
                            // through to the toast.
                            if (response != null && "1".equals(response.getCode())) {
                                Intent intent = new Intent(context, OrderFormActivity2.class);
                                intent.putExtra("orderCreate", response);
                                intent.putExtra("fileId", fileId);
                                context.startActivity(intent);
                            } else {
                                ToastUtils.custom(response == null ? context.getString(R.string.network_access_err) : response.getMsg());
                            }
                            // Dismissed after either branch so the next request starts with a
                            // fresh dialog.
                            if (mDialog != null) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                        }
                    });

        }
    }
}
