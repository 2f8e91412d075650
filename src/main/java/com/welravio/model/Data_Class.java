/*
 * Read-only holder for server replies: one group of fields carries product search results and a
 * cart count, the other a login reply. It has no setters and no constructor, so values arrive only
 * by reflection-based deserialization, as in the Retrofit calls of ShopServerTest.
 */
package com.welravio.model;

public class Data_Class {
    /**
     * The cart count arrives as text; ShopServerTest parses it with Integer.parseInt, which throws
     * if the reply holds anything but digits.
     */
    private String count;
    private String msg;
    private String product_id;
    private String product_name;
    private String medicinecabinet;
    private String salt_code;

    public String getCount() {
        return count;
    }

    public String getMsg() {
        return msg;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getMedicinecabinet() {
        return medicinecabinet;
    }

    public String getSalt_code() {
        return salt_code;
    }

    // login_with_otp reply
    private String status;
    private String error;
    private String email;
    private String name;
    private String mobile;
    private String registration_id;

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRegistration_id() {
        return registration_id;
    }
}
