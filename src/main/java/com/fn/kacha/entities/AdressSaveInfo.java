/*
 * Holds a reply to saving an address: a status code and message plus a content object with the
 * address description, the order price and the delivery choices. It only stores and returns
 * values.
 */
package com.fn.kacha.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so a whole reply can be passed as an Intent extra.
 */
public class AdressSaveInfo implements Serializable {

    private ContentEntity content;
    /**
     * The code is kept as a String; nothing here checks it or msg.
     */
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
     * Static, so it can be created without an AdressSaveInfo instance. Serializing it also needs the
     * List held in express, and its elements, to be serializable.
     */
    public static class ContentEntity implements Serializable{

        private String addressDesc;
        /**
         * The price stays a String with no parsing, so callers must convert it before doing
         * arithmetic.
         */
        private String orderPrice;
        private List<Express> express;

        public void setAddressDesc(String addressDesc) {
            this.addressDesc = addressDesc;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        /**
         * Stores the caller's list itself, so later changes to that list show through getExpress.
         */
        public void setExpress(List<Express> express) {
            this.express = express;
        }

        public String getAddressDesc() {
            return addressDesc;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public List<Express> getExpress() {
            return express;
        }

        public static class ExpressEntity implements Serializable{

            /**
             * The key and name are stored as given, with no checks.
             */
            private String key;
            private String name;

            public void setKey(String key) {
                this.key = key;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getKey() {
                return key;
            }

            public String getName() {
                return name;
            }
        }
    }
}
