package com.fn.kacha.functions.settings.feedback.contract;

import java.util.Map;

/**
 * 意见反馈
 */
public interface FeedBackPresenter {

    /**
     * 提交反馈内容与联系方式
     *
     * @param params 请求参数
     * @param errMsg 网络失败时的提示
     * @param tag    请求的标签，用于取消
     */
    void submitFeedback(Map<String, String> params, String errMsg, String tag);
}
