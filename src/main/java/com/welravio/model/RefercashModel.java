/*
 * Holder for one record naming a user with two amounts, a date and a time. It is built whole by
 * the five-argument constructor or empty and then filled by setters, with no checks.
 */
package com.welravio.model;

public class RefercashModel {
    private String user;
    /**
     * amount and refercash are strings, so totals need parsing first.
     */
    private String amount;
    private String refercash;
    private String date;
    private String time;

    /**
     * All five fields stay null until set.
     */
    public RefercashModel() {
    }

    public RefercashModel(String user, String amount, String refercash, String date, String time) {
        this.user = user;
        this.amount = amount;
        this.refercash = refercash;
        this.date = date;
        this.time = time;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRefercash() {
        return refercash;
    }

    public void setRefercash(String refercash) {
        this.refercash = refercash;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
