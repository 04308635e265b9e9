/*
 * Extends UserAddressBean, whose realName, phone and addressDesc it reaches only through the
 * inherited accessors. It adds province, city and town names with their codes, the street address
 * and the post code. getName/setName and getAdressDesc are second names for inherited values, so
 * both spellings read and write the same state.
 */
package com.fn.kacha.entities;

/**
 * A delivery address: receiver, phone, province/city/town with their codes, the street address,
 * post code and the region text (addressDesc).
 */
public class UserAdress extends UserAddressBean {

    private String province;
    private String provinceCode;
    private String city;
    private String cityCode;
    private String town;
    private String townCode;
    private String address; // street and number
    private String postCode;

    public UserAdress() {
    }

    /**
     * Takes eleven strings in a fixed order that mixes this class's fields with the three
     * inherited ones. Name, phone and addressDesc go through the inherited setters because those
     * fields are private to UserAddressBean. Swapping two adjacent arguments still compiles and
     * puts the values in the wrong fields.
     */
    public UserAdress(String name, String phone, String province, String provinceCode, String city, String cityCode,
                      String town, String townCode, String address, String postCode, String addressDesc) {
        setRealName(name);
        setPhone(phone);
        this.province = province;
        this.provinceCode = provinceCode;
        this.city = city;
        this.cityCode = cityCode;
        this.town = town;
        this.townCode = townCode;
        this.address = address;
        this.postCode = postCode;
        setAddressDesc(addressDesc);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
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

    /** Receiver's name (the server's "name"); the same value as {@link #getRealName()}. */
    public String getName() {
        return getRealName();
    }

    /**
     * Writes realName, so setName("A") followed by getRealName() returns "A", and the other way
     * round.
     */
    public void setName(String name) {
        setRealName(name);
    }

    /** Same as {@link #getAddressDesc()}. */
    public String getAdressDesc() {
        return getAddressDesc();
    }
}
