package com.fn.kacha.entities;

import java.io.Serializable;

/**
 * Response wrapper whose content carries price and count fields, all held as strings.
 */
public class OrderBookInfo implements Serializable {

    private ContentEntity content;
    private String code;
    private String msg;

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ContentEntity getContent() {
        return content;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Static nested, so it can be built without an outer OrderBookInfo. bookNum is text, so parse
     * it before counting.
     */
    public static class ContentEntity implements Serializable{

        private String allBookPrice;
        private String bookNum;
        private String orderPrice;

        public void setAllBookPrice(String allBookPrice) {
            this.allBookPrice = allBookPrice;
        }

        public void setBookNum(String bookNum) {
            this.bookNum = bookNum;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getAllBookPrice() {
            return allBookPrice;
        }

        public String getBookNum() {
            return bookNum;
        }

        public String getOrderPrice() {
            return orderPrice;
        }
    }
}
