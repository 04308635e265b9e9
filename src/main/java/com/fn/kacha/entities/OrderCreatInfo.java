/*
 * Holds a reply of a code, a message and an inner Content describing one created order: its book
 * and cover links, title, page count, single and total prices, receiver address, offered delivery
 * modes and a coupon flag. All values are plain fields set and read through accessors with nothing
 * checked, so an unset field reads back as null and numbers stay text until a caller parses them.
 */
package com.fn.kacha.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderCreatInfo implements Serializable {

    private Content content;
    private String code;
    private String msg;

    public void setContent(Content content) {
        this.content = content;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Content getContent() {
        return content;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Not static, so each Content holds a hidden reference to its OrderCreatInfo. It can only be
     * built through an outer instance, and serializing it also writes that outer object.
     */
    public class Content implements Serializable{

        private String bookUrl;
        /**
         * Price of one book, kept beside orderPrice and totalPrice; nothing here combines them,
         * and each is stored as given.
         */
        private String oneBookPrice;
        private String orderId;
        private String orderPrice;
        private String pageCount;
        private String picUrl;
        private String title;
        private String totalPrice;
        /**
         * Read back through getUserAdress while the setter is named setUserAddress, so code that
         * pairs accessors by name sees two different properties.
         */
        private UserAdress userAddress;
        /**
         * Each Express pairs a shown name with the key to send; the field is a concrete ArrayList,
         * so a caller holding only a List must copy it before setting.
         */
        private ArrayList<Express> express;
        private String canUseCoupon;

        public void setBookUrl(String bookUrl) {
            this.bookUrl = bookUrl;
        }

        public void setCanUseCoupon(String canUseCoupon) {
            this.canUseCoupon = canUseCoupon;
        }

        public void setOneBookPrice(String oneBookPrice) {
            this.oneBookPrice = oneBookPrice;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public void setPageCount(String pageCount) {
            this.pageCount = pageCount;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setUserAddress(UserAdress userAddress) {
            this.userAddress = userAddress;
        }

        /**
         * Stores the given list itself, not a copy, so later changes the caller makes to it show
         * through getExpress.
         */
        public void setExpress(ArrayList<Express> express) {
            this.express = express;
        }

        public String getBookUrl() {
            return bookUrl;
        }

        public String getCanUseCoupon() {
            return canUseCoupon;
        }

        public String getOneBookPrice() {
            return oneBookPrice;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public String getPageCount() {
            return pageCount;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public UserAdress getUserAdress() {
            return userAddress;
        }

        public ArrayList<Express> getExpress() {
            return express;
        }
    }
}
