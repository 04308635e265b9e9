/*
 * Carries a response whose content holds an order id, a priceCount value and a noPay value, all as
 * Strings.
 */
package com.fn.kacha.entities;

import com.fn.kacha.ui.model.BaseInfo;

import java.io.Serializable;

public class OrderSetselmentBean extends BaseInfo implements Serializable {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Static nested and Serializable so it serializes with the outer bean.
     */
    public static class ContentBean implements Serializable{
        private String orderId;
        private String priceCount;
        /**
         * A String like the others; this class gives it no meaning beyond storage.
         */
        private String noPay;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPriceCount() {
            return priceCount;
        }

        public void setPriceCount(String priceCount) {
            this.priceCount = priceCount;
        }

        public String getNoPay() {
            return noPay;
        }

        public void setNoPay(String noPay) {
            this.noPay = noPay;
        }
    }
}
