package com.fn.kacha.functions.common.feedback.contract;

import java.util.Map;

/**
 * 邀请好友的分享信息
 */
public interface FeedBackPresenter {

    /**
     * 请求分享信息（邀请码、分享链接）
     */
    void requestShareInfo(Map<String, String> params, String errMsg, String tag);
}
