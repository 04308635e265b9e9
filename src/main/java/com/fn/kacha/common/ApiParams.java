package com.fn.kacha.common;

import android.content.Context;

import com.fn.kacha.base.URLBuilder;

import java.util.Map;

/**
 * Signed request parameters, built as {@link URLBuilder} builds them: the common fields of
 * {@link URLBuilder#initParams(Context)}, "ac" naming the server action, the call's own fields,
 * then "ke", the signature of all of them ({@link URLBuilder#mapParser(Map)}). Calls that
 * URLBuilder already has go to it.
 */
public class ApiParams {

    private ApiParams() {
    }

    /**
     * @param keyValues the call's own fields as key, value, key, value…; a null value is left out
     */
    public static Map<String, String> build(Context context, String ac, String... keyValues) {
        Map<String, String> params = URLBuilder.initParams(context);
        params.put("ac", ac);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        params.put("ke", URLBuilder.mapParser(params));
        return params;
    }

    /**
     * Creates the order of an uploaded book (ac e.g. Order/OrderCreate).
     */
    public static Map<String, String> fileOrderParams(Context context, String ac, String userId, String fileId,
                                                      String orderType) {
        return build(context, ac, "userId", userId, "fileId", fileId, "orderType", orderType);
    }

    /**
     * An action on one order: userId and orderId (ac e.g. Order/OrderAdd, Order/OrderCancel,
     * Order/OrderDetail, Pay/aliPay).
     */
    public static Map<String, String> orderParams(Context context, String ac, String userId, String orderId) {
        return URLBuilder.getOrderDetailorAliPayParams(context, ac, userId, orderId);
    }

    /**
     * Order/OrderSelectExpress with the chosen express code.
     */
    public static Map<String, String> chooseExpressParams(Context context, String userId, String orderId,
                                                          String express) {
        return URLBuilder.getSeclectExpressParams(context, userId, orderId, express, null);
    }

    /**
     * Order/OrderBookNum: numSign "1" adds one copy of the book, "2" removes one.
     */
    public static Map<String, String> bookNumParams(Context context, String userId, String orderId, String numSign) {
        return build(context, "Order/OrderBookNum", "userId", userId, "orderId", orderId, "numSign", numSign);
    }

    /**
     * Order/OrderCancelCoupon: takes the coupon off the order.
     */
    public static Map<String, String> cancelCouponParams(Context context, String userId, String orderId) {
        return build(context, "Order/OrderCancelCoupon", "userId", userId, "orderId", orderId);
    }

    /**
     * Order/OrderUseCoupon: puts the coupon on the order.
     */
    public static Map<String, String> chooseCouponParams(Context context, String userId, String orderId,
                                                         String couponId) {
        return build(context, "Order/OrderUseCoupon", "userId", userId, "orderId", orderId, "couponId", couponId);
    }

    /**
     * UserCenter/Feedback: the user's message and how to reach them (phone, QQ or email).
     */
    public static Map<String, String> feedbackParams(Context context, String userId, String content, String contact) {
        return build(context, "UserCenter/Feedback", "userId", userId, "content", content, "contact", contact);
    }

    /**
     * One page of a list (ac e.g. Order/MyOrder); page counts from 0 here, the server's pages from 1.
     */
    public static Map<String, String> buildPageParams(Context context, String ac, String userId, int page) {
        return URLBuilder.getMyOrderParams(context, ac, userId, page + 1);
    }
}
