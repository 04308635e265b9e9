/*
 * Callbacks the order payment screen implements: loading-state switches, a success and a failure
 * callback each for order detail, cancellation and the WeChat and Alipay parameters, and the
 * payment outcomes.
 */
package com.fn.kacha.functions.order.pay.contract;

/**
 * 订单支付页。成功的回调收到服务器回复的原始 JSON，失败的回调收到要显示的提示。
 */
public interface PayOrderView {

    void showLoading();

    void showContent();

    void showLoadFailed();

    void onOrderDetailLoaded(String json);

    void onOrderDetailError(String msg);

    void onCancelSuccess(String json);

    void onCancelFailure(String msg);

    /** 服务器给出了微信支付参数 */
    void onWxPayInfo(String json);

    void onWxPayFail(String msg);

    /** 服务器给出了支付宝支付参数 */
    void onAliPayInfo(String json);

    void onAliPayFail(String msg);

    void onWxPaySuccess(String msg);

    void onAliPaySuccess(String msg);

    /** 支付没有完成（取消或失败） */
    void onPayError(String msg);

    /** 支付参数无法使用 */
    void onRequestFail(String msg);
}
