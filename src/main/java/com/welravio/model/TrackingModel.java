package com.welravio.model;
public class TrackingModel {
    private String flow;
    private String timestamp;
    private String status;
    private String remarks;

    public TrackingModel() {
    }

    public TrackingModel(String flow, String timestamp, String status, String remarks) {
        this.flow = flow;
        this.timestamp = timestamp;
        this.status = status;
        this.remarks = remarks;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
