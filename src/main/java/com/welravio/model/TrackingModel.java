/*
 * Immutable tracking step built once through the constructor: flow, timestamp, status and remarks
 * are fixed strings with getters only, so updating a step means creating a new one.
 */
package com.welravio.model;

public class TrackingModel {
    private String flow;
    private String timestamp;
    private String status;
    private String remarks;

    public TrackingModel(String flow, String timestamp, String status, String remarks) {
        this.flow = flow;
        this.timestamp = timestamp;
        this.status = status;
        this.remarks = remarks;
    }

    public String getFlow() {
        return flow;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }
}
