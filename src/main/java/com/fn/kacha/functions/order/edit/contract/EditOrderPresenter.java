package com.fn.kacha.functions.order.edit.contract;

import java.util.Map;

/**
 * 确认订单页的请求；每个都带参数表、失败时的提示和用于取消的 tag。
 */
public interface EditOrderPresenter {

    /** 创建订单并取回订单内容（Order/OrderCreate） */
    void loadOrder(Map<String, String> params, String errMsg, String tag);

    /** 提交订单（Order/OrderAdd） */
    void submitOrder(Map<String, String> params, String errMsg, String tag);

    /** 选配送方式 */
    void chooseExpress(Map<String, String> params, String errMsg, String tag);

    /** 加减打印数量 */
    void changeBookNum(Map<String, String> params, String errMsg, String tag);

    /** 取消已用的优惠券 */
    void cancelCoupon(Map<String, String> params, String errMsg, String tag);

    /** 使用优惠券 */
    void chooseCoupon(Map<String, String> params, String errMsg, String tag);

    /** 放弃下单（Order/OrderCancel） */
    void cancelOrder(Map<String, String> params, String errMsg, String tag);
}
