package com.fn.kacha.functions.common.contract;

import java.util.Map;

/**
 * 账号登录：先用用户名和密码登录，再提交返回的用户资料。
 */
public interface LoginPresenter {

    /**
     * 用户名密码登录；成功时把服务器返回的用户资料交给 {@link LoginView#onUserInfoReceived(String)}。
     *
     * @param params 请求参数
     * @param errMsg 网络失败时给用户看的提示
     * @param tag    请求的标签，用于取消
     */
    void login(Map<String, String> params, String errMsg, String tag);

    /**
     * 提交用户资料（昵称、头像、openId）完成登录；成功时保存登录用户并回调
     * {@link LoginView#onLoginSuccess(String)}。
     */
    void submitUserInfo(Map<String, String> params, String errMsg, String tag);
}
