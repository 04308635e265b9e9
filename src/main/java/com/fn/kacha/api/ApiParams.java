package com.fn.kacha.api;

import android.content.Context;

import com.fn.kacha.base.URLBuilder;

import java.util.Map;

/**
 * Signed request parameters of the account, coupon, invitation and message calls; built by
 * {@link com.fn.kacha.common.ApiParams#build} (URLBuilder's common fields, "ac", "ke") or by
 * URLBuilder itself where it has the call.
 */
public class ApiParams {

    private ApiParams() {
    }

    private static Map<String, String> build(Context context, String ac, String... keyValues) {
        return com.fn.kacha.common.ApiParams.build(context, ac, keyValues);
    }

    /**
     * UserCenter/FengNiaoLogin with the user name and the encrypted password.
     */
    public static Map<String, String> buildLoginParams(Context context, String userName, String password) {
        return URLBuilder.getLoginParms(context, userName, password);
    }

    /**
     * UserCenter/ThirdPartyLogin (type "3" is the account just checked by buildLoginParams).
     * Sex and uid are not known here and go empty.
     */
    public static Map<String, String> buildThirdLoginParams(Context context, String type, String nickName, String pic,
                                                            String openId, String deviceToken) {
        return URLBuilder.thirdPartyLoginParams(context, type, nickName, pic, "", openId, "", deviceToken);
    }

    /**
     * Coupon/OrderCoupons: the user's coupons that can go on the order.
     */
    public static Map<String, String> getCouponListParams(Context context, String userId, String orderId) {
        return build(context, "Coupon/OrderCoupons", "userId", userId, "orderId", orderId);
    }

    /**
     * Coupon/AddCoupon: adds the coupon with this code to the user's coupons.
     */
    public static Map<String, String> getAddCouponParams(Context context, String userId, String code) {
        return build(context, "Coupon/AddCoupon", "userId", userId, "code", code);
    }

    public static Map<String, String> buildExchangeCouponParams(Context context, String userId, String code) {
        return getAddCouponParams(context, userId, code);
    }

    /**
     * Coupon/MyCoupons: one page of the user's coupons of a type ("1" usable, "2" used or expired).
     */
    public static Map<String, String> buildCouponListParams(Context context, String userId, String couponType,
                                                            int page) {
        return build(context, "Coupon/MyCoupons", "userId", userId, "couponType", couponType,
                "page", String.valueOf(page));
    }

    /**
     * The user's usable coupons, all of them (no page).
     */
    public static Map<String, String> buildCouponsParams(Context context, String userId) {
        return build(context, "Coupon/MyCoupons", "userId", userId, "couponType", "1");
    }

    /**
     * UserCenter/InviteFriend: the user's invitation code and its share text, picture and link.
     */
    public static Map<String, String> buildInviteParams(Context context, String userId, String nickName) {
        return build(context, "UserCenter/InviteFriend", "userId", userId, "nickName", nickName);
    }

    /**
     * Message/MessageList: the notices for this user and device.
     */
    public static Map<String, String> buildMessageListParams(Context context, String userId, String deviceToken) {
        return build(context, "Message/MessageList", "userId", userId, "deviceToken", deviceToken);
    }

    /**
     * UserCenter/ChangeNickName.
     */
    public static Map<String, String> changeNameParams(Context context, String userId, String nickName) {
        return build(context, "UserCenter/ChangeNickName", "userId", userId, "nickName", nickName);
    }

    /**
     * UserCenter/UploadAvatar (the picture goes with it as a file part).
     */
    public static Map<String, String> uploadAvatarParams(Context context, String userId) {
        return build(context, "UserCenter/UploadAvatar", "userId", userId);
    }
}
