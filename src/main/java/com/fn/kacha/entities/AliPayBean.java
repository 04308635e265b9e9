/*
 * Holds the server reply to an Alipay pay request as plain getters and setters over the nested
 * ContentBean. It parses and checks nothing itself, and every amount is kept as text.
 */
package com.fn.kacha.entities;

import com.fn.kacha.ui.model.BaseInfo;
import java.io.Serializable;

/**
 * Reply of an Alipay pay request: what the Alipay order needs (order id, subject, price, notify url),
 * the order price and whether the coupon has run out meanwhile.
 */
public class AliPayBean extends BaseInfo implements Serializable {

    /**
     * Stays null until set, so test it before reading the order fields.
     */
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Static nested, so it can be created without an outer AliPayBean. It must stay Serializable,
     * since serializing the outer bean also writes it.
     */
    public static class ContentBean implements Serializable {

        private String orderId;
        private String body;
        /**
         * price and orderPrice are separate strings, and nothing here keeps them equal; parse them
         * before comparing or adding.
         */
        private String price;
        private String notifyUrl;
        private String orderPrice;
        private String couponOverdue; // "0": the coupon used is still valid

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getCouponOverdue() {
            return couponOverdue;
        }

        public void setCouponOverdue(String couponOverdue) {
            this.couponOverdue = couponOverdue;
        }
    }
}
