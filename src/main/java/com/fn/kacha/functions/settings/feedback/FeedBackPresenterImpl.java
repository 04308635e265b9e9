/*
 * Posts the feedback parameters to the base API address with the OkHttp request builder and
 * reports the outcome to the view. The method returns at once, and the view is called back when
 * the request finishes.
 */
package com.fn.kacha.functions.settings.feedback;

import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.functions.settings.feedback.contract.FeedBackPresenter;
import com.fn.kacha.functions.settings.feedback.contract.FeedBackView;
import com.fn.kacha.tools.JsonUtils;
import com.fn.kacha.tools.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.Map;

/**
 * 把参数提交给服务器：code 为 "1" 时把整个回复交给 onFeedbackSuccess，
 * 否则把回复的 msg（没有时用 errMsg）交给 onFeedbackError。
 */
public class FeedBackPresenterImpl implements FeedBackPresenter {

    private final FeedBackView view;

    public FeedBackPresenterImpl(FeedBackView view) {
        this.view = view;
    }

    @Override
    public void submitFeedback(Map<String, String> params, final String errMsg, String tag) {
        new OkHttpRequest.Builder()
                .url(URLBuilder.URLBaseHeader)
                .params(params)
                .tag(tag)
                .post(new Utils.MyResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure shows the caller's fallback message.
                        view.onFeedbackError(errMsg);
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject reply = JsonUtils.reply(response);
                        // When JsonUtils.reply gives null, errMsg is shown as for a network
                        // failure, so the view never gets an empty message from this branch.
                        if (reply == null) {
                            view.onFeedbackError(errMsg);
                        } else if ("1".equals(reply.getString("code"))) {
                            // The unparsed response is passed on, so the view reads any fields it
                            // needs from it.
                            view.onFeedbackSuccess(response);
                        } else {
                            view.onFeedbackError(JsonUtils.messageOf(reply, errMsg));
                        }
                    }
                });
    }
}
