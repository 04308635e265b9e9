/*
 * Each of the presenter's seven requests ends in one pair of methods here: a success method taking
 * the reply's raw JSON, and a failure method taking the message to show. The three show methods
 * are not called by the presenter.
 */
package com.fn.kacha.functions.order.edit.contract;

/**
 * 确认订单页。成功的回调收到服务器回复的原始 JSON，失败的回调收到要显示的提示。
 */
public interface EditOrderView {

    void showLoading();

    void showContent();

    void showLoadFailed();

    void onOrderLoaded(String json);

    void onOrderLoadError(String msg);

    void onOrderSubmitted(String json);

    void onOrderSubmitFailed(String msg);

    void onExpressChosen(String json);

    void onExpressError(String msg);

    void onBookCountChanged(String json);

    void onBookCountError(String msg);

    void onCouponsCleared(String json);

    void onCouponsError(String msg);

    void onCouponsApplied(String json);

    void onCouponsApplyError(String msg);

    void onCloseOrderSuccess(String json);

    void onCloseOrderError(String msg);
}
