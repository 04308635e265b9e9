/*
 * Holds a reply made of a code, a message and a nested Content with the book price, book count and
 * order price, all kept as text. The class has only setters and getters, so no field is checked or
 * defaulted, and any unset field reads back as null.
 */
package com.fn.kacha.entities;

import java.io.Serializable;

public class OrderBookAdd implements Serializable {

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
     * Static nested, so it can be built without an outer OrderBookAdd. bookNum is text, so parse
     * it before counting.
     */
    public static class Content implements Serializable{

        /**
         * The two prices are text too, so any sum or comparison must parse them first and handle
         * null.
         */
        private String bookPrice;
        private String bookNum;
        private String orderPrice;

        public void setBookPrice(String bookPrice) {
            this.bookPrice = bookPrice;
        }

        public void setBookNum(String bookNum) {
            this.bookNum = bookNum;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getBookPrice() {
            return bookPrice;
        }

        public String getBookNum() {
            return bookNum;
        }

        public String getOrderPrice() {
            return orderPrice;
        }
    }
}
