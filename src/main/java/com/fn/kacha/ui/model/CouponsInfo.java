/*
 * Serializable data holder for a coupon list reply: a code and message plus a list of coupon
 * entries, each exposed through plain getters and setters with no checks or conversions.
 */
package com.fn.kacha.ui.model;

import java.io.Serializable;
import java.util.List;

public class CouponsInfo implements Serializable {

    /**
     * code and msg are stored as given; nothing here interprets them.
     */
    private String code;
    private String msg;
    /**
     * Null until setContent is called; getContent returns this same list reference, so changes
     * made through it show here.
     */
    private List<ContentEntity> content;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setContent(List<ContentEntity> content) {
        this.content = content;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ContentEntity> getContent() {
        return content;
    }

    /**
     * Must be Serializable too: serializing a CouponsInfo also serializes every entry in content,
     * and a non-serializable entry would make that fail.
     */
    public static class ContentEntity implements Serializable{

        /**
         * Every field, including isUse and validDate, is kept as a String, so callers parse any
         * value they need as another type.
         */
        private String couponId;
        private String desc;
        private String isUse;
        private String limitDesc;
        private String name;
        private String numDesc;
        private String saleType;
        private String title;
        private String validDate;
        /**
         * Like every field here, statusText stays null until its setter runs.
         */
        private String statusText;

        public String getStatusText() {
            return statusText;
        }

        public void setStatusText(String statusText) {
            this.statusText = statusText;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIsUse(String isUse) {
            this.isUse = isUse;
        }

        public void setLimitDesc(String limitDesc) {
            this.limitDesc = limitDesc;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumDesc(String numDesc) {
            this.numDesc = numDesc;
        }

        public void setSaleType(String saleType) {
            this.saleType = saleType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValidDate(String validDate) {
            this.validDate = validDate;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getDesc() {
            return desc;
        }

        public String getIsUse() {
            return isUse;
        }

        public String getLimitDesc() {
            return limitDesc;
        }

        public String getName() {
            return name;
        }

        public String getNumDesc() {
            return numDesc;
        }

        public String getSaleType() {
            return saleType;
        }

        public String getTitle() {
            return title;
        }

        public String getValidDate() {
            return validDate;
        }
    }
}
