/*
 * Declares the payment screen's actions: the four server calls each take request parameters, a
 * fallback error message and a request tag, and payByWx and payByAli start the payment apps from
 * the server's reply.
 */
package com.fn.kacha.functions.order.pay.contract;

import android.app.Activity;

import java.util.Map;

public interface PayOrderPresenter {

    /** Order/OrderDetail */
    void loadOrderDetail(Map<String, String> params, String errMsg, String tag);

    /** Order/OrderCancel */
    void cancelOrder(Map<String, String> params, String errMsg, String tag);

    /** Pay/aliPay：向服务器要支付宝支付参数 */
    void requestAliPay(Map<String, String> params, String errMsg, String tag);

    /** Pay/weChatPay：向服务器要微信支付参数 */
    void requestWeChatPay(Map<String, String> params, String errMsg, String tag);

    /** 用 Pay/weChatPay 的回复调起微信支付 */
    void payByWx(Activity activity, String json);

    /** 用 Pay/aliPay 的回复调起支付宝 */
    void payByAli(Activity activity, String json);
}
