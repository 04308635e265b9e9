/*
 * Mutable holder of eleven string fields with getters and setters and no other logic. Each setter
 * stores exactly what it is given, so passing null replaces the empty default and getters can then
 * return null. Place names and their codes are separate fields, and nothing here keeps a name and
 * its code in step.
 */
package com.fn.kacha.ui.model;

import java.io.Serializable;

/**
 * An invoice request of an order: receiver, phone, amount, invoice content and the mailing address.
 * Every value starts empty, so the request parameters built from it are never null.
 */
public class DrawInvoiceInfo implements Serializable {

    private String realName = "";
    private String phone = "";
    /**
     * The amount is kept as text and is never parsed or checked here.
     */
    private String finalPrice = "";
    private String invoiceContent = "";
    private String province = "";
    /**
     * Each place name has a matching code field (province/provincecode, city/citycode,
     * town/towncode), and changing one setter leaves the other untouched, so callers set both.
     */
    private String provincecode = "";
    private String city = "";
    private String citycode = "";
    private String town = "";
    private String towncode = "";
    /**
     * Free text; nothing here limits its length or content.
     */
    private String detailAddress = "";

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        // No null check: after setRealName(null), getRealName returns null.
        this.realName = realName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getInvoiceContent() {
        return invoiceContent;
    }

    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvincecode() {
        return provincecode;
    }

    public void setProvincecode(String provincecode) {
        this.provincecode = provincecode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getTowncode() {
        return towncode;
    }

    public void setTowncode(String towncode) {
        this.towncode = towncode;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
}
