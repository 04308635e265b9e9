/*
 * Holds one order form as eighteen plain string fields, set through the full constructor or one by
 * one through setters, and read back through getters. No field is parsed, checked or derived from
 * another, so counts, prices and codes stay as text and the caller must keep them consistent.
 * Because the class is Serializable, the whole form can be written out as one object.
 */
package com.fn.kacha.entities;

import java.io.Serializable;

/**
 * The order form as sent to the server (as JSON, "info" of Order/OrderAdd) and handed on to the pay
 * screen: book counts and prices, promotion code, receiver and delivery address, delivery mode.
 */
public class OrderAdd implements Serializable {

    /**
     * Every field may be null, since the no-argument constructor leaves all of them unset.
     */
    private String orderId;
    /**
     * Counts and prices are text, so parse them before any arithmetic. For example, bookNum "2"
     * and oneBookPrice "39.9" need Integer.parseInt and a decimal parse before they give 79.8, and
     * nothing here fills bookPriceCount from them.
     */
    private String bookNum;
    private String pageCount;
    private String oneBookPrice;
    private String bookPriceCount;
    private String promotionCode;
    private String fileId;
    /**
     * The names and codes of province, city and town are kept apart. Changing a name without its
     * code leaves the two out of step, since nothing here links them.
     */
    private String province;
    private String city;
    private String town;
    private String provinceCode;
    private String cityCode;
    private String townCode;
    private String address;
    private String postCode;
    private String realname;
    /**
     * Holds the delivery mode as a single string; nothing here restricts its values.
     */
    private String express;
    private String phone;

    /**
     * Needed alongside the full constructor, because declaring that constructor removes the
     * default one.
     */
    public OrderAdd() {
    }

    /**
     * All eighteen parameters are Strings, so the compiler cannot catch two swapped arguments.
     * They follow the field order above, and each one is stored as given.
     */
    public OrderAdd(String orderId, String bookNum, String pageCount, String oneBookPrice, String bookPriceCount,
                    String promotionCode, String fileId, String province, String city, String town,
                    String provinceCode, String cityCode, String townCode, String address, String postCode,
                    String realname, String express, String phone) {
        this.orderId = orderId;
        this.bookNum = bookNum;
        this.pageCount = pageCount;
        this.oneBookPrice = oneBookPrice;
        this.bookPriceCount = bookPriceCount;
        this.promotionCode = promotionCode;
        this.fileId = fileId;
        this.province = province;
        this.city = city;
        this.town = town;
        this.provinceCode = provinceCode;
        this.cityCode = cityCode;
        this.townCode = townCode;
        this.address = address;
        this.postCode = postCode;
        this.realname = realname;
        this.express = express;
        this.phone = phone;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBookNum() {
        return bookNum;
    }

    public void setBookNum(String bookNum) {
        this.bookNum = bookNum;
    }

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public String getOneBookPrice() {
        return oneBookPrice;
    }

    public void setOneBookPrice(String oneBookPrice) {
        this.oneBookPrice = oneBookPrice;
    }

    public String getBookPriceCount() {
        return bookPriceCount;
    }

    public void setBookPriceCount(String bookPriceCount) {
        this.bookPriceCount = bookPriceCount;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Like every setter here, it stores the value as given, with no trim or format check, so the
     * phone must be validated before it is set.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }
}
