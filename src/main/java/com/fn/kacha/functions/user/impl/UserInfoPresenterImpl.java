/*
 * Sends nickname changes and avatar uploads to the common API address and reports each outcome to
 * the view. The caller's params and tag are sent as given. A network error reports errMsg.
 * Otherwise the reply is read through JsonUtils, and its code decides success or failure. After a
 * successful upload, savePicture writes the returned picture address into the stored login user
 * before the view is told.
 */
package com.fn.kacha.functions.user.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.functions.user.contract.UserInfoPresenter;
import com.fn.kacha.functions.user.contract.UserInfoView;
import com.fn.kacha.tools.JsonUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.tools.Utils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.util.Map;

/**
 * 修改昵称、上传头像。服务器回复 code 为 "1" 时回调成功（参数是回复的 msg），
 * 否则回调失败（参数是回复的 msg，没有时用 errMsg）。
 */
public class UserInfoPresenterImpl implements UserInfoPresenter {

    private final UserInfoView view;
    private final Context context;

    public UserInfoPresenterImpl(UserInfoView view) {
        this.view = view;
        // A view that is not a Context leaves this null, and then savePicture never stores the new
        // avatar.
        this.context = view instanceof Context ? ((Context) view).getApplicationContext() : null;
        view.setPresenter(this);
    }

    @Override
    public void changeName(Map<String, String> params, final String errMsg, String tag) {
        new OkHttpRequest.Builder()
                .url(URLBuilder.URLBaseHeader)
                .params(params)
                .tag(tag)
                .post(new Utils.MyResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport failure reports only the caller's errMsg; no reply text
                        // exists to show.
                        view.onChangeNameFailure(errMsg);
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject reply = JsonUtils.reply(response);
                        if (reply != null && "1".equals(reply.getString("code"))) {
                            // On success the raw reply text is the fallback argument to messageOf,
                            // not errMsg.
                            view.onChangeNameSuccess(JsonUtils.messageOf(reply, response));
                        } else {
                            view.onChangeNameFailure(JsonUtils.messageOf(reply, errMsg));
                        }
                    }
                });
    }

    @Override
    public void uploadAvatar(Map<String, String> params, File avatar, final String errMsg, String tag) {
        new OkHttpRequest.Builder()
                .url(URLBuilder.URLBaseHeader)
                .params(params)
                .tag(tag)
                .files(new Pair<>("uploadFile", avatar))
                .upload(new Utils.MyResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        view.onUploadFailure(errMsg);
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject reply = JsonUtils.reply(response);
                        if (reply != null && "1".equals(reply.getString("code"))) {
                            // Stored before onUploadSuccess, so the view can read the new address
                            // from the login user.
                            savePicture(reply.getJSONObject("content"));
                            view.onUploadSuccess(JsonUtils.messageOf(reply, response));
                        } else {
                            view.onUploadFailure(JsonUtils.messageOf(reply, errMsg));
                        }
                    }
                });
    }

    /**
     * 把服务器返回的新头像地址写进保存的登录用户
     */
    private void savePicture(JSONObject content) {
        // Nothing is stored without a Context, a content object or a non-empty pic, or when no
        // user is logged in.
        if (context == null || content == null || TextUtils.isEmpty(content.getString("pic"))) {
            return;
        }
        UserUtils userUtils = UserUtils.getInstance(context);
        if (!userUtils.isLogin()) {
            return;
        }
        // The login user is turned into JSON and both pic and userImage get the new address.
        // Logging in again with that JSON text is what persists it.
        JSONObject user = (JSONObject) JSON.toJSON(userUtils.getLoginUser());
        if (user != null) {
            user.put("pic", content.getString("pic"));
            user.put("userImage", content.getString("pic"));
            userUtils.loginIn(user.toJSONString());
        }
    }
}
