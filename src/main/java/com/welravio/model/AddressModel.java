/*
 * Holds one postal address with the recipient's name and mobile number, plus an error and message
 * pair for reporting how an address operation went. Values go in through the eight-argument
 * constructor or the setters and come out through matching getters, with no validation or
 * formatting in between.
 */
package com.welravio.model;

public class AddressModel {
    /**
     * The eight-argument constructor does not set this, so it stays 0 until setId is called; a new
     * address built that way has id 0.
     */
    private int id;
    private String fullname;
    private String mobile;
    private String city;
    private String state;
    private String country;
    private String address;
    /**
     * Kept as text, so a code with leading zeros keeps them, and nothing checks its length or
     * digits.
     */
    private String pincode;
    /**
     * An int supplied by the caller; the class gives no meaning to particular values and enforces
     * no range.
     */
    private int selected;
    /**
     * Neither constructor sets error or message; both stay null unless a setter fills them.
     */
    private String error;
    private String message;

    public AddressModel() {
    }

    public AddressModel(String fullname, String mobile, String city, String state, String country, String address, String pincode, int selected) {
        this.fullname = fullname;
        this.mobile = mobile;
        this.city = city;
        this.state = state;
        this.country = country;
        this.address = address;
        this.pincode = pincode;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
