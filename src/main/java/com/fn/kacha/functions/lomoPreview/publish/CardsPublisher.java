/*
 * Checks each card's edit file, the network and the login, then sends one upload whose progress is
 * shown in a dialog tied to the context; onPublished handles the reply. Tags arrive through a
 * static hand-off: setPendingTags fills a shared set, and the constructor takes a snapshot and
 * empties it. setPendingTags must therefore run before the publisher is built.
 */
package com.fn.kacha.functions.lomoPreview.publish;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.SummerApplication;
import com.fn.kacha.common.ApiParams;
import com.fn.kacha.db.Cards;
import com.fn.kacha.tools.JsonUtils;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.ui.event.LomoPreviewUploadEvent;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.widget.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Publishes the finished cards of the logged-in user: one multipart request (ac Card/CardPublish)
 * with the card pictures as card0…cardN-1, the chosen tags (comma-separated "labels") and the city
 * code of the last location fix. On success each card records its uploader, a
 * {@link LomoPreviewUploadEvent} closes the editor, and the preview screen closes.
 */
public class CardsPublisher {

    static final String UPLOAD_URL = "https://upload.example:8088/";

    /** The tags chosen on the preview, handed over by its presenter just before start(). */
    private static final Set<String> pendingTags = new LinkedHashSet<>();

    private final Context context;
    private final List<Cards> cards;
    private final Set<String> tags;
    private LoadingDialog dialog;

    public CardsPublisher(Context context, List<Cards> cards) {
        this.context = context;
        // A null list is treated as empty, so start() then stops with the no-cards toast.
        this.cards = cards == null ? new ArrayList<Cards>() : cards;
        // Copy-then-clear under one lock, so each batch of pending tags goes to exactly one
        // publisher; a second publisher built without a new setPendingTags call gets no tags.
        synchronized (pendingTags) {
            this.tags = new LinkedHashSet<>(pendingTags);
            pendingTags.clear();
        }
    }

    /**
     * Replaces rather than merges the pending tags, and null leaves the set empty. Insertion order
     * is kept and duplicates collapse, which fixes the order of the labels field.
     */
    public static void setPendingTags(Collection<String> tags) {
        synchronized (pendingTags) {
            pendingTags.clear();
            if (tags != null) {
                pendingTags.addAll(tags);
            }
        }
    }

    public Set<String> getTags() {
        return tags;
    }

    public void start() {
        List<Pair<String, File>> files = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            String path = cards.get(i).getEditPath();
            // A null or missing edit path stops the whole publish and toasts the card's 1-based
            // position (the third card shows 3), so a partial upload is never sent.
            if (path == null || !new File(path).exists()) {
                ToastUtils.show("第" + (i + 1) + "张卡片不存在");
                return;
            }
            files.add(new Pair<>("card" + i, new File(path)));
        }
        if (files.isEmpty()) {
            ToastUtils.show("没有可发布的卡片");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show("网络连接失败，请检查网络");
            return;
        }
        UserInfo user = UserManager.getInstance(context).getUserInfo();
        // Without a logged-in user or id the request is still sent with an empty userId, and that
        // same value is later stored as each card's uploader.
        final String userId = user == null || user.getUserId() == null ? "" : user.getUserId();
        String cityCode = null;
        // The city code is read only when the application object is a SummerApplication with a
        // lomoEditManager; otherwise an empty cityCode is sent.
        if (context.getApplicationContext() instanceof SummerApplication) {
            SummerApplication app = (SummerApplication) context.getApplicationContext();
            if (app.lomoEditManager != null) {
                cityCode = app.lomoEditManager.getCityCode();
            }
        }
        // labels joins the tags in set order, e.g. {a, b} gives "a,b" and no tags give an empty
        // string; count always equals the number of file parts.
        Map<String, String> params = ApiParams.build(context, "Card/CardPublish",
                "userId", userId,
                "labels", TextUtils.join(",", tags),
                "cityCode", cityCode == null ? "" : cityCode,
                "count", String.valueOf(files.size()));
        showProgress("发布中...");
        @SuppressWarnings("unchecked")
        Pair<String, File>[] parts = files.toArray(new Pair[files.size()]);
        new OkHttpRequest.Builder()
                .url(UPLOAD_URL)
                .tag(context)
                .params(params)
                .files(parts)
                .upload(new ResultCallback<String>() {
                    @Override
                    public void inProgress(float progress) {
                        // progress is used as a fraction: 0.427 shows 42%, because the cast
                        // truncates instead of rounding.
                        showProgress("发布中 " + (int) (progress * 100) + "%");
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();
                        ToastUtils.show("发布失败，请重试");
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgress();
                        onPublished(response, userId);
                    }
                });
    }

    private void onPublished(String response, String userId) {
        JSONObject reply = JsonUtils.reply(response);
        // Success needs a readable reply whose code is the string "1". Otherwise the server's
        // message, or the default, is shown, and the cards and the screen are left untouched.
        if (reply == null || !"1".equals(reply.getString("code"))) {
            ToastUtils.show(JsonUtils.messageOf(reply, "发布失败，请重试"));
            return;
        }
        for (Cards card : cards) {
            card.setUploader(userId);
        }
        ToastUtils.show("发布成功");
        EventBus.getDefault().post(new LomoPreviewUploadEvent());
        // The event is posted before the activity finishes; with a non-Activity context there is
        // no finish.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private void showProgress(String message) {
        // No dialog appears for a non-Activity context or a finishing activity, but the upload
        // itself still runs.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // One dialog is created lazily and reused, so progress updates change its message instead
        // of stacking dialogs; the user cannot cancel it.
        if (dialog == null) {
            dialog = LoadingDialog.create(context);
            dialog.setCancelable(false);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
