// Stand-in for the okhttputils library (com.zhy.http.okhttp, not served): the 1.x request
// builder. post() sends the params as a form; upload() sends them with the files as
// multipart/form-data. Progress of the body goes to ResultCallback.inProgress, the reply to
// onResponse/onError on the main thread. Null param keys or values are left out.
package com.zhy.http.okhttp.request;

import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class OkHttpRequest {

    private final Call call;

    private OkHttpRequest(Call call) {
        this.call = call;
    }

    /** Stops the request; its callback gets onError. */
    public void cancel() {
        call.cancel();
    }

    public static class Builder {
        private String url;
        private Object tag;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final List<Pair<String, File>> files = new ArrayList<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder params(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        @SafeVarargs
        public final Builder files(Pair<String, File>... files) {
            for (Pair<String, File> f : files) {
                this.files.add(f);
            }
            return this;
        }

        /** Form POST of the params. */
        public <T> OkHttpRequest post(ResultCallback<T> callback) {
            return send(formBody(params), callback);
        }

        /** Multipart POST of the params and the files (each under its form field name). */
        public <T> OkHttpRequest upload(ResultCallback<T> callback) {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            for (Pair<String, File> f : files) {
                // Every file part goes out typed application/octet-stream, whatever the file's
                // name or content.
                multipart.addFormDataPart(f.first, f.second.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), f.second));
            }
            if (params.isEmpty() && files.isEmpty()) {
                // a multipart body needs a part: send an empty form instead
                return send(formBody(params), callback);
            }
            return send(multipart.build(), callback);
        }

        private <T> OkHttpRequest send(RequestBody body, final ResultCallback<T> callback) {
            final OkHttpClientManager manager = OkHttpClientManager.getInstance();
            Request request = new Request.Builder()
                    .url(url)
                    .tag(tag)
                    .post(new ProgressBody(body, callback, manager))
                    .build();
            final Type type = callback.getResultType();
            Call call = manager.enqueue(request, new OkHttpClientManager.Delivery() {
                @Override
                public Object parse(Response response) throws Exception {
                    String text = response.body().string();
                    if (type == String.class) {
                        return text;
                    }
                    return JSON.parseObject(text, type);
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
            return new OkHttpRequest(call);
        }
    }

    /** The params as a urlencoded form (an empty body when there are none). */
    public static RequestBody formBody(Map<String, String> params) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        boolean any = false;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
                any = true;
            }
        }
        return any ? form.build()
                : RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "");
    }

    /** Passes the body through and reports the share written to ResultCallback.inProgress. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final ResultCallback<?> callback;
        private final OkHttpClientManager manager;

        ProgressBody(RequestBody body, ResultCallback<?> callback, OkHttpClientManager manager) {
            this.body = body;
            this.callback = callback;
            this.manager = manager;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;
                float lastReported = -1f;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // A body of unknown or zero length (contentLength -1 or 0) counts as finished
                    // from its first write, so every write then reports 1.
                    final float progress = total > 0 ? (float) written / total : 1f;
                    // report at most each 1% and always the end
                    if (progress - lastReported >= 0.01f || progress >= 1f) {
                        lastReported = progress;
                        manager.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.inProgress(progress);
                            }
                        });
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            buffered.flush();
        }
    }
}
