/*
 * Callbacks a user-info screen gets from its presenter: one success and one failure for each of
 * avatar upload and nickname change.
 */
package com.fn.kacha.functions.user.contract;

/**
 * 用户信息界面
 */
public interface UserInfoView {

    void setPresenter(UserInfoPresenter presenter);

    /** 头像上传成功，参数是服务器返回的消息 */
    void onUploadSuccess(String msg);

    void onUploadFailure(String msg);

    /** 昵称修改成功，参数是服务器返回的消息 */
    void onChangeNameSuccess(String msg);

    void onChangeNameFailure(String msg);
}
