/*
 * Sends the four pay-screen requests through OrderServerCall and hands their raw JSON or message
 * to the view. It then turns a pay-info reply into a payment. payByWx fills a WeChat PayReq from
 * the reply's content and waits for WXPayEntryActivity to report back through a static listener.
 * payByAli passes the content to ProviderPayment and, after Alipay reports success, posts the
 * result to the server. Callers first request the pay info and then pass the JSON they got into
 * payByWx or payByAli.
 */
package com.fn.kacha.functions.order.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fn.kacha.R;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.functions.order.OrderServerCall;
import com.fn.kacha.functions.order.pay.contract.PayOrderPresenter;
import com.fn.kacha.functions.order.pay.contract.PayOrderView;
import com.fn.kacha.tools.Logger;
import com.fn.kacha.ui.provider.ProviderPayment;
import com.fn.kacha.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 订单支付：取订单详情、取消订单、向服务器要支付参数，再调起微信或支付宝。
 * 支付宝付款成功后把支付宝的结果交给服务器核对（ac 为 R.string.action_alipay_callback）。
 */
public class PayOrderPresenterImpl implements PayOrderPresenter {

    /**
     * A fixed tag for the Alipay check request instead of the caller's tag, so cancelling the
     * caller's tag does not stop it.
     */
    private static final String TAG_PAY = "cancel";

    private final PayOrderView view;

    public PayOrderPresenterImpl(PayOrderView view) {
        this.view = view;
    }

    /**
     * The four request methods differ only in which pair of view methods gets the result.
     */
    @Override
    public void loadOrderDetail(Map<String, String> params, String errMsg, String tag) {
        OrderServerCall.post(params, errMsg, tag, new OrderServerCall.Reply() {
            @Override
            public void onSuccess(String json) {
                view.onOrderDetailLoaded(json);
            }

            @Override
            public void onFailure(String message) {
                view.onOrderDetailError(message);
            }
        });
    }

    @Override
    public void cancelOrder(Map<String, String> params, String errMsg, String tag) {
        OrderServerCall.post(params, errMsg, tag, new OrderServerCall.Reply() {
            @Override
            public void onSuccess(String json) {
                view.onCancelSuccess(json);
            }

            @Override
            public void onFailure(String message) {
                view.onCancelFailure(message);
            }
        });
    }

    @Override
    public void requestAliPay(Map<String, String> params, String errMsg, String tag) {
        OrderServerCall.post(params, errMsg, tag, new OrderServerCall.Reply() {
            @Override
            public void onSuccess(String json) {
                view.onAliPayInfo(json);
            }

            @Override
            public void onFailure(String message) {
                view.onAliPayFail(message);
            }
        });
    }

    @Override
    public void requestWeChatPay(Map<String, String> params, String errMsg, String tag) {
        OrderServerCall.post(params, errMsg, tag, new OrderServerCall.Reply() {
            @Override
            public void onSuccess(String json) {
                view.onWxPayInfo(json);
            }

            @Override
            public void onFailure(String message) {
                view.onWxPayFail(message);
            }
        });
    }

    /**
     * 回复的 content 里要有 appid、partnerid、prepayid、noncestr、timestamp、package、sign。
     * 微信的结果经 WXPayEntryActivity 回来。
     */
    @Override
    public void payByWx(final Activity activity, String json) {
        // contentOf gives null for unparsable JSON or a missing content object; a missing or empty
        // appid is treated the same way, as bad pay info.
        JSONObject content = contentOf(json);
        if (content == null || TextUtils.isEmpty(content.getString("appid"))) {
            view.onRequestFail(activity.getString(R.string.pay_info_error));
            return;
        }
        String appId = content.getString("appid");
        // The listener is set before sendReq because the result arrives later through
        // WXPayEntryActivity. Each outcome removes it, so a later payment cannot reach this view.
        WXPayEntryActivity.setWxPayListener(new WXPayEntryActivity.PayStateListener() {
            @Override
            public void onWxpaySuccess() {
                WXPayEntryActivity.removeWxPayListener();
                view.onWxPaySuccess(activity.getString(R.string.pay_success));
            }

            @Override
            public void onWxpayFail() {
                WXPayEntryActivity.removeWxPayListener();
                view.onPayError(activity.getString(R.string.pay_failure));
            }
        });
        // The API is created and registered with the appid from the reply rather than a built-in
        // one.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        // The remaining fields are copied as strings without checks; fastjson gives null for any
        // missing key, and that null is sent as is.
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = content.getString("partnerid");
        req.prepayId = content.getString("prepayid");
        req.nonceStr = content.getString("noncestr");
        req.timeStamp = content.getString("timestamp");
        req.packageValue = content.getString("package");
        req.sign = content.getString("sign");
        // A false return is reported as WeChat not installed, and the listener is removed here as
        // well.
        if (!api.sendReq(req)) {
            WXPayEntryActivity.removeWxPayListener();
            view.onPayError(activity.getString(R.string.wx_not_installed));
        }
    }

    /**
     * 回复的 content 里要有 orderId、body、price（没有时用 orderPrice）、notifyUrl。
     */
    @Override
    public void payByAli(final Activity activity, String json) {
        JSONObject content = contentOf(json);
        if (content == null || TextUtils.isEmpty(content.getString("orderId"))) {
            view.onRequestFail(activity.getString(R.string.pay_info_error));
            return;
        }
        // price falls back to orderPrice only when price is missing or empty, e.g. content with
        // only orderPrice "9.90" sends 9.90.
        String price = content.getString("price");
        if (TextUtils.isEmpty(price)) {
            price = content.getString("orderPrice");
        }
        String body = content.getString("body");
        new ProviderPayment(activity).setPayment(content.getString("orderId"), body, body, price,
                content.getString("notifyUrl"), new ProviderPayment.OnPaymentCallback() {
                    @Override
                    public void success(final String alipayResult) {
                        // The check request is built from Alipay's raw result by URLBuilder, and
                        // paid doubles as its error text.
                        Map<String, String> params = URLBuilder.getAlipayCallbackParams(activity, alipayResult);
                        final String paid = activity.getString(R.string.pay_success);
                        // 支付宝已收款；服务器也会收到支付宝的异步通知，所以核对请求失败时同样算支付成功
                        OrderServerCall.post(params, paid, TAG_PAY, new OrderServerCall.Reply() {
                            @Override
                            public void onSuccess(String reply) {
                                view.onAliPaySuccess(paid);
                            }

                            @Override
                            public void onFailure(String message) {
                                Logger.d("alipay callback: " + message);
                                // The failure message is only logged; the view gets the same
                                // success text either way.
                                view.onAliPaySuccess(paid);
                            }
                        });
                    }

                    @Override
                    public void failed(String errorTips) {
                        // Alipay failures skip the server and show ProviderPayment's text
                        // directly.
                        view.onPayError(errorTips);
                    }
                });
    }

    /**
     * Parse errors are caught as RuntimeException, so malformed JSON gives null instead of
     * throwing into the caller.
     */
    private static JSONObject contentOf(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            return obj == null ? null : obj.getJSONObject("content");
        } catch (RuntimeException e) {
            return null;
        }
    }
}
