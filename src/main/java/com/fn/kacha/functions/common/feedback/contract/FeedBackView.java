package com.fn.kacha.functions.common.feedback.contract;

/**
 * 邀请好友界面
 */
public interface FeedBackView {

    /** 分享信息已取得，参数是服务器返回的 JSON */
    void onShareInfoLoaded(String response);

    /** 请求失败，参数是给用户看的提示 */
    void onShareInfoError(String error);
}
