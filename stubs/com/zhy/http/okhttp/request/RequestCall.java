// Stand-in for the okhttputils library (com.zhy.http.okhttp, not served): a built 2.x request.
package com.zhy.http.okhttp.request;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.Callback;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Sends the request; callback.parseNetworkResponse runs in the background, the rest on the main thread. */
    public <T> void execute(final Callback<T> callback) {
        OkHttpClientManager.getInstance().enqueue(request, new OkHttpClientManager.Delivery() {
            @Override
            public Object parse(Response response) throws Exception {
                return callback.parseNetworkResponse(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onError(request, e);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object result) {
                callback.onResponse((T) result);
            }
        });
    }
}
