package com.fn.kacha.common;

import android.content.Context;

import com.fn.kacha.base.URLBuilder;

import java.util.Map;

/**
 * Another name of {@link ApiParams}.
 */
public class RequestParams {

    private RequestParams() {
    }

    public static Map<String, String> orderParams(Context context, String ac, String userId, String orderId) {
        return ApiParams.orderParams(context, ac, userId, orderId);
    }

    public static Map<String, String> orderCancelParams(Context context, String ac, String userId, String orderId) {
        return ApiParams.orderParams(context, ac, userId, orderId);
    }

    /**
     * Pay/weChatPay: userId, orderId, and fileId when the order has one.
     */
    public static Map<String, String> weChatPayParams(Context context, String ac, String userId, String orderId,
                                                      String fileId) {
        return URLBuilder.getExpressOrWXPayParams(context, ac, userId, orderId, fileId);
    }

    /**
     * Shara/CardShara: the share text, picture and link of one lomo card ({@code uid} may be null
     * when no one is logged in).
     */
    public static Map<String, String> cardShareParams(Context context, String uid, String cid) {
        return ApiParams.build(context, "Shara/CardShara", "userId", uid, "cardId", cid);
    }
}
