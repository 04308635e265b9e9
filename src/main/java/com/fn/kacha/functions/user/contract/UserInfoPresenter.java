package com.fn.kacha.functions.user.contract;

import java.io.File;
import java.util.Map;

/**
 * 修改用户名和头像
 */
public interface UserInfoPresenter {

    /** 修改昵称 */
    void changeName(Map<String, String> params, String errMsg, String tag);

    /** 上传头像图片 */
    void uploadAvatar(Map<String, String> params, File avatar, String errMsg, String tag);
}
