/*
 * Runs one Alipay payment for each setPayment call. buildOrderInfo makes the order string, sign()
 * signs it, and the signature and its type are appended. PayTask.pay then runs on an RxJava io
 * thread, because it blocks until the user leaves the pay screen, and the raw result is observed
 * on the main thread. handleResult pulls resultStatus out with a regex and either passes the
 * result part to success or goes through fail, which shows a toast and then calls failed with the
 * same text.
 */
package com.fn.kacha.ui.provider;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fn.kacha.R;
import com.fn.kacha.base.URLBuilder;
import com.fn.kacha.tools.LogUtils;
import com.fn.kacha.tools.ToastUtils;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 应用这一侧的支付宝支付：按服务器给的订单号、商品、金额和通知地址拼出订单串并签名，
 * 在后台线程交给支付宝 PayTask，再按支付宝返回的 resultStatus 回调：
 * 9000 为已支付（success 收到支付宝的 result 部分，交给服务器核对），其余都算未支付，
 * 提示相应的文字并以同样的文字回调 failed。
 */
public class ProviderPayment {

    /**
     * The callback may be null; every path checks it before calling, and fail still shows its
     * toast without one.
     */
    public interface OnPaymentCallback {
        void success(String alipayResult);

        void failed(String errorTips);
    }

    /** 商户的合作者身份和收款账号（由支付宝分配，发布时替换） */
    private static final String PARTNER = "ALIPAY_PARTNER_PLACEHOLDER";
    private static final String SELLER = "ALIPAY_SELLER_PLACEHOLDER";
    /** 订单串签名用的密钥（发布时替换） */
    private static final String SIGN_KEY = "ALIPAY_KEY_PLACEHOLDER";

    /**
     * Only STATUS_SUCCESS reaches success. The other three codes only choose the toast text, and
     * any other status, including an empty one, gets the generic failure text.
     */
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_CONFIRMING = "8000";
    private static final String STATUS_CANCEL = "6001";
    private static final String STATUS_NET_ERROR = "6002";

    /**
     * STATUS takes the text between the braces after resultStatus=, so a reply starting
     * resultStatus={9000};memo={}; gives 9000. RESULT is greedy and anchored at the end, so
     * result={a{b}c} gives a{b}c with the inner braces kept.
     */
    private static final Pattern STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");
    private static final Pattern RESULT = Pattern.compile("result=\\{(.*)\\}\\s*$");

    private final Activity mActivity;

    public ProviderPayment(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param orderId   商户订单号
     * @param subject   商品名称
     * @param body      商品详情
     * @param price     金额（元）
     * @param notifyUrl 支付宝异步通知服务器的地址
     */
    public void setPayment(String orderId, String subject, String body, String price, String notifyUrl,
                           final OnPaymentCallback callback) {
        String orderInfo = buildOrderInfo(orderId, subject, body, price, notifyUrl);
        // The signature covers orderInfo exactly as built, so sign and sign_type are appended only
        // after signing, and the string must not change in between.
        final String payInfo = orderInfo + "&sign=\"" + sign(orderInfo) + "\"&sign_type=\"MD5\"";
        LogUtils.d("alipay order: " + orderInfo);
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return new PayTask(mActivity).pay(payInfo, true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String result) {
                        handleResult(result, callback);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An exception from PayTask is reported like an unknown status: a toast,
                        // then failed with the generic text.
                        LogUtils.e("alipay failed", throwable);
                        fail(mActivity.getString(R.string.alipay_result_failed), callback);
                    }
                });
    }

    private void handleResult(String result, OnPaymentCallback callback) {
        LogUtils.d("alipay result: " + result);
        String status = find(STATUS, result);
        if (STATUS_SUCCESS.equals(status)) {
            if (callback != null) {
                callback.success(find(RESULT, result));
            }
        } else if (STATUS_CONFIRMING.equals(status)) {
            fail(mActivity.getString(R.string.alipay_result_confirming), callback);
        } else if (STATUS_CANCEL.equals(status)) {
            fail(mActivity.getString(R.string.alipay_result_cancel), callback);
        } else if (STATUS_NET_ERROR.equals(status)) {
            fail(mActivity.getString(R.string.alipay_result_net_error), callback);
        } else {
            fail(mActivity.getString(R.string.alipay_result_failed), callback);
        }
    }

    private void fail(String tips, OnPaymentCallback callback) {
        ToastUtils.custom(tips);
        if (callback != null) {
            callback.failed(tips);
        }
    }

    /**
     * Null or empty text and a reply with no match all give an empty string, never null, so the
     * comparisons in handleResult fall through to the generic failure.
     */
    private static String find(Pattern pattern, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Matcher m = pattern.matcher(text);
        return m.find() ? m.group(1) : "";
    }

    private static String buildOrderInfo(String orderId, String subject, String body, String price,
                                         String notifyUrl) {
        return "partner=\"" + PARTNER + "\""
                + "&seller_id=\"" + SELLER + "\""
                + "&out_trade_no=\"" + nonNull(orderId) + "\""
                + "&subject=\"" + nonNull(subject) + "\""
                + "&body=\"" + nonNull(body) + "\""
                + "&total_fee=\"" + nonNull(price) + "\""
                + "&notify_url=\"" + nonNull(notifyUrl) + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
    }

    private static String sign(String orderInfo) {
        // The key is appended directly to the order string, with no separator, before
        // URLBuilder.MD5 hashes it.
        return URLBuilder.MD5(orderInfo + SIGN_KEY);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
