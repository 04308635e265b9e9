/*
 * Carries a response whose content holds the order price, the total for all books, the book count
 * and a SpecialOffersBean.
 */
package com.fn.kacha.entities;

import com.fn.kacha.ui.model.BaseInfo;

import java.io.Serializable;

public class OrderBookNumsBean extends BaseInfo implements Serializable{

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Static nested and Serializable, so it is written along with the outer bean and needs no
     * outer instance.
     */
    public static class ContentBean implements Serializable{
        private String orderPrice;
        private String allBookPrice;
        private SpecialOffersBean specialOffers;
        /**
         * The count is a String, as are the prices; callers parse them before doing arithmetic.
         */
        private String bookNum;

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getAllBookPrice() {
            return allBookPrice;
        }

        public void setAllBookPrice(String allBookPrice) {
            this.allBookPrice = allBookPrice;
        }

        public String getBookNum() {
            return bookNum;
        }

        public void setBookNum(String bookNum) {
            this.bookNum = bookNum;
        }


        public SpecialOffersBean getSpecialOffers() {
            return specialOffers;
        }

        public void setSpecialOffers(SpecialOffersBean specialOffers) {
            this.specialOffers = specialOffers;
        }
    }
}
