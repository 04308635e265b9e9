/*
 * Carries an order-editing response whose content gathers the order id, prices, small and large
 * cover images, title, page count, book URL, special offers, the user address, the express options
 * and the canUseCoupon value. Nothing is computed here; each getter returns the stored value, or
 * null if it was never set.
 */
package com.fn.kacha.entities;

import com.fn.kacha.ui.model.BaseInfo;

import java.io.Serializable;
import java.util.List;

public class EditOrderBean extends BaseInfo implements Serializable {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Static nested like the other content beans; Java serialization of the outer bean also writes
     * this object, so UserAdress and each ExpressBean must be Serializable for it to succeed.
     */
    public static class ContentBean implements Serializable{
        private String orderId;
        /**
         * Prices are Strings as delivered, so any arithmetic or formatting needs parsing by the
         * caller, which must handle null or non-numeric text.
         */
        private String costPrice;
        private String orderPrice;
        private String picUrl;//小图
        private String bigPicUrl;//大图
        private String title;
        /**
         * Also a String, not a number.
         */
        private String pageCount;
        private String bookUrl;
        private String oneBookPrice;//一本书的小计
        private SpecialOffersBean specialOffers;
        /**
         * Sits beside oneBookPrice; neither is derived from the other here, both are stored as
         * set.
         */
        private String allBookPrice;//全部书的小计
        private UserAdress userAddress;
        /**
         * Null until set.
         */
        private List<ExpressBean> express;
        private String canUseCoupon;

        public String getAllBookPrice() {
            return allBookPrice;
        }

        public void setAllBookPrice(String allBookPrice) {
            this.allBookPrice = allBookPrice;
        }

        public String getBigPicUrl() {
            return bigPicUrl;
        }

        public void setBigPicUrl(String bigPicUrl) {
            this.bigPicUrl = bigPicUrl;
        }

        public String getBookUrl() {
            return bookUrl;
        }

        public void setBookUrl(String bookUrl) {
            this.bookUrl = bookUrl;
        }

        public String getCanUseCoupon() {
            return canUseCoupon;
        }

        public void setCanUseCoupon(String canUseCoupon) {
            this.canUseCoupon = canUseCoupon;
        }

        public String getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(String costPrice) {
            this.costPrice = costPrice;
        }

        public String getOneBookPrice() {
            return oneBookPrice;
        }

        public void setOneBookPrice(String oneBookPrice) {
            this.oneBookPrice = oneBookPrice;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getPageCount() {
            return pageCount;
        }

        public void setPageCount(String pageCount) {
            this.pageCount = pageCount;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public SpecialOffersBean getSpecialOffers() {
            return specialOffers;
        }

        public void setSpecialOffers(SpecialOffersBean specialOffers) {
            this.specialOffers = specialOffers;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public UserAdress getUserAddress() {
            return userAddress;
        }

        public void setUserAddress(UserAdress userAddress) {
            this.userAddress = userAddress;
        }

        /**
         * Returns the stored list itself, not a copy, so changes by the caller alter this bean.
         */
        public List<ExpressBean> getExpress() {
            return express;
        }

        public void setExpress(List<ExpressBean> express) {
            this.express = express;
        }
    }
}
