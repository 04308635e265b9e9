// Stand-in for the okhttputils library (com.zhy.http.okhttp, not served): the 2.x entry point.
// It shares the client of OkHttpClientManager, so a tag cancels requests of either style.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    private static final OkHttpUtils INSTANCE = new OkHttpUtils();

    private OkHttpUtils() {
    }

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    /** A form POST. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public void cancelTag(Object tag) {
        OkHttpClientManager.getInstance().cancelTag(tag);
    }
}
