/*
 * Holds one page of the order-list reply as fastjson fills it: the fields inherited from BaseInfo
 * plus a list of OrderContent entries. Every order field keeps the reply's string, so status,
 * counts and price are compared or shown as text, and the nested Express carries the carrier.
 * OrderListPresenter parses the reply into this class and passes it to the list view, and a single
 * OrderContent can then travel on by itself.
 */
package com.fn.kacha.ui.model;

import com.fn.kacha.entities.Express;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of the order list (Order/MyOrder), one page of orders.
 */
public class OrderInfo extends BaseInfo implements Serializable {

    /**
     * Null when the reply has no content field; OrderListPresenter treats that as a failed load,
     * while an empty list still counts as a loaded page.
     */
    private List<OrderContent> content;

    public List<OrderContent> getContent() {
        return content;
    }

    public void setContent(List<OrderContent> content) {
        this.content = content;
    }

    /**
     * One order of the list. Serializable: it is handed to the pay screen.
     */
    public static class OrderContent implements Serializable {

        private String orderId;
        private String orderStatus; // "0" unpaid, "1" paid, "2" making, "3" shipped, "4" done, other expired
        private String imageUrl; // cover
        private String createTime;
        /**
         * pageNum and bookNum keep the reply's text as sent; nothing here converts or checks them,
         * so a caller that reads them as numbers must handle null or non-numeric values.
         */
        private String pageNum;
        private String bookNum;
        private String bookPrice;
        private Express express; // carrier; its name is shown
        private String expressNumber;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getPageNum() {
            return pageNum;
        }

        public void setPageNum(String pageNum) {
            this.pageNum = pageNum;
        }

        public String getBookNum() {
            return bookNum;
        }

        public void setBookNum(String bookNum) {
            this.bookNum = bookNum;
        }

        public String getBookPrice() {
            return bookPrice;
        }

        public void setBookPrice(String bookPrice) {
            this.bookPrice = bookPrice;
        }

        public Express getExpress() {
            return express;
        }

        public void setExpress(Express express) {
            this.express = express;
        }

        public String getExpressNumber() {
            return expressNumber;
        }

        public void setExpressNumber(String expressNumber) {
            this.expressNumber = expressNumber;
        }
    }
}
