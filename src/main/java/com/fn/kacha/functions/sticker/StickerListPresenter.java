/*
 * Fetches the sticker list from the server and downloads single stickers into app storage. start
 * posts the list request; on reply, parse builds an ElementInfo and the view gets its pictures.
 * download streams one big picture into a ".part" file on an OkHttp thread and reports the result
 * on the main looper. stop cancels the list request and each download still tracked, drops the
 * view and sets stopped so late callbacks reach no listener; start clears that flag again.
 */
package com.fn.kacha.functions.sticker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.common.ApiParams;
import com.fn.kacha.entities.ElementInfo;
import com.fn.kacha.tools.Logger;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the sticker list (ac Element/ElementList; reply {code, msg, content: [{bpic, spic, pickey,
 * picname}]}) and downloads a sticker's big picture into the stickers folder, named by its key.
 */
public class StickerListPresenter implements StickerContract.StickerPresenter {

    private static final String STICKER_DIR = "stickers";

    private StickerContract.StickerView view;
    private final Context context;
    /**
     * Progress and results are posted through this, so DownloadListener methods run on the main
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Calls that have not yet finished, kept so stop can cancel them; each removes itself inside
     * finish's main-thread runnable.
     */
    private final List<Call> downloads = new ArrayList<>();
    private OkHttpRequest listRequest;
    /**
     * Checked on the main thread before any listener call; once set, posted progress and results
     * are silently dropped.
     */
    private boolean stopped;

    public StickerListPresenter(StickerContract.StickerView view) {
        this.view = view;
        // The view must be a Context, or this cast throws; only its application context is kept.
        this.context = ((Context) view).getApplicationContext();
        view.setPresenter(this);
    }

    @Override
    public void attachView(StickerContract.StickerView view) {
        this.view = view;
    }

    @Override
    public void start() {
        stopped = false;
        Map<String, String> params = ApiParams.build(context, "Element/ElementList", "type", "sticker");
        listRequest = new OkHttpRequest.Builder()
                .url(URLBuilder.URLBaseHeader)
                .tag(this)
                .params(params)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // stop sets the view to null, so a reply arriving after stop is ignored.
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        view.showToast("贴纸加载失败，请检查网络");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        ElementInfo info = parse(response);
                        // A reply that cannot be parsed or whose code is not "1" shows the
                        // server's msg, or a generic text when msg is empty.
                        if (info == null || !"1".equals(info.getCode())) {
                            String msg = info == null ? null : info.getMsg();
                            view.showToast(TextUtils.isEmpty(msg) ? "贴纸加载失败" : msg);
                            return;
                        }
                        List<ElementInfo.ContentPic> pics = info.getContentPic();
                        // An empty or missing list still reaches showStickers as an empty list,
                        // after a toast, so the grid is cleared rather than left stale.
                        if (pics == null || pics.isEmpty()) {
                            view.showToast("暂无贴纸");
                            pics = new ArrayList<>();
                        }
                        view.showStickers(pics);
                    }
                });
    }

    /**
     * The reply as an ElementInfo; ContentPic is an inner class, so its items are made here.
     */
    static ElementInfo parse(String response) {
        try {
            JSONObject object = JSON.parseObject(response);
            if (object == null) {
                return null;
            }
            ElementInfo info = new ElementInfo();
            info.setCode(object.getString("code"));
            info.setMsg(object.getString("msg"));
            ArrayList<ElementInfo.ContentPic> pics = new ArrayList<>();
            JSONArray content = object.getJSONArray("content");
            if (content != null) {
                for (int i = 0; i < content.size(); i++) {
                    JSONObject item = content.getJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    ElementInfo.ContentPic pic = info.new ContentPic();
                    pic.setBpic(item.getString("bpic"));
                    pic.setSpic(item.getString("spic"));
                    pic.setPickey(item.getString("pickey"));
                    pic.setPicname(item.getString("picname"));
                    pics.add(pic);
                }
            }
            info.setContent(pics);
            return info;
        } catch (RuntimeException e) {
            Logger.e("sticker reply: " + e.getMessage());
            return null;
        }
    }

    @Override
    public void stop() {
        stopped = true;
        if (listRequest != null) {
            listRequest.cancel();
        }
        for (Call call : downloads) {
            call.cancel();
        }
        downloads.clear();
        // attachView must be called before a later start if replies should reach a screen again.
        view = null;
    }

    @Override
    public File getStickerFile(ElementInfo.ContentPic pic) {
        File dir = new File(context.getFilesDir(), STICKER_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Without pickey the file is named by the hash of bpic. Characters outside letters,
        // digits, "_", "." and "-" become "_", e.g. pickey "a/b c" gives "a_b_c.png".
        String key = TextUtils.isEmpty(pic.getPickey()) ? String.valueOf(pic.getBpic()).hashCode() + "" : pic.getPickey();
        return new File(dir, key.replaceAll("[^A-Za-z0-9_.-]", "_") + ".png");
    }

    @Override
    public boolean isDownloaded(ElementInfo.ContentPic pic) {
        File file = getStickerFile(pic);
        // An empty file counts as not downloaded; the rename below never leaves an empty target.
        return file.exists() && file.length() > 0;
    }

    @Override
    public void download(final ElementInfo.ContentPic pic, final StickerContract.DownloadListener listener) {
        // A sticker without a big-picture address, or with one OkHttp cannot parse as a URL, fails
        // at once on the calling thread.
        if (TextUtils.isEmpty(pic.getBpic())) {
            listener.onFailed();
            return;
        }
        final File target = getStickerFile(pic);
        // Bytes go to this side file first, so isDownloaded never sees a half-written target.
        final File part = new File(target.getPath() + ".part");
        Request request;
        try {
            request = new Request.Builder().url(pic.getBpic()).build();
        } catch (RuntimeException e) {
            listener.onFailed();
            return;
        }
        final Call call = client.newCall(request);
        downloads.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                finish(false);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    finish(false);
                    return;
                }
                long total = response.body().contentLength();
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int n;
                    int lastPercent = -1;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        read += n;
                        // Progress is only reported when the server sends a length; otherwise the
                        // ring jumps straight to done.
                        if (total > 0) {
                            // With total 20000: 8192 bytes give 40, 16384 give 81, and 20000 give
                            // 100.
                            final int percent = (int) (read * 100 / total);
                            // Only changed values are posted, and 100 is held back for onDone, so
                            // the ring reaches full only once the file is in place.
                            if (percent != lastPercent && percent < 100) {
                                lastPercent = percent;
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!stopped) {
                                            listener.onProgress(percent);
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (IOException e) {
                    finish(false);
                    return;
                } finally {
                    out.close();
                    in.close();
                }
                // Success needs a non-empty side file that renamed onto the target; anything else
                // goes down the failure path.
                finish(part.length() > 0 && part.renameTo(target));
            }

            // Every outcome goes through here, so list upkeep, cleanup and the listener all happen
            // on the main thread in one place.
            private void finish(final boolean ok) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        downloads.remove(call);
                        if (!ok) {
                            // A failed or cancelled download deletes its side file, so a later try
                            // starts from nothing.
                            part.delete();
                        }
                        // A download cancelled by stop still cleans up above but calls no
                        // listener.
                        if (stopped) {
                            return;
                        }
                        if (ok) {
                            listener.onDone(target);
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        });
    }
}
