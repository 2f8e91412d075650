/*
 * Holds app-wide state in the Application object, which Android creates once per process, so every
 * screen reading it through getApplication() sees the same values. Its onCreate prepares the
 * notification channel that notifications are posted to and points ApiClient at the server address
 * from resources before any activity or service starts. The rest is plain mutable fields with
 * getters and setters, shared between screens with no locking, so reads and writes are expected on
 * the main thread.
 */
package com.welravio.Common;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.welravio.NetworkModule.ApiClient;
import com.welravio.R;
import com.welravio.model.Data_Class;

import java.util.ArrayList;

public class GlobalVariables extends Application {
    /**
     * registrationId starts null; orderNo starts as "123" and keeps that value until setPayFlag
     * replaces it.
     */
    String registrationId, orderNo = "123";
    /**
     * Notification builders pass this id; on Android O and later a notification is shown only if a
     * channel with the same id was registered, which onCreate does.
     */
    public static final String FCM_CHANNEL_ID = "FCM_CHANNEL_ID";

    @Override
    public void onCreate() {
        // NotificationChannel exists only from API 26; on older devices NotificationCompat ignores
        // the channel id, so there is nothing to create.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(FCM_CHANNEL_ID, "FCM_Channel", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        super.onCreate();
        // Application.onCreate runs before any activity, service or receiver of the app is
        // created, so any network call made from them sees this static value already set.
        ApiClient.BASE_URL = getString(R.string.url);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    /**
     * serverMessage defaults to "" while order, pType, ref, randomno and amount default to null,
     * so callers get different empty values depending on the field.
     */
    String serverMessage = "";
    String order, pType, ref, randomno, amount;
    int payFlag = 0, searchFlag = 0;

    public String getServerMessage() {
        return serverMessage;
    }

    public void setServerMessage(String serverMessage) {
        this.serverMessage = serverMessage;
    }

    public int getSearchFlag() {
        return searchFlag;
    }

    public void setSearchFlag(int searchFlag) {
        this.searchFlag = searchFlag;
    }

    /**
     * Packs both values into one string separated by a space; with payFlag 1 and orderNo "A7" it
     * returns "1 A7", and before any setPayFlag call it returns "0 123".
     */
    public String getPayFlag() {
        return payFlag + " " + orderNo;
    }

    /**
     * Flag and order number are always replaced together, so the pair read back by getPayFlag
     * stays consistent.
     */
    public void setPayFlag(int payFlag, String orderNo) {
        this.payFlag = payFlag;
        this.orderNo = orderNo;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getpType() {
        return pType;
    }

    public void setpType(String pType) {
        this.pType = pType;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getRandomno() {
        return randomno;
    }

    public void setRandomno(String randomno) {
        this.randomno = randomno;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    String totalinvitaiondiscount, totalregidiscount, totaluserDscount, totalnormalOffer, signType;

    public String getTotalinvitaiondiscount() {
        return totalinvitaiondiscount;
    }

    public void setTotalinvitaiondiscount(String totalinvitaiondiscount) {
        this.totalinvitaiondiscount = totalinvitaiondiscount;
    }

    public String getTotalregidiscount() {
        return totalregidiscount;
    }

    public void setTotalregidiscount(String totalregidiscount) {
        this.totalregidiscount = totalregidiscount;
    }

    public String getTotaluserDscount() {
        return totaluserDscount;
    }

    public void setTotaluserDscount(String totaluserDscount) {
        this.totaluserDscount = totaluserDscount;
    }

    public String getTotalnormalOffer() {
        return totalnormalOffer;
    }

    public void setTotalnormalOffer(String totalnormalOffer) {
        this.totalnormalOffer = totalnormalOffer;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * categoryName starts null while name and mobileNo start as "", so getCategoryName can return
     * null before its setter is called.
     */
    String categoryName, name = "", mobileNo = "";
    String couponId = "", payment_type, referCode = "", referCash = "", offertype = "", total;
    String Emailid, UserId, discount = "", after_dis = "";

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getReferCode() {
        return referCode;
    }

    public void setReferCode(String referCode) {
        this.referCode = referCode;
    }

    public String getReferCash() {
        return referCash;
    }

    public void setReferCash(String referCash) {
        this.referCash = referCash;
    }

    public String getOffertype() {
        return offertype;
    }

    public void setOffertype(String offertype) {
        this.offertype = offertype;
    }

    public String getEmailid() {
        return Emailid;
    }

    public void setEmailid(String emailid) {
        Emailid = emailid;
    }

    /**
     * The getter carries a "_2" suffix while its setter is setUserId; both read and write the same
     * UserId field.
     */
    public String getUserId_2() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getAfter_dis() {
        return after_dis;
    }

    public void setAfter_dis(String after_dis) {
        this.after_dis = after_dis;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * The getter hands out this same list object, so a caller that adds or removes items changes
     * what every other screen sees.
     */
    ArrayList<Data_Class> searchList = new ArrayList<Data_Class>();

    public ArrayList<Data_Class> getSearchList() {
        return searchList;
    }

    /**
     * Replaces the shared reference outright; passing null makes later getSearchList calls return
     * null.
     */
    public void setSearchList(ArrayList<Data_Class> searchList) {
        this.searchList = searchList;
    }
}
