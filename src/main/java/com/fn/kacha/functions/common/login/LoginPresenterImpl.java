/*
 * Sends both login steps to URLBuilder.URLBaseHeader with the given params and tag, and turns each
 * reply into one view callback. Both steps follow the same rule. A network error, or a body that
 * JsonUtils.reply returns null for, reports errMsg. Code "1" with a non-null content object counts
 * as success. Anything else reports JsonUtils.messageOf(reply, errMsg).
 */
package com.fn.kacha.functions.common.login;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.functions.common.contract.LoginPresenter;
import com.fn.kacha.functions.common.contract.LoginView;
import com.fn.kacha.tools.JsonUtils;
import com.fn.kacha.tools.UserUtils;
import com.fn.kacha.tools.Utils;
import com.fn.kacha.ui.event.LoginEvent;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 登录分两步：用户名密码登录取得用户资料，再提交资料换取登录用户（userId、checkKey…）。
 * 第二步成功后把登录用户存入 UserUtils，并在设置页所用的总线上发出 LoginEvent。
 */
public class LoginPresenterImpl implements LoginPresenter {

    private final LoginView view;
    /**
     * Null when the view is not a Context. In that case saveLoginUser skips storing the user but
     * still posts the LoginEvent.
     */
    private final Context context;

    public LoginPresenterImpl(LoginView view) {
        this.view = view;
        // 登录界面本身就是 Context，用它的 Application 保存登录用户
        this.context = view instanceof Context ? ((Context) view).getApplicationContext() : null;
    }

    @Override
    public void login(Map<String, String> params, final String errMsg, String tag) {
        new OkHttpRequest.Builder()
                .url(URLBuilder.URLBaseHeader)
                .params(params)
                .tag(tag)
                .post(new Utils.MyResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        view.onLoginError(errMsg);
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject reply = JsonUtils.reply(response);
                        if (reply == null) {
                            view.onLoginError(errMsg);
                        } else if ("1".equals(reply.getString("code")) && reply.getJSONObject("content") != null) {
                            view.onUserInfoReceived(response);
                        } else {
                            view.onLoginError(JsonUtils.messageOf(reply, errMsg));
                        }
                    }
                });
    }

    @Override
    public void submitUserInfo(Map<String, String> params, final String errMsg, String tag) {
        new OkHttpRequest.Builder()
                .url(URLBuilder.URLBaseHeader)
                .params(params)
                .tag(tag)
                .post(new Utils.MyResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        view.onUploadError(errMsg);
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject reply = JsonUtils.reply(response);
                        // Guarded by the ternary, so a null reply never reaches getJSONObject.
                        JSONObject user = reply == null ? null : reply.getJSONObject("content");
                        if (reply == null) {
                            view.onUploadError(errMsg);
                        } else if ("1".equals(reply.getString("code")) && user != null) {
                            // Stores the user and posts the event before onLoginSuccess, so the
                            // saved user already exists when the view reacts.
                            saveLoginUser(user);
                            view.onLoginSuccess(response);
                        } else {
                            view.onUploadError(JsonUtils.messageOf(reply, errMsg));
                        }
                    }
                });
    }

    /**
     * 保存登录用户，并通知设置页（它在 de.greenrobot 总线上接收 LoginEvent）
     */
    private void saveLoginUser(JSONObject user) {
        if (context != null) {
            UserUtils.getInstance(context).loginIn(user.toJSONString());
        }
        // Falls back to nickName when userName is missing or empty. For example, userName "" with
        // nickName "abc" posts LoginEvent("abc"); with both missing, the event carries null.
        String userName = user.getString("userName");
        if (TextUtils.isEmpty(userName)) {
            userName = user.getString("nickName");
        }
        // Posted on de.greenrobot.event's default bus, which is a different instance from
        // org.greenrobot.eventbus's, so only subscribers registered on the former receive it.
        EventBus.getDefault().post(new LoginEvent(userName));
    }
}
