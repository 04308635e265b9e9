package com.fn.kacha.functions.common.contract;

/**
 * 登录界面
 */
public interface LoginView {

    /** 登录成功，参数是服务器返回的用户资料 JSON */
    void onUserInfoReceived(String response);

    /** 登录失败 */
    void onLoginError(String error);

    /** 用户资料提交成功，登录完成；参数是服务器返回的 JSON */
    void onLoginSuccess(String cookie);

    /** 用户资料提交失败 */
    void onUploadError(String error);
}
