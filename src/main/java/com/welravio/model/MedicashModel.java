/*
 * Holder for one record tied to an order number: two amounts, a reason, a status, a date and a
 * time. It can be built whole through the seven-argument constructor or empty and then filled
 * through setters; no field is checked or converted.
 */
package com.welravio.model;

public class MedicashModel {
    private String order_no;
    /**
     * Both amount and medicash are strings, so any sum or comparison must parse them first;
     * "99.50" works with Double.parseDouble but makes Integer.parseInt throw.
     */
    private String amount;
    private String medicash;
    private String reason;
    private String status;
    private String date;
    private String time;

    /**
     * Leaves every field null until a setter runs.
     */
    public MedicashModel() {
    }

    public MedicashModel(String order_no, String amount, String medicash, String reason, String status, String date, String time) {
        this.order_no = order_no;
        this.amount = amount;
        this.medicash = medicash;
        this.reason = reason;
        this.status = status;
        this.date = date;
        this.time = time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMedicash() {
        return medicash;
    }

    public void setMedicash(String medicash) {
        this.medicash = medicash;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
