/*
 * Read-only reply holding an error code and a message, both strings.
 */
package com.welravio.model;

public class razorOrderModel {
    private String error;
    private String msg;

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }
}
