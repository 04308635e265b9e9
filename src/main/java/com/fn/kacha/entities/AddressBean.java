package com.fn.kacha.entities;

import com.fn.kacha.ui.model.BaseInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Reply of saving the delivery address of an order being edited: the new order price, the delivery
 * choices for that address and the new price breakdown.
 */
public class AddressBean extends BaseInfo implements Serializable {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable {

        private String orderPrice;
        private List<ExpressBean> express;
        private SpecialOffersBean specialOffers;

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public List<ExpressBean> getExpress() {
            return express;
        }

        public void setExpress(List<ExpressBean> express) {
            this.express = express;
        }

        public SpecialOffersBean getSpecialOffers() {
            return specialOffers;
        }

        public void setSpecialOffers(SpecialOffersBean specialOffers) {
            this.specialOffers = specialOffers;
        }
    }
}
