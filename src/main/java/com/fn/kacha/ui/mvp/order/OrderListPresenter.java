/*
 * Posts an order-list request and turns the reply into view callbacks. Both public methods go
 * through request(), which posts the params to the given URL with a tag, parses the body into
 * OrderInfo with fastjson, and sends the outcome to a Result that picks the OrderListView methods
 * to call. loadOrders wraps the first load in the loading and failure states; loadOrderPage serves
 * refresh and load-more and reports the page back only on failure.
 */
package com.fn.kacha.ui.mvp.order;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.ui.model.OrderInfo;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/**
 * 订单列表的请求（Order/MyOrder，按页）。回复解析成 OrderInfo；没有 content 的回复当作失败。
 */
public class OrderListPresenter {

    private final Context context;
    private final OrderListView view;

    public OrderListPresenter(Context context, OrderListView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 第一次加载：显示加载中，成功交给 onOrderLoaded，失败显示加载失败。
     */
    public void loadOrders(String url, Map<String, String> params, String tag) {
        // On failure only showLoadFail runs, not hideLoading, so that view method has to replace
        // the loading state itself.
        view.showLoading();
        request(url, params, tag, new Result() {
            @Override
            public void onLoaded(OrderInfo info) {
                view.hideLoading();
                view.onOrderLoaded(info);
            }

            @Override
            public void onFailed() {
                view.showLoadFail();
            }
        });
    }

    /**
     * 下拉刷新或加载更多的一页。
     */
    public void loadOrderPage(String url, Map<String, String> params, String tag, final int page) {
        // This method does not send the page argument; it only returns to the view on failure, so
        // params must already ask for that page.
        request(url, params, tag, new Result() {
            @Override
            public void onLoaded(OrderInfo info) {
                view.onMoreOrdersLoaded(info);
            }

            @Override
            public void onFailed() {
                view.onOrderLoadFailed(page);
            }
        });
    }

    private interface Result {
        void onLoaded(OrderInfo info);

        void onFailed();
    }

    private void request(String url, Map<String, String> params, String tag, final Result result) {
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .tag(tag)
                .build()
                .execute(new Callback<OrderInfo>() {
                    @Override
                    public OrderInfo parseNetworkResponse(Response response) throws Exception {
                        return JSON.parseObject(response.body().string(), OrderInfo.class);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Logger.d("order list failed: " + e);
                        result.onFailed();
                    }

                    @Override
                    public void onResponse(OrderInfo info) {
                        // A reply is accepted as soon as it parses and has a content list, even an
                        // empty one; the reply's code is not checked here and is left to the view.
                        if (info == null || info.getContent() == null) {
                            result.onFailed();
                        } else {
                            result.onLoaded(info);
                        }
                    }
                });
    }
}
