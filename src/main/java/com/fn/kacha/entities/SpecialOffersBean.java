/*
 * Groups the amounts that make up an order's offers and charges: coupon, express fee, deduction,
 * free-shipping offer, goods amount and activities amount. CouponsBean, EditOrderBean and
 * OrderBookNumsBean content each hold one, and it is Serializable so it travels inside them.
 */
package com.fn.kacha.entities;

import java.io.Serializable;

public class SpecialOffersBean implements Serializable {

    /**
     * All six values are Strings stored as received; no sum or check is done here, so callers
     * parse them and handle null before any arithmetic.
     */
    private String couponPrice;
    private String expressAmount;
    private String preferentialPrice;
    private String expressFavorable;
    private String goodsAmount;
    /**
     * Null, like every field here, until its setter runs.
     */
    private String activities;


    /**
     * 下单信息活动金额
     */
    public String getActivities() {
        return activities;
    }

    /**
     * 下单信息活动金额
     */
    public void setActivities(String activities) {
        this.activities = activities;
    }

    /**
     * 优惠劵金额
     */
    public String getCouponPrice() {
        return couponPrice;
    }

    /**
     * 优惠劵金额
     */
    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }


    /**
     * 快递费
     */
    public String getExpressAmount() {
        return expressAmount;
    }

    /**
     * 快递费
     */

    public void setExpressAmount(String expressAmount) {
        this.expressAmount = expressAmount;
    }


    /**
     * 优惠抵扣金额
     */
    public String getPreferentialPrice() {
        return preferentialPrice;
    }

    /**
     * 优惠抵扣金额
     */
    public void setPreferentialPrice(String preferentialPrice) {
        this.preferentialPrice = preferentialPrice;
    }


    /**
     * 快递免邮优惠
     */
    public String getExpressFavorable() {
        return expressFavorable;
    }

    /**
     * 快递免邮优惠
     */
    public void setExpressFavorable(String expressFavorable) {
        this.expressFavorable = expressFavorable;
    }


    /**
     * 商品金额
     */
    public String getGoodsAmount() {
        return goodsAmount;
    }

    /**
     * 商品金额
     */
    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }
}
