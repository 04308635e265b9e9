/*
 * Adapts the settings feedback presenter to the share-info contract. The constructor wraps the
 * given view in a settings FeedBackView whose success and error callbacks forward to
 * onShareInfoLoaded and onShareInfoError. requestShareInfo hands its three arguments to the
 * delegate's submitFeedback unchanged.
 */
package com.fn.kacha.functions.common.feedback;

import com.fn.kacha.functions.common.feedback.contract.FeedBackPresenter;
import com.fn.kacha.functions.common.feedback.contract.FeedBackView;

import java.util.Map;

/**
 * 请求分享信息。请求与回复的处理和意见反馈相同，交给
 * {@link com.fn.kacha.functions.settings.feedback.FeedBackPresenterImpl}。
 */
public class FeedBackPresenterImpl implements FeedBackPresenter {

    /**
     * Built once per instance in the constructor, and it holds the only reference to the wrapped
     * view.
     */
    private final com.fn.kacha.functions.settings.feedback.FeedBackPresenterImpl delegate;

    public FeedBackPresenterImpl(final FeedBackView view) {
        delegate = new com.fn.kacha.functions.settings.feedback.FeedBackPresenterImpl(
                new com.fn.kacha.functions.settings.feedback.contract.FeedBackView() {
                    @Override
                    public void onFeedbackSuccess(String result) {
                        view.onShareInfoLoaded(result);
                    }

                    @Override
                    public void onFeedbackError(String err) {
                        view.onShareInfoError(err);
                    }
                });
    }

    @Override
    public void requestShareInfo(Map<String, String> params, String errMsg, String tag) {
        delegate.submitFeedback(params, errMsg, tag);
    }
}
