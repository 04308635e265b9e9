package com.fn.kacha.ui.presenter.notification;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.tools.JsonUtils;
import com.fn.kacha.tools.NetworkUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.Map;

/**
 * Loads the message list for the message centre. A reply whose "code" is "1" goes to the view as
 * it came; anything else, or no connection, is an error.
 */
public class NotificationPresenter {

    /**
     * The message centre.
     */
    public interface NotificationView {
        /**
         * Parameters of the message-list request.
         */
        Map<String, String> buildRequestParams();

        /**
         * The raw JSON reply of a successful request.
         */
        void onMessagesLoaded(String result);

        void onRequestError();
    }

    private static final String SUCCESS_CODE = "1";

    private final NotificationView view;

    public NotificationPresenter(NotificationView view) {
        this.view = view;
    }

    /**
     * Requests the messages; the reply comes back on the main thread, tagged with the screen's
     * class name.
     */
    public void loadMessages(Context context) {
        if (!NetworkUtils.isConnected(context.getApplicationContext())) {
            view.onRequestError();
            return;
        }
        new OkHttpRequest.Builder()
                .url(URLBuilder.URLBaseHeader)
                .params(view.buildRequestParams())
                .tag(context.getClass().getSimpleName())
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        view.onRequestError();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (isSuccess(response)) {
                            view.onMessagesLoaded(response);
                        } else {
                            view.onRequestError();
                        }
                    }
                });
    }

    private static boolean isSuccess(String response) {
        JSONObject reply = JsonUtils.reply(response);
        return reply != null && SUCCESS_CODE.equals(reply.getString("code"));
    }
}
