/*
 * Holds one order detail reply as plain data: an outer object with code, msg and a nested Content
 * carrying the order, book, price, delivery and share fields. Nothing here parses, checks or
 * derives a value. Each setter stores its argument and each getter returns the stored reference,
 * so any field read before it is set is null. Content is not final and PayOrderBean.ContentBean
 * extends it, so adding, renaming or removing a field here also changes that subclass and its
 * serialized form.
 */
package com.fn.kacha.entities;

import java.io.Serializable;

/**
 * Response wrapper around one order's details. code and msg describe the call's outcome, and
 * content may be null because nothing here requires it.
 */
public class OrderDetailInfo implements Serializable {

    /**
     * Null until setContent is called, so test it for null before reading any Content field.
     */
    private Content content;
    /**
     * Elsewhere in this program a reply counts as successful when its code equals the string "1".
     * Compare it as text: "01" or " 1" would not match.
     */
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
     * Every field but sharaInfo is a String, including flags such as isInvoice and status and
     * times such as createTime. Callers must parse or compare text, and no setter validates its
     * value.
     */
    public static class Content implements Serializable{

        /**
         * No serialVersionUID is declared for Content or its enclosing class, so Java derives one
         * from the class shape. Changing the fields changes that id, and copies serialized before
         * the change can no longer be read back.
         */
        private String address;
        /**
         * bookNum, bookPage and bookPriceCount are text like the rest, so any count or sum must be
         * parsed first, and parsing a null or empty value throws.
         */
        private String bookNum;
        private String bookPage;
        private String bookPriceCount;
        private String bookUrl;
        private String createTime;
        /**
         * express and expressName are single strings here, unlike the List of Express held by the
         * other responses.
         */
        private String express;
        private String expressName;
        /**
         * Prices are compared as text unless parsed, so "12.50" and "12.5" are unequal strings
         * even though they are the same amount.
         */
        private String expressPrice;
        private String fileId;
        /**
         * Compare flags with the literal first, as "1".equals(x) is written elsewhere, so a null
         * value gives false instead of throwing.
         */
        private String isInvoice;
        private String onePrice;
        private String orderNum;
        /**
         * phone, realName, address and postCode are personal contact details in plain strings, and
         * they go along whenever this object is serialized.
         */
        private String phone;
        private String postCode;
        private String priceCount;
        private String realName;
        private String saleCount;
        /**
         * The only nested object here. It stays null unless set, so check it before reading its
         * fields.
         */
        private SharaInfoBean sharaInfo;
        private String status;
        private String title;
        /**
         * PayOrderBean.ContentBean adds titleBigPic next to this field; the two are separate
         * values and neither fills the other.
         */
        private String titlePic;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBookNum(String bookNum) {
            this.bookNum = bookNum;
        }

        public void setBookPage(String bookPage) {
            this.bookPage = bookPage;
        }

        public void setBookPriceCount(String bookPriceCount) {
            this.bookPriceCount = bookPriceCount;
        }

        public void setBookUrl(String bookUrl) {
            this.bookUrl = bookUrl;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setExpress(String express) {
            this.express = express;
        }

        public void setExpressName(String expressName) {
            this.expressName = expressName;
        }

        public void setExpressPrice(String expressPrice) {
            this.expressPrice = expressPrice;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setIsInvoice(String isInvoice) {
            this.isInvoice = isInvoice;
        }

        public void setOnePrice(String onePrice) {
            this.onePrice = onePrice;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPostCode(String postCode) {
            this.postCode = postCode;
        }

        public void setPriceCount(String priceCount) {
            this.priceCount = priceCount;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setSaleCount(String saleCount) {
            this.saleCount = saleCount;
        }

        /**
         * Keeps the caller's object itself, so later changes to that SharaInfoBean show through
         * getSharaInfo().
         */
        public void setSharaInfo(SharaInfoBean sharaInfo) {
            this.sharaInfo = sharaInfo;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitlePic(String titlePic) {
            this.titlePic = titlePic;
        }

        public String getAddress() {
            return address;
        }

        public String getBookNum() {
            return bookNum;
        }

        public String getBookPage() {
            return bookPage;
        }

        public String getBookPriceCount() {
            return bookPriceCount;
        }

        public String getBookUrl() {
            return bookUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getExpress() {
            return express;
        }

        public String getExpressName() {
            return expressName;
        }

        public String getExpressPrice() {
            return expressPrice;
        }

        public String getFileId() {
            return fileId;
        }

        public String getIsInvoice() {
            return isInvoice;
        }

        public String getOnePrice() {
            return onePrice;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getPhone() {
            return phone;
        }

        public String getPostCode() {
            return postCode;
        }

        public String getPriceCount() {
            return priceCount;
        }

        public String getRealName() {
            return realName;
        }

        public String getSaleCount() {
            return saleCount;
        }

        public SharaInfoBean getSharaInfo() {
            return sharaInfo;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getTitlePic() {
            return titlePic;
        }
    }
}
