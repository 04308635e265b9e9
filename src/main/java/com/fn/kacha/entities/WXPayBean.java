/*
 * Extends BaseInfo with a ContentBean of nine strings: the seven WeChat PayReq values (appid,
 * partnerid, prepayid, noncestr, timestamp, sign and the package value), plus orderPrice and
 * couponOverdue. Nothing here checks or converts a value, and each getter returns the string as
 * stored. Under WeChat's signing scheme, sign covers the other payment values, so they should be
 * passed on exactly as received.
 */
package com.fn.kacha.entities;

import com.fn.kacha.ui.model.BaseInfo;
import java.io.Serializable;

/**
 * Reply of a WeChat pay request: the PayReq values, the order price and whether the coupon has run
 * out meanwhile.
 */
public class WXPayBean extends BaseInfo implements Serializable {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable {

        private String appid;
        private String packageValue;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Text, not a number: WeChat's PayReq takes its timestamp as a String, so no parsing is
         * needed.
         */
        private String timestamp;
        private String sign;
        /**
         * Kept as text; parse it before any arithmetic or numeric comparison.
         */
        private String orderPrice;
        /**
         * "0".equals(getCouponOverdue()) is false both for any other value and for null, so a
         * missing value reads as not valid.
         */
        private String couponOverdue; // "0": the coupon used is still valid

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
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

            /** The server's "package" value (a Java keyword, hence the field name). */
            public String getPackage() {
                return packageValue;
            }

            /**
             * getPackage and setPackage form the property named package, while the field is named
             * packageValue; no accessor uses the name packageValue.
             */
            public void setPackage(String packageValue) {
                this.packageValue = packageValue;
            }
    }
}
