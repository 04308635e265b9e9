/*
 * Plain serializable holder for one element picture: big and small picture strings, a key and a
 * name.
 */
package com.fn.kacha.entities;

import java.io.Serializable;

public class ElementPic implements Serializable {

    private String smallPic;
    private String bigPic;
    private String picKey;
    private String picName;

    /**
     * Takes bigPic first and smallPic second, the reverse of the field order.
     */
    public ElementPic(String bigPic, String smallPic, String picKey, String picName) {
        this.bigPic = bigPic;
        this.smallPic = smallPic;
        this.picKey = picKey;
        this.picName = picName;
    }

    /**
     * Leaves every field null until set.
     */
    public ElementPic() {
    }

    /**
     * Returns bigPic; it is the getter paired with setBigPic.
     */
    public String getbBidPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public String getPicKey() {
        return picKey;
    }

    public void setPicKey(String picKey) {
        this.picKey = picKey;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }
}
