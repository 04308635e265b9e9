package com.fn.kacha.entities;

import java.io.Serializable;

/**
 * Receiver of an order as the order replies give it: name, phone and the address text.
 * The address screen works on the fuller {@link UserAdress}, which extends this class, so an address
 * can be handed both ways under "ADDRESS".
 */
public class UserAddressBean implements Serializable {

    private String realName;
    private String phone;
    private String addressDesc;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddressDesc() {
        return addressDesc;
    }

    public void setAddressDesc(String addressDesc) {
        this.addressDesc = addressDesc;
    }
}
