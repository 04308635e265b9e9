// Stand-in for the okhttputils library (com.zhy.http.okhttp, not served): 2.x form POST builder.
// Null param keys or values are left out.
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.OkHttpRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

public class PostFormBuilder extends OkHttpRequestBuilder {

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        super.params(params);
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String value) {
        super.addParams(key, value);
        return this;
    }

    @Override
    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).tag(tag)
                .post(OkHttpRequest.formBody(params)).build());
    }
}
