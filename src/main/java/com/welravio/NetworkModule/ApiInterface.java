/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. A proxy made from a
 * Retrofit instance, such as ApiClient's or ApiClient2's, turns each method into a Call that sends
 * one request when executed or enqueued. Each Call runs only once unless it is cloned. Relative
 * paths resolve against that instance's base URL, so the tracking and token paths reach their host
 * only through a Retrofit whose base URL matches them. Null @Query, @Field, @Part and @Header
 * arguments are left out of the request, while a null @Path argument throws.
 */
package com.welravio.NetworkModule;

import com.google.gson.JsonObject;
import com.welravio.model.Data_Class;
import com.welravio.model.Login.LoginMethodModal;
import com.welravio.model.Login.LoginUserModel;
import com.welravio.model.OrderFragment.UserOrderModel;
import com.welravio.model.PincodeModel;
import com.welravio.model.Profile.ProfileModel;
import com.welravio.model.Token_Res;
import com.welravio.model.razorOrderModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * The five values go in an application/x-www-form-urlencoded body, not the URL; a null
     * referal_code drops that field, so the server sees it as absent rather than empty.
     */
    @FormUrlEncoded
    @POST("registration")
    Call<JsonObject> userRegistrationDetail(@Field("name") String name,
                                            @Field("email") String email,
                                            @Field("mobile") String mobile,
                                            @Field("password") String password,
                                            @Field("referal_code") String referal_code);

    /**
     * Each argument becomes a named form-data part, and the caller wraps every string in a
     * RequestBody whose media type becomes that part's Content-Type.
     */
    @Multipart
    @POST("init_transaction.php")
    Call<Token_Res> getPaytmToken(@Part("code") RequestBody code,
                                  @Part("user_id") RequestBody user_id,
                                  @Part("MID") RequestBody mid,
                                  @Part("ORDER_ID") RequestBody order_id,
                                  @Part("AMOUNT") RequestBody amount);

    /**
     * Takes the same five values as the multipart token method above but puts them in the query
     * string; with no body parameter, Retrofit sends this POST with an empty body.
     */
    @POST("paytm")
    Call<Token_Res> getPaytm(@Query("code") String code,
                             @Query("user_id") String user_id,
                             @Query("MID") String mid,
                             @Query("ORDER_ID") String order_id,
                             @Query("AMOUNT") String amount);

    /**
     * Query values are percent-encoded and appended in parameter order, so a space in mobile is
     * sent as %20.
     */
    @GET("registration_doctor_otp")
    Call<JsonObject> mobileRegistrationOTP(@Query("mobile") String mobile,
                                           @Query("code") String code,
                                           @Query("code_sent") String code_sent);

    /**
     * Gson must find a top-level JSON array for every ArrayList<Data_Class> return type; an object
     * body fails conversion and reaches the callback's failure path instead of a Response.
     */
    @GET("fcm_token")
    Call<ArrayList<Data_Class>> fcm_token(@Query("token") String token,
                                          @Query("email") String email);

    /**
     * On the wire only the annotation name counts, so the argument named referral is sent as
     * referal_code.
     */
    @GET("login_with_otp")
    Call<ArrayList<Data_Class>> getLoginOtp(@Query("user_mobile") String user_mobile,
                                            @Query("user_name") String user_name,
                                            @Query("user_email") String user_email,
                                            @Query("code") String code,
                                            @Query("referal_code") String referral);

    /**
     * user_token travels in the URL query of a GET, not in a body or header.
     */
    @GET("login_with_method")
    Call<LoginMethodModal> getLoginMethod(@Query("user_name") String user_name,
                                          @Query("user_email") String user_email,
                                          @Query("method") String method,
                                          @Query("user_token") String user_token);

    /**
     * The argument named token is sent as the form field imei; the password goes in the form body,
     * not the URL.
     */
    @FormUrlEncoded
    @POST("login_check")
    Call<LoginUserModel> getLoginCheck(@Field("email") String email,
                                       @Field("pass") String pass,
                                       @Field("imei") String token);

    /**
     * The owner and item slug go under the _del query names; a null imei leaves that pair out of
     * the URL.
     */
    @GET("delete_value_cart")
    Call<JsonObject> deleteItemFromCart(@Query("email_id_del") String email_id_del,
                                        @Query("slug_name_del") String slug_name_del,
                                        @Query("imei") String imei);

    @GET("order_detail_new")
    Call<JsonObject> getUserOrderProductDetail(@Query("order_no") String order_no);

    /**
     * Cart methods name the user differently (e_mail here, email_id, user_email or email
     * elsewhere), so each must be called with exactly the parameters shown.
     */
    @GET("cart_show")
    Call<JsonObject> getCartDetail(@Query("e_mail") String e_mail,
                                   @Query("imei") String imei);

    @GET("addressDelete")
    Call<JsonObject> deleteAddressDetail(@Query("address_id") String address_id);

    /**
     * The int is written into the path in decimal with no padding, e.g. 110001 gives
     * pincode/110001, and the reply must be a JSON array of PincodeModel items.
     */
    @GET("pincode/{pincode}")
    Call<List<PincodeModel>> getPincode(@Path("pincode") int pincode);

    @GET("order_value_check")
    Call<JsonObject> getOrderValueCheck(@Query("order_id2") String order_id2);

    @GET("category_check")
    Call<JsonObject> getCateWelcomeData(@Query("cate_id") String cate_id);

    @GET("cart_value_check")
    Call<JsonObject> getCartValueCheck(@Query("cart_id") String cart_id,
                                       @Query("imei") String imei);

    @GET("saved_address")
    Call<JsonObject> saveAddressDetail(@Query("user_email") String user_email);

    /**
     * Takes no arguments, so the request URL is just the base URL followed by add.
     */
    @GET("add")
    Call<JsonObject> getWelcomeData();

    @GET("search_ajax")
    Call<ArrayList<Data_Class>> search_ajax_p(@Query("name_p") String name_p,
                                              @Query("search_by") String search_by);

    @GET("search_salts")
    Call<ArrayList<Data_Class>> search_salts();

    /**
     * The quantity is passed as a String, so callers format it themselves, e.g. 3 is sent as
     * update_qty=3.
     */
    @GET("cart_update_new")
    Call<JsonObject> updateCartQuantity(@Query("update_slug_name") String update_slug_name,
                                        @Query("user_email") String user_email,
                                        @Query("update_qty") String update_qty);

    @GET("cate")
    Call<JsonObject> getCategoryData(@Query("id") String id);


    @GET("forget_password")
    Call<JsonObject> userForgotDetail(@Query("email_forget") String email_forget);

    /**
     * The OTP and email go in the query of a GET, while the password methods below send their
     * values as form fields.
     */
    @GET("otp_match")
    Call<JsonObject> userCheckOtp(@Query("otp") String otp,
                                  @Query("email_o") String email_o);

    @FormUrlEncoded
    @POST("pass_match")
    Call<JsonObject> userPasswordMatch(@Field("password_match") String password_match,
                                       @Field("email_f") String email_f);

    @FormUrlEncoded
    @POST("password_update")
    Call<JsonObject> userUpdatePassword(@Field("new_p") String new_p,
                                        @Field("email_change") String email_change);

    /**
     * Which argument carries which password is set only by these short field names: pwd, reg and
     * old.
     */
    @FormUrlEncoded
    @POST("change")
    Call<JsonObject> userChangePassword(@Field("pwd") String pwd,
                                        @Field("reg") String reg,
                                        @Field("old") String old);

    /**
     * Passing null for start_val, price_val or brand_val drops that filter from the URL entirely,
     * which is not the same as sending an empty value.
     */
    @GET("tablet")
    Call<JsonObject> getTabletDetail(@Query("id") String id,
                                     @Query("start_val") String start_val,
                                     @Query("price_val") String price_val,
                                     @Query("brand_val") String brand_val);

    @GET("suggest_product")
    Call<JsonObject> getFeaturedProduct(@Query("slug_name") String slug_name);

    /**
     * All nine address fields go in the URL of a GET; each is percent-encoded, so commas and
     * spaces in user_address are kept but make the URL longer.
     */
    @GET("address_save")
    Call<JsonObject> userSaveAddress(@Query("user_add_id") String user_add_id,
                                     @Query("user_name") String user_name,
                                     @Query("user_mobile") String user_mobile,
                                     @Query("user_email") String user_email,
                                     @Query("user_address") String user_address,
                                     @Query("user_city") String user_city,
                                     @Query("user_state") String user_state,
                                     @Query("user_country") String user_country,
                                     @Query("user_pincode") String user_pincode);

    /**
     * Retrofit names each value by its annotation, not by argument position, so the argument
     * add_no is sent as add_id. The four offer values are separate query parameters, and any
     * passed as null are left out.
     */
    @GET("checkout")
    Call<JsonObject> userOrderCheckoutDetail(@Query("email") String email,
                                             @Query("name") String name,
                                             @Query("mo") String mo,
                                             @Query("state") String state,
                                             @Query("city") String city,
                                             @Query("country") String country,
                                             @Query("pincode") String pincode,
                                             @Query("address") String address,
                                             @Query("payment_type") String payment_type,
                                             @Query("r_no") String r_no,
                                             @Query("offer") String offer,
                                             @Query("coupon_id") String coupon_id,
                                             @Query("add_id") String add_no,
                                             @Query("regoffer") String regoffer,
                                             @Query("inviteoffer") String inviteoffer,
                                             @Query("useroffer") String useroffer,
                                             @Query("normaloffer") String normaloffer);

    /**
     * Takes the address and offer parameters of userOrderCheckoutDetail without payment_type,
     * offer and coupon_id, and sends them to prescription_check.
     */
    @GET("prescription_check")
    Call<JsonObject> userPrescriptionCheckoutDetail(@Query("email") String email,
                                                    @Query("name") String name,
                                                    @Query("mo") String mo,
                                                    @Query("state") String state,
                                                    @Query("city") String city,
                                                    @Query("country") String country,
                                                    @Query("pincode") String pincode,
                                                    @Query("address") String address,
                                                    @Query("r_no") String r_no,
                                                    @Query("add_id") String add_no,
                                                    @Query("regoffer") String regoffer,
                                                    @Query("inviteoffer") String inviteoffer,
                                                    @Query("useroffer") String useroffer,
                                                    @Query("normaloffer") String normaloffer);

    @GET("repeat_order")
    Call<JsonObject> userRepeatOrder(@Query("email") String email,
                                     @Query("order_id") String order_id);


    @GET("store_prescription")
    Call<JsonObject> getUserPrescriptionDetail(@Query("email") String email);

    /**
     * The unnamed MultipartBody.Part is the only multipart content and carries its own
     * Content-Disposition, while email, store, r_no and file_name go into the URL query even
     * though this is a multipart POST.
     */
    @Multipart @POST("prescription_upload_new")
    Call<JsonObject> uploadPdf(@Part MultipartBody.Part multipartBody,
                               @Query("email") String email,
                               @Query("store") String store,
                               @Query("r_no") String r_no,
                               @Query("file_name") String file_name);

    /**
     * Each element of images becomes its own part, placed between the email and title parts. A
     * null element is skipped, and an empty or null array sends only email and title.
     */
    @Multipart
    @POST("prescriptionReport")
    Call<ArrayList<Data_Class>> uploadPrescriptionReport(@Part("email") RequestBody email,
                                                         @Part MultipartBody.Part[] images,
                                                         @Part("title") RequestBody title);

    /**
     * Returns the raw ResponseBody without conversion, so the caller must read or close it to
     * release the connection. The argument lognitude is sent as the longitude part, and the caller
     * picks the text format of both coordinates.
     */
    @Multipart
    @POST("uploadGurudwaraiImage")
    Call<ResponseBody> uploadGurudwaraiImage(@Part("gurudwara_id") RequestBody gurudwara_id,
                                             @Part MultipartBody.Part[] surveyImage,
                                             @Part("latitude") RequestBody latitude,
                                             @Part("longitude") RequestBody lognitude);

    @GET("prescription_images")
    Call<JsonObject> getPrescriptionImages(@Query("user_email") String user_email);

    /**
     * Adding to the cart is a GET, with qty passed as a String just as in updateCartQuantity.
     */
    @GET("cart")
    Call<JsonObject> addToCartItem(@Query("email") String email,
                                   @Query("slug") String slug,
                                   @Query("qty") String qty,
                                   @Query("imei") String imei);

    @GET("placed_order")
    Call<JsonObject> placeOrderFromCart(@Query("email") String email);

    @GET("order_storedprescription")
    Call<JsonObject> orderStoredPrescription(@Query("r_no") String r_no,
                                             @Query("pre_id") String pre_id);

    /**
     * Gson fills ProfileModel from the reply object, and fields missing from the JSON stay at
     * their Java defaults.
     */
    @GET("my_profile")
    Call<ProfileModel> getUserProfile(@Query("profile_email") String email);

    @GET("later")
    Call<JsonObject> getPrescriptionLater(@Query("email") String email);

    /**
     * Profile changes go out as query parameters of a GET, and the reply is parsed into the same
     * ProfileModel as getUserProfile.
     */
    @GET("updateProfile")
    Call<ProfileModel> updateUserProfile(@Query("email") String email,
                                         @Query("name") String name,
                                         @Query("mobile") String mobile);

    @GET("report_prescription")
    Call<JsonObject> reportPrescriptionDetail(@Query("email") String email);

    /**
     * The account number and IFSC travel in the form body, not the URL.
     */
    @FormUrlEncoded
    @POST("bankdetails")
    Call<JsonObject> getUserBankDetail(@Field("user") String user,
                                       @Field("name") String name,
                                       @Field("bname") String bname,
                                       @Field("acnt") String acnt,
                                       @Field("ifsc") String ifsc);

    /**
     * The reply is parsed straight into UserOrderModel, so its JSON shape must match that class
     * rather than a JsonObject tree.
     */
    @GET("my_order_new")
    Call<UserOrderModel> getUserOrderDetail(@Query("order_email") String order_email);

    @GET("prescriptionDelete")
    Call<JsonObject> userPrescriptionDelete(@Query("pre_id") String pre_id);

    /**
     * The method query value is sent as given, next to the search text in name.
     */
    @GET("search_product_test")
    Call<JsonObject> getSearchProduct(@Query("name") String name,
                                      @Query("method") String method);

    @GET("detail_item")
    Call<JsonObject> getSearchProductDetail(@Query("id") String id);

    @GET("related_item")
    Call<JsonObject> getSearchProductRelatedItem(@Query("product_id") String productId);

    @GET("reportDelete")
    Call<JsonObject> deleteReportDetail(@Query("id") String id);

    /**
     * The OTP is sent with the new mobile number in the same GET, and referal_code is dropped if
     * it is null.
     */
    @GET("login_update_mobile_new")
    Call<JsonObject> updateMobile(@Query("user_email") String user_email,
                                  @Query("user_mobile") String user_mobile,
                                  @Query("referal_code") String referal_code,
                                  @Query("user_otp") String user_otp);


    /**
     * The count comes back inside a JSON array of Data_Class items, not as a bare number.
     */
    @GET("cart_count")
    Call<ArrayList<Data_Class>> Get_Cart_count(@Query("email_id") String email_id);

    /**
     * The token is part of the query string. Like the other tracking paths, this one resolves
     * against whatever base URL the proxy's Retrofit was built with.
     */
    @GET("packages/json")
    Call<JsonObject> getDelhiveryOrderTrackingDetail(@Query("waybill") String waybill,
                                                     @Query("verbose") String verbose,
                                                     @Query("token") String token);

    @GET("tracking")
    Call<JsonObject> getPickrrOrderTrackingDetail(@Query("tracking_id") String trackingId,
                                                  @Query("auth_token") String authToken);

    /**
     * track_id is percent-encoded into one path segment, so a slash becomes %2F. The Authorization
     * argument is sent verbatim as the whole header value, so any scheme prefix must already be in
     * the string.
     */
    @GET("shipments/track/{track_id}")
    Call<JsonObject> getNimbusOrderTrackingDetail(@Path("track_id") String track_id,
                                                  @Header("Authorization") String authorization);

    /**
     * Uses the same path-plus-Authorization pattern as the method above, under courier/track/awb/.
     */
    @GET("courier/track/awb/{track_id}")
    Call<JsonObject> getShipRocketOrderTrackingDetail(@Path("track_id") String track_id,
                                                      @Header("Authorization") String authorization);

    /**
     * The client, token and waybill values all go in the query of track.php.
     */
    @GET("track.php")
    Call<JsonObject> getUserOrderTrackingDetail(@Query("client") String client,
                                                @Query("token") String token,
                                                @Query("waybill") String waybill);


    /**
     * The RequestBody is sent unchanged, with its own media type as Content-Type and no Gson step,
     * so the caller builds the body content itself.
     */
    @POST("users/login")
    Call<JsonObject> getNimbusToken(@Body RequestBody body);

    /**
     * Works like getNimbusToken: the body goes out as built, and the reply comes back as a
     * JsonObject.
     */
    @POST("auth/login")
    Call<JsonObject> getShipRocketToken(@Body RequestBody body);

    /**
     * Order and prescription cancellation share the query names order_id_cancel and reason_cancel
     * and differ only in path.
     */
    @GET("order_cancel")
    Call<JsonObject> getUserOrderCancelDetail(@Query("order_id_cancel") String order_id_cancel,
                                              @Query("reason_cancel") String reason_cancel);

    @GET("pres_cancel")
    Call<JsonObject> getUserPreCancelDetail(@Query("order_id_cancel") String order_id_cancel,
                                            @Query("reason_cancel") String reason_cancel);

    /**
     * This name is overloaded. Retrofit treats each Method separately, so the three-argument form
     * calls fullorderreturn and the two-argument form calls ordercollect.
     */
    @GET("fullorderreturn")
    Call<JsonObject> getUserOrderReturnDetail (@Query("user") String user,
                                               @Query("order_id") String order_id,
                                               @Query("reason") String reason);
    /**
     * return is a Java keyword, so the argument is named return_type while the query key stays
     * return.
     */
    @GET("ordercollect")
    Call<JsonObject> getUserOrderReturnDetail (@Query("status") String status,
                                               @Query("return") String return_type);

    @GET("health")
    Call<JsonObject> getHealthArtciles ();

    @GET("refercash_history")
    Call<JsonObject> getRefercashHistory(@Query("email") String email);

    @GET("medicash_history")
    Call<JsonObject> getMedicashHistory(@Query("email") String email);

    /**
     * The amount is passed as a String and sent as given; the reply is parsed into
     * razorOrderModel.
     */
    @GET("razorpay_order")
    Call<razorOrderModel> razorOrderId(@Query("txnid") String txnid,
                                       @Query("amount") String amount);

    /**
     * The gateway order id, payment id and signature are sent with the app's order id as query
     * parameters of one GET, and the reply must be a JSON array.
     */
    @GET("razorpay_verify")
    Call<ArrayList<Data_Class>> getRazorpayStatus(@Query("r_order_id") String r_order_id,
                                                  @Query("order_id") String order_id,
                                                  @Query("payment_id") String payment_id,
                                                  @Query("signature") String signature);
    /**
     * All six transaction fields are strings in the query; a null bank_txn_id or mode simply
     * leaves that key out.
     */
    @GET("razorpay_status")
    Call<ArrayList<Data_Class>> getPaymentStatus(@Query("user_email") String user_email,
                                                 @Query("order_id") String order_id,
                                                 @Query("txn_id") String txn_id,
                                                 @Query("txn_amount") String txn_amount,
                                                 @Query("bank_txn_id") String bank_txn_id,
                                                 @Query("mode") String mode);

    /**
     * Sends the user, order and mid values as query parameters and expects a JSON array reply like
     * the other status checks.
     */
    @GET("paytm_status")
    Call<ArrayList<Data_Class>> getTransactionStatus(@Query("user_id") String user_id,
                                                     @Query("order_id") String order_id,
                                                     @Query("mid") String mid);
}
