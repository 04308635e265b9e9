package com.fn.kacha.functions.settings.feedback.contract;

/**
 * 意见反馈界面
 */
public interface FeedBackView {

    /** 提交成功，参数是服务器返回的 JSON */
    void onFeedbackSuccess(String result);

    /** 提交失败，参数是给用户看的提示 */
    void onFeedbackError(String err);
}
