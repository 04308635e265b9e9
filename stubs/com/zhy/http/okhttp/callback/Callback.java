// Stand-in for the okhttputils library (com.zhy.http.okhttp, not served): the 2.x callback. The
// subclass turns the reply into T (on a background thread); onError/onResponse run on the main
// thread.
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
