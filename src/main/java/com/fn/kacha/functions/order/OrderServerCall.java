/*
 * Sends every order request as one form POST and turns the outcome into a call on Reply.
 * Presenters therefore only choose what to do with the raw JSON or with the message.
 */
package com.fn.kacha.functions.order;

import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.tools.JsonUtils;
import com.fn.kacha.tools.Logger;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/**
 * 订单相关请求的公共部分：把参数表单 POST 给服务器，回复的 code 为 "1" 时把原始 JSON 交给 onSuccess，
 * 否则把服务器的 msg（没有时用调用方给的提示）交给 onFailure。网络出错或回复不是 JSON 也走 onFailure。
 * 回调都在主线程。请求带 tag，可用 OkHttpUtils.getInstance().cancelTag(tag) 取消。
 */
public final class OrderServerCall {

    /**
     * Each branch in post's callback calls one of these two methods, with the raw body on success
     * and a message to show on failure.
     */
    public interface Reply {
        void onSuccess(String json);

        void onFailure(String message);
    }

    private OrderServerCall() {
    }

    /**
     * Posts to URLBuilder.URLBaseHeader; the other overload accepts any URL.
     */
    public static void post(Map<String, String> params, String errMsg, String tag, Reply reply) {
        post(URLBuilder.URLBaseHeader, params, errMsg, tag, reply);
    }

    public static void post(String url, Map<String, String> params, final String errMsg, String tag,
                            final Reply reply) {
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .tag(tag)
                .build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response) throws Exception {
                        // The raw body is passed on untouched, so onSuccess receives the exact
                        // text the server sent.
                        return response.body().string();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // The exception is only logged, and the caller sees its own errMsg rather
                        // than the cause.
                        Logger.d("order request failed: " + e);
                        reply.onFailure(errMsg);
                    }

                    @Override
                    public void onResponse(String json) {
                        // A null result from JsonUtils.reply falls back to errMsg. The code must
                        // be the string "1", so "0" or a missing code routes to the server's msg,
                        // or to errMsg when there is none.
                        JSONObject obj = JsonUtils.reply(json);
                        if (obj == null) {
                            reply.onFailure(errMsg);
                        } else if ("1".equals(obj.getString("code"))) {
                            reply.onSuccess(json);
                        } else {
                            reply.onFailure(JsonUtils.messageOf(obj, errMsg));
                        }
                    }
                });
    }
}
