// Stand-in for the Paytm payment SDK (not served by any registry): the order the app hands to TransactionManager.
package com.paytm.pgsdk;

public class PaytmOrder {
    private final String orderId, mid, txnToken, amount, callbackUrl;

    public PaytmOrder(String orderId, String mid, String txnToken, String amount, String callbackUrl) {
        this.orderId = orderId;
        this.mid = mid;
        this.txnToken = txnToken;
        this.amount = amount;
        this.callbackUrl = callbackUrl;
    }

    public String getOrderId() {
        return orderId;
    }
}
