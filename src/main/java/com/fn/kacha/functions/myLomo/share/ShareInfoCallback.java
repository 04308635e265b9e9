/*
 * Parses the share-info body into CardsShareInfo. On the activity it either replaces any open
 * share dialog with a new one built from activity.toShareInfo, or shows an error toast. Both
 * outcomes are skipped once the activity is finishing.
 */
package com.fn.kacha.functions.myLomo.share;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fn.kacha.functions.share.ShareDialog;
import com.fn.kacha.tools.ToastUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;

/**
 * Reply of the share-info request: on code "1" the share dialog opens with the card's share
 * text, picture and link; otherwise the server's message (or a default) is shown.
 */
public class ShareInfoCallback extends Callback<CardsShareInfo> {

    private final MyLomoShareActivity activity;

    public ShareInfoCallback(MyLomoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public CardsShareInfo parseNetworkResponse(Response response) throws Exception {
        // An empty body gives null from fastjson, and onResponse treats null as a failed reply.
        return JSON.parseObject(response.body().string(), CardsShareInfo.class);
    }

    @Override
    public void onError(Request request, Exception e) {
        if (!activity.isFinishing()) {
            ToastUtils.show("获取分享信息失败，请重试");
        }
    }

    @Override
    public void onResponse(CardsShareInfo info) {
        if (activity.isFinishing()) {
            return;
        }
        // A reply counts only with code "1", a content object and a non-empty url, so a missing
        // url fails even when the code is "1".
        if (info == null || !"1".equals(info.getCode()) || info.getContent() == null
                || TextUtils.isEmpty(info.getContent().getUrl())) {
            String msg = info == null ? null : info.getMsg();
            ToastUtils.show(TextUtils.isEmpty(msg) ? "获取分享信息失败，请重试" : msg);
            return;
        }
        // Any open dialog is closed first, so repeated taps leave a single dialog showing, built
        // from the newest reply.
        if (activity.shareDialog != null && activity.shareDialog.isShowing()) {
            activity.shareDialog.dismiss();
        }
        activity.shareDialog = new ShareDialog(activity, activity.toShareInfo(info));
        activity.shareDialog.show();
    }
}
