// Stand-in for the okhttputils library (com.zhy.http.okhttp, not served), written from this app's
// calls: one shared OkHttp 2 client that runs every request of the library in the background,
// answers on the Android main thread and cancels requests by tag.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class OkHttpClientManager {

    /** What a request does with its answer; called on a background thread, except deliver. */
    public interface Delivery {
        /** Turns the successful reply into the value handed to the caller (may throw). */
        Object parse(Response response) throws Exception;

        void onError(Request request, Exception e);

        void onResponse(Object result);
    }

    private static OkHttpClientManager instance;

    private final OkHttpClient client;
    private final Handler mainHandler;

    private OkHttpClientManager() {
        client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Posts a task to the main thread. */
    public void runOnMain(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * Starts the request. A reply that is not 2xx, a network failure, a parse failure or a
     * cancelled call goes to onError.
     */
    public Call enqueue(final Request request, final Delivery delivery) {
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliverError(request, e, delivery);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    final Object result = delivery.parse(response);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (call.isCanceled()) {
                                delivery.onError(request, new IOException("Canceled"));
                            } else {
                                delivery.onResponse(result);
                            }
                        }
                    });
                } catch (Exception e) {
                    deliverError(request, e, delivery);
                }
            }
        });
        return call;
    }

    private void deliverError(final Request request, final Exception e,
                              final Delivery delivery) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                delivery.onError(request, e);
            }
        });
    }

    /** Cancels every running request made with this tag; their callbacks get onError. */
    public void cancelTag(Object tag) {
        if (tag != null) {
            client.cancel(tag);
        }
    }
}
