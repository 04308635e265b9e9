/*
 * Drives one book upload from a screen. start checks login, photos, files and network in that
 * order, then posts every page file with the book's params. The upload callback goes on to
 * createOrder once the reply carries a fileId. A single LoadingDialog, created on first use, shows
 * progress text across both requests and is dismissed on each outcome. Both requests are tagged
 * with the activity.
 */
package com.fn.kacha.functions.customizationBook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.common.ApiParams;
import com.fn.kacha.db.Cards;
import com.fn.kacha.db.UploadInfo;
import com.fn.kacha.entities.OrderCreatInfo;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.tools.NetworkUtils;
import com.fn.kacha.tools.ToastUtils;
import com.fn.kacha.tools.UserManager;
import com.fn.kacha.ui.activity.LoginActivity;
import com.fn.kacha.ui.activity.OrderFormActivity2;
import com.fn.kacha.ui.event.CloseEvent;
import com.fn.kacha.ui.model.UserInfo;
import com.fn.kacha.ui.widget.LoadingDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Makes the custom book on the server: uploads the pages' files in their order (ac
 * Upload/UploadCards), then creates the book's order (ac Order/OrderCreate) and opens the order
 * form. Once the order form is open the whole custom book flow is closed with a CloseEvent.
 */
public class BookCustomizer {

    static final String UPLOAD_URL = "https://upload.example:8088/";

    private final Activity activity;
    private final List<Cards> cards;
    private final int orderType;
    private final boolean sorted;
    private LoadingDialog dialog;
    private OkHttpRequest request;

    public BookCustomizer(Activity activity, List<Cards> cards, int orderType, boolean sorted) {
        this.activity = activity;
        // A null list becomes an empty one, so start stops at the no-photos toast instead of
        // throwing.
        this.cards = cards == null ? new ArrayList<Cards>() : cards;
        this.orderType = orderType;
        this.sorted = sorted;
    }

    public void start() {
        // When no user is logged in, it opens LoginActivity and returns without uploading
        // anything.
        if (!UserManager.getInstance(activity).isLogin()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        if (cards.isEmpty()) {
            ToastUtils.show("没有可上传的照片");
            return;
        }
        List<Pair<String, File>> files = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            Cards card = cards.get(i);
            // The edited path wins whenever it is non-null. An empty edited path gives a File that
            // does not exist, so the loop stops there.
            String path = card.getEditPath() != null ? card.getEditPath() : card.getOriginPath();
            File file = path == null ? null : new File(path);
            if (file == null || !file.exists()) {
                // Shows the 1-based position: the card at index 2 reports 第3张. If any one file is
                // missing, no upload starts.
                ToastUtils.show("第" + (i + 1) + "张照片不存在，请重新选择");
                return;
            }
            // Part names follow list position, so reordering the cards before start changes which
            // file becomes page0, page1 and so on.
            files.add(new Pair<>("page" + i, file));
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.show("网络连接失败，请检查网络");
            return;
        }
        // An empty string when no user info or id is stored, so the request still builds.
        String userId = userId();
        // isSort is "1" or "0" from sorted, and count equals the number of file parts. For
        // example, five cards give count "5" and parts page0 to page4.
        Map<String, String> params = ApiParams.build(activity, "Upload/UploadCards",
                "userId", userId,
                "title", "定制照片书",
                "orderType", String.valueOf(orderType),
                "isSort", sorted ? "1" : "0",
                "count", String.valueOf(files.size()));
        showProgress("上传中...");
        // Generic Pair arrays cannot be created directly, so a raw Pair array is filled from the
        // list and the unchecked cast is suppressed.
        @SuppressWarnings("unchecked")
        Pair<String, File>[] parts = files.toArray(new Pair[files.size()]);
        // Keeping the returned request lets cancel() stop this upload; createOrder does not keep
        // its own request.
        request = new OkHttpRequest.Builder()
                .url(UPLOAD_URL)
                .tag(activity)
                .params(params)
                .files(parts)
                .upload(new UploadCallback());
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
        dismissProgress();
    }

    private String userId() {
        UserInfo info = UserManager.getInstance(activity).getUserInfo();
        return info == null || info.getUserId() == null ? "" : info.getUserId();
    }

    private void showProgress(String message) {
        // A finishing activity gets no dialog, so no window is shown over a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        // Created once and reused, so each inProgress call changes the text of the same dialog
        // instead of opening new ones.
        if (dialog == null) {
            dialog = LoadingDialog.create(activity);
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

    private void createOrder(final String fileId) {
        Map<String, String> params = URLBuilder.getOrderCreatParams(activity, "Order/OrderCreate", userId(), fileId);
        showProgress("生成订单...");
        new OkHttpRequest.Builder()
                .url(URLBuilder.URLBaseHeader)
                .tag(activity)
                .params(params)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgress();
                        ToastUtils.show("订单生成失败，请重试");
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgress();
                        OrderCreatInfo info = null;
                        try {
                            // A malformed body is logged, leaves info null and is then handled
                            // like a failed reply.
                            info = JSON.parseObject(response, OrderCreatInfo.class);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        // Success needs code to be exactly "1"; anything else, or a failed parse,
                        // shows the same retry toast.
                        if (info == null || !"1".equals(info.getCode())) {
                            ToastUtils.show("订单生成失败，请重试");
                            return;
                        }
                        Intent intent = new Intent(activity, OrderFormActivity2.class);
                        intent.putExtra("orderCreate", info);
                        intent.putExtra("fileId", fileId);
                        activity.startActivity(intent);
                        // Posted only after the order form has been started from the current
                        // activity. It goes on org.greenrobot.eventbus's default bus.
                        EventBus.getDefault().post(new CloseEvent(true));
                    }
                });
    }

    private class UploadCallback extends ResultCallback<String> {
        @Override
        public void inProgress(float progress) {
            // The value is scaled by 100 and truncated: 0.457 becomes (int) 45.7 = 45, shown as
            // 上传中 45%.
            showProgress("上传中 " + (int) (progress * 100) + "%");
        }

        @Override
        public void onError(Request request, Exception e) {
            dismissProgress();
            // The toast is skipped once the screen is finishing; onResponse has no such check.
            if (!activity.isFinishing()) {
                ToastUtils.show("上传失败，请重试");
            }
        }

        @Override
        public void onResponse(String response) {
            dismissProgress();
            UploadInfo info = null;
            // Parsing runs only when the body is non-empty and contains "code", so an empty body
            // goes straight to the failure toast.
            if (!TextUtils.isEmpty(response) && response.contains("code")) {
                try {
                    info = JSON.parseObject(response, UploadInfo.class);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            // All four tests must pass: parsed, code "1", content present and a non-empty fileId.
            // Any miss ends the flow with a retry toast and no order.
            if (info == null || !"1".equals(info.getCode()) || info.getContent() == null
                    || TextUtils.isEmpty(info.getContent().getFileId())) {
                ToastUtils.show("上传失败，请重试");
                return;
            }
            ToastUtils.show("上传成功");
            // The fileId from the upload is the only link into the order request, and createOrder
            // also puts it on the order form's intent.
            createOrder(info.getContent().getFileId());
        }
    }
}
