package com.fn.kacha.entities;

import java.io.Serializable;

/**
 * One promotion (sale code) the user holds, as listed by Order/OrderGetPromotion.
 */
public class SaleInfo implements Serializable {

    private String promotionId;
    private String name; // name of the promotion
    private String proCode; // the code the user entered
    private String price; // amount it takes off
    private String endTime; // last day it can be used

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProCode() {
        return proCode;
    }

    public void setProCode(String proCode) {
        this.proCode = proCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
