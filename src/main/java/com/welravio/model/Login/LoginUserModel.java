/*
 * Read-only view of a login reply; with no setters and no constructor, its fields are filled only
 * by reflection-based deserialization.
 */
package com.welravio.model.Login;

public class LoginUserModel {
    /**
     * The error code is text, so a check for a code such as "2" must compare with equals, not ==.
     */
    private String error;
    private String msg;
    private String email;
    private String name;
    private String mobile;
    private String registration;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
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

    public String getRegistration() {
        return registration;
    }

    // sent with error "2" (account not activated)
    private String otp;

    public String getOtp() {
        return otp;
    }
}
