/*
 * Carries a coupon response whose content holds the order price, the canUseCoupon value and a
 * SpecialOffersBean, all kept as received.
 */
package com.fn.kacha.entities;

import com.fn.kacha.ui.model.BaseInfo;

import java.io.Serializable;

public class CouponsBean extends BaseInfo implements Serializable{

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Static nested, so it needs no CouponsBean instance; it and SpecialOffersBean must be
     * Serializable for content to be written with the outer bean.
     */
    public static class ContentBean implements Serializable{
        private String orderPrice;
        /**
         * Kept as a String; callers interpret its value.
         */
        private String canUseCoupon;
        private SpecialOffersBean specialOffers;

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getCanUseCoupon() {
            return canUseCoupon;
        }

        public void setCanUseCoupon(String canUseCoupon) {
            this.canUseCoupon = canUseCoupon;
        }

        public SpecialOffersBean getSpecialOffers() {
            return specialOffers;
        }

        public void setSpecialOffers(SpecialOffersBean specialOffers) {
            this.specialOffers = specialOffers;
        }
    }
}
