/*
 * Loads one order's amounts by order number and e-mail, shows them, and lets the user pay the
 * remaining amount through either Razorpay Checkout or the Paytm SDK, chosen by the payment type
 * held in the application object. onCreate reads the intent extras and starts getUserOrderData.
 * When an order matches, it fills order_amount, paytm_id and user_id_new and then calls GetOrderId
 * to obtain a Razorpay order id. All these calls are asynchronous, so PayNOw and start_payment
 * refuse to run while order_amount or razor_order_id are still null. The Paytm path fetches a
 * transaction token, launches the SDK and confirms through checkTransactionStatus. The Razorpay
 * path opens checkout and, on success, reports the payment through updateStatus, which swaps to
 * the success panel.
 */
package com.welravio;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.welravio.Common.GlobalVariables;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.model.Data_Class;
import com.welravio.model.OrderFragment.UserOrderModel;
import com.welravio.model.Token_Res;
import com.welravio.model.razorOrderModel;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implementing PaymentResultWithDataListener is what routes Razorpay Checkout results back to
 * onPaymentSuccess and onPaymentError on this activity.
 */
public class PaymentRazorpay extends AppCompatActivity implements PaymentResultWithDataListener {
    String mobile_no,email_id;
    TextView total_estimated_amount,total_paid_amount,total_payable_amount,total_paid_success,description_success,order_id_success,payment_date_success;
    String order_amount,user_id_new;
    /**
     * order_id is the app's order number from the intent; order_Id_reffer is that number plus "M"
     * and three random letters, rebuilt on every Razorpay attempt; razor_order_id is filled by
     * GetOrderId.
     */
    String order_id,paytm_id,randomString,order_Id_reffer,razor_order_id;
    /**
     * Request code handed to the Paytm TransactionManager when it starts its payment screen.
     */
    private int ActivityRequestCode = 2;
    /**
     * midString, txnAmountString, orderIdString and user_id are set by PayNOw just before the
     * token request, and then read again by startPaytmPayment and checkTransactionStatus, so they
     * must describe the same attempt.
     */
    private String midString="";
    private String txnAmountString="";
    private String orderIdString = "";
    private String txnTokenString= "";
    private String user_id = "";
    ProgressBar progressBar;
    /**
     * Sum of the amount still payable and the amount already paid, shown as the estimated total.
     */
    Double estimate_amount = 0.0;
    /**
     * payment_data is the panel shown at first; updateStatus hides it and shows payment_success
     * once the backend confirms payment.
     */
    ConstraintLayout payment_data,payment_success;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_razorpay);

        total_estimated_amount = findViewById(R.id.total_estimate_amount);
        total_paid_amount = findViewById(R.id.total_paid_amount);
        total_payable_amount = findViewById(R.id.to_be_paid_amount);
        progressBar = findViewById(R.id.progressBar_cyclic1);
        payment_data = findViewById(R.id.payment_data);
        payment_success = findViewById(R.id.payment_success_screen);
        total_paid_success = findViewById(R.id.total_paid);
        description_success = findViewById(R.id.description);
        order_id_success = findViewById(R.id.order_id_success);
        payment_date_success = findViewById(R.id.paid_date);
        // The stored mobile number is later used to prefill the contact field in Razorpay
        // Checkout.
        mobile_no = ((GlobalVariables)getApplication()).getMobileNo();

        Intent cart_data = getIntent();
        order_id = cart_data.getStringExtra("order_id");
        email_id = cart_data.getStringExtra("email_id");

         // Starts the fetch chain; the amount fields stay null until its callback finds the
         // matching order.
         getUserOrderData();

    }

    /**
     * Builds a PaytmOrder from the fields PayNOw set plus the token just received, then starts the
     * SDK transaction. Of all the callbacks, only a TXN_SUCCESS response leads to a server check;
     * every other outcome just shows a toast.
     */
    public void startPaytmPayment(String txnToken) {

        this.txnTokenString = txnToken;

        // The callback URL carries the suffixed order id, so it names the same order the token was
        // issued for.
        String host = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID="+orderIdString;

        System.out.println("host data"+host);

        PaytmOrder paytmOrder = new PaytmOrder(orderIdString, midString, txnTokenString, txnAmountString, host);

        System.out.println("paymetnsorder data"+paytmOrder);

        TransactionManager transactionManager = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {


            @Override
            public void onTransactionResponse(Bundle bundle) {

                System.out.println("paymetnsorder data"+bundle);

                // Any status other than TXN_SUCCESS is reported to the user as cancelled, with no
                // server call.
                if (bundle.getString("STATUS").equals("TXN_SUCCESS")) {
                    checkTransactionStatus();           // MAIN TRANSACTION STATUS API CALL.
                    Toast.makeText(PaymentRazorpay.this,"Please Wait for Payment Confirmation.",Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(PaymentRazorpay.this,"Transaction Cancelled",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void networkNotAvailable() {
                Toast.makeText(getApplicationContext(), "Oops! network not available", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorProceed(String s) {
                Toast.makeText(getApplicationContext(), "Oops!" + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                Toast.makeText(getApplicationContext(), "Oops! Clientauth " + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void someUIErrorOccurred(String s) {
                Toast.makeText(getApplicationContext(), "Oops! UI error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                Toast.makeText(getApplicationContext(), "Oops! error loading web " + s + "--" + s1, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBackPressedCancelTransaction() {
                Log.e("PAAAAAAAAAAAAA", "network not available ");
                Toast.makeText(getApplicationContext(), "Oops! Transaction cancelled", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                Log.e("PAAAAAAAYYY", "network not available ");
                Toast.makeText(getApplicationContext(), "Oops! Transaction cancelled", Toast.LENGTH_SHORT).show();
            }
        });
        transactionManager.setShowPaymentUrl("https://securegw.paytm.in/" + "theia/api/v1/showPaymentPage");
        transactionManager.startTransaction(this, ActivityRequestCode);
    }

    /**
     * Asks the backend for the status of orderIdString under user_id and midString, then shows the
     * first message of the returned list; a null or empty body shows a generic error.
     */
    private void checkTransactionStatus() {

        ApiInterface apiService1 =
                ApiClient.getClient().create(ApiInterface.class);

        Call<ArrayList<Data_Class>> call = apiService1.getTransactionStatus(user_id, orderIdString, midString);


        System.out.println("AAAAAA" + call.request().url());
        call.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {

                if (response.body() == null || response.body().isEmpty()) {
                    Toast.makeText(PaymentRazorpay.this, "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                System.out.println("AAAAAA" + response.body().get(0).getMsg());


                Toast.makeText(PaymentRazorpay.this, ""+response.body().get(0).getMsg(), Toast.LENGTH_SHORT).show();
                String order_i;
                // Recovers the app order number from the suffixed Paytm order id, for example
                // "1043MQZK" splits to "1043"; the split keeps only the text before the first "M".
                if (orderIdString.contains("M")) {
                    String[] parts = orderIdString.split("M");
                    order_i = parts[0];
                }
                else {
                    order_i = orderIdString;
                }





            }

            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                Toast.makeText(PaymentRazorpay.this, "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches every order for email_id and scans for the one whose order_no equals order_id,
     * ignoring case. With no match, order_amount stays null, so PayNOw later refuses to pay.
     */
    private void getUserOrderData() {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);


        Call<UserOrderModel> call = apiService.getUserOrderDetail(email_id);
        System.out.println("AAAAAA" + call.request().url());
        call.enqueue(new Callback<UserOrderModel>() {
            @Override
            public void onResponse(Call<UserOrderModel> call, Response<UserOrderModel> response) {

                if (response.body() == null) {
                    Toast.makeText(PaymentRazorpay.this, "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }

                System.out.println("RDATA" + response.body().getUserOrderList());

                for (int i = 0; i < response.body().getUserOrderList().size(); i++) {

                    // Each matching entry overwrites the fields and calls GetOrderId again.
                    if (response.body().getUserOrderList().get(i).getOrder_no().equalsIgnoreCase(order_id)){

                        order_amount = response.body().getUserOrderList().get(i).getTotal_amount();

                        // Rounds the total to a whole number, for example "499.60" becomes 500 and
                        // then "500". GetOrderId and start_payment parse this with
                        // Integer.valueOf, which would reject a decimal string.
                        order_amount = String
                                .valueOf(Math
                                        .round(Double
                                                .valueOf(order_amount)));

                        paytm_id = response.body().getUserOrderList().get(i).getPaytm_mid();
                        user_id_new = response.body().getUserOrderList().get(i).getUser_id();
                        total_payable_amount.setText(order_amount);
                        total_paid_amount.setText(response.body().getUserOrderList().get(i).getPaid_amount());
                        // For example, a payable 500 plus a paid "200.0" gives 700.0 as the
                        // estimated total.
                        estimate_amount = Double.valueOf(order_amount) + Double.valueOf(response.body().getUserOrderList().get(i).getPaid_amount());

                        total_estimated_amount.setText(String.valueOf(estimate_amount));

                        GetOrderId();
                    }

                }

            }

            @Override
            public void onFailure(Call<UserOrderModel> call, Throwable t) {
                Toast.makeText(PaymentRazorpay.this, "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps a string as a text/plain request part, the form the Paytm token call takes its fields
     * in.
     */
    public RequestBody convertPlainString(String data) {
        return RequestBody.create(MediaType.parse("text/plain"), data);
    }


    /**
     * Converts the whole amount to subunits, for example "500" becomes 50000, and asks the backend
     * for a Razorpay order id for order_id at that amount.
     */
    private void GetOrderId() {

        Integer amout = Integer.valueOf(order_amount) * 100;
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);


        Call<razorOrderModel> call = apiService.razorOrderId(order_id, String.valueOf(amout));
        System.out.println("BBBBB" + call.request().url());
        call.enqueue(new Callback<razorOrderModel>() {
            @Override
            public void onResponse(Call<razorOrderModel> call, Response<razorOrderModel> response) {

                if (response.body() == null) {
                    Toast.makeText(PaymentRazorpay.this, "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }

                System.out.println("razor_order_id" + response.body().getMsg());
                System.out.println("razor_order_id_response" + response);
                // The msg is taken as the Razorpay order id only when error is "1". Any other
                // value leaves razor_order_id null, which start_payment then refuses.
                if (response.body().getError().equalsIgnoreCase("1")){
                    System.out.println("razor_order_id" + response.body().getMsg());
                    razor_order_id = response.body().getMsg();
                }
            }

            @Override
            public void onFailure(Call<razorOrderModel> call, Throwable t) {
                System.out.println("razor_order_id_error" + t.getMessage());
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });


    }
    /**
     * Click handler for the pay button. It picks the gateway from the application's payment type:
     * "paytm", ignoring case, selects Paytm and anything else selects Razorpay.
     */
    public void PayNOw(View view) {

        // order_amount is null until getUserOrderData has found the order, for example if the
        // button is pressed before that call returns.
        if (order_amount == null) {
            Toast.makeText(PaymentRazorpay.this, "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
            return;
        }

        String payment = ((GlobalVariables)getApplicationContext()).getPayment_type();

        if (payment.equalsIgnoreCase("paytm")){

            // The Paytm token call uses its own client, with long timeouts, against BASE_URL plus
            // "paytm/" rather than the shared ApiClient.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(350, TimeUnit.SECONDS)
                    .readTimeout(300, TimeUnit.SECONDS).build();

             Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(ApiClient.BASE_URL + "paytm/")
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();

             ApiInterface api = retrofit.create(ApiInterface.class);

            RequestBody jdata =  convertPlainString("{\"code\": \"12345\",\"MID\": \"YOUR_PAYTM_MID\",\"ORDER_ID\": \"1234\", \"AMOUNT\": \"10\"}");


            // Math.random() * 26 lies in [0, 26), so each cast character falls between 'A' and
            // 'Z'.
            StringBuilder sb = new StringBuilder(3);

            //generate a random char[] from A-Z
            for (int i = 0; i < 3; i++) {
                char rndChar = (char)(Math.random() * 26 + 'A');
                sb.append(rndChar);
            }
            String genStr = sb.toString();

            user_id = user_id_new;
            midString = paytm_id;
            // For example, order "1043" with "QZK" gives "1043MQZK". This gives each attempt a
            // fresh Paytm order id, which checkTransactionStatus later splits on "M".
            orderIdString = order_id + "M" + genStr;
            txnAmountString = order_amount;


            Call<Token_Res> call = api.getPaytmToken(convertPlainString("12345"), convertPlainString(user_id), convertPlainString(midString),
                    convertPlainString(orderIdString), convertPlainString(txnAmountString));
            System.out.println("paytm token" + call.request().url());

            // Blocks touches while the token is requested; both callbacks clear the block before
            // doing anything else.
            progressBar(true);
            call.enqueue(new Callback<Token_Res>() {
                @Override
                public void onResponse(Call<Token_Res> call, Response<Token_Res> response) {

                    Log.e("PAYTM_TOKEN", " respo " + response.isSuccessful());

                    progressBar(false);

                    // Any exception while reading the token body is only logged, so the user sees
                    // no message.
                    try {
                        if (response.isSuccessful() && response.body() != null) {

                            // An empty token is only logged, and the payment screen is not opened.
                            if(!"".equals(response.body().getBody().getTxnToken())){

                                Log.e("PAYTM_TOKEN", " transaction token received");
                                startPaytmPayment(response.body().getBody().getTxnToken());
                            }
                            else {
                                Log.e("PAYTM_TOKEN", " Token status false");
                            }
                        }
                    }
                    catch (Exception e){
                        Log.e("PAYTM_TOKEN", " error in Token Res " + e.toString());
                    }
                }

                @Override
                public void onFailure(Call<Token_Res> call, Throwable t) {
                    progressBar(false);
                    Toast.makeText(getApplicationContext(), ""+t, Toast.LENGTH_SHORT).show();
                    System.out.println("error on paymetn"+t.getMessage());
                }
            });
        }

        else {
            start_payment();
        }
    }


    /**
     * Razorpay passes the payment id as s. The order id inside paymentData is the Razorpay order
     * id, which updateStatus forwards to the backend.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {

        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
        System.out.println("paymant_data"+paymentData.getPaymentId()+"signature"+paymentData.getSignature()+"order_id"+paymentData.getOrderId());

        updateStatus(s,paymentData,paymentData.getOrderId());
    }

    /**
     * Reports the Razorpay payment to the backend with the e-mail, the app order number, the
     * Razorpay order id, the amount, this attempt's reference and the method "upi", then shows the
     * result.
     */
    private void updateStatus(String payment_id, PaymentData paymentData, String orderId) {
        Log.d("metod is runni","run successfully");

        ApiInterface apiService1 =
                ApiClient.getClient().create(ApiInterface.class);


        Call<ArrayList<Data_Class>> call = apiService1.getPaymentStatus(email_id, order_id, orderId,order_amount,order_Id_reffer,"upi");

        System.out.println("url_featch" + call.request().url());

        call.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {

                if (response.body() == null || response.body().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("response via server",response.body().get(0).getMsg());
                Log.d("response",response.body().toString());

                // Only the exact message "Payment Done.", ignoring case, switches to the success
                // panel; any other message is shown as a toast and the payment panel stays.
                if (response.body().get(0).getMsg().equalsIgnoreCase("Payment Done.")){

                    String date = "";
                    // java.time needs API level 26; on older devices the date text stays empty.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        date = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()) ;
                    }

                    total_paid_success.setText(order_amount);
                    description_success.setText(paymentData.getPaymentId());
                    order_id_success.setText(paymentData.getOrderId());
                    payment_date_success.setText(date);
                    payment_data.setVisibility(View.GONE);
                    payment_success.setVisibility(View.VISIBLE);
                }

                else {
                    Toast.makeText(getApplicationContext(), response.body().get(0).getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                Log.d("errorsss",""+t.getMessage());
                Log.d("error_callss",call.toString());
                Toast.makeText(getApplicationContext(), "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * A failed or dismissed checkout only shows its message, leaving the payment panel in place so
     * PayNOw can be pressed again.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {

        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
        System.out.println("paymant_data"+s);


    }

    /**
     * FLAG_NOT_TOUCHABLE stops the whole window from taking input, so every path that passes true
     * must later pass false or the screen stays frozen.
     */
    public void progressBar(Boolean a){
        if(a){
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
        }
        else {
            progressBar.setVisibility(View.INVISIBLE);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
        }
    }


    /**
     * Opens Razorpay Checkout for razor_order_id, returning early while GetOrderId has not yet
     * filled it.
     */
    public void start_payment(){

        if (razor_order_id == null) {
            Toast.makeText(getApplicationContext(), "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder sb = new StringBuilder(3);

        //generate a random char[] from A-Z

        for (int i = 0; i < 3; i++) {
            char rndChar = (char)(Math.random() * 26 + 'A');
            sb.append(rndChar);
        }
        randomString = sb.toString();

        // This reference is shown in the checkout description and is also sent to the backend by
        // updateStatus.
        order_Id_reffer = order_id + "M" + randomString;

        /**
         * You need to pass current activity in order to let Razorpay create CheckoutActivity
         */
        final Activity activity = this;

        final Checkout co = new Checkout();
        co.setKeyID("YOUR_RAZORPAY_KEY_ID");
        co.setImage(R.drawable.logo);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "Sample Pharmacy");
            options.put("description", "Reference No."+order_Id_reffer);
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.jpg");
            options.put("order_id", razor_order_id);
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");
            // The amount must equal the subunit amount sent in GetOrderId, for example 500 becomes
            // 50000, or it would not match the created order.
            options.put("amount", Integer.valueOf(order_amount) * 100);//pass amount in currency subunits
            options.put("prefill.email", email_id);
            options.put("prefill.contact", mobile_no);
            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            // Lets the user retry a failed payment inside checkout up to four times before the
            // error callback fires.
            retryObj.put("max_count", 4);
            options.put("retry", retryObj);

            co.open(activity, options);
        } catch (Exception e) {
            // A failure to build options or open checkout is only logged, with no message to the
            // user.
            Log.e("TAG", "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * Button handler that finishes this activity, returning to the previous screen.
     */
    public void backtoOrder(View view) {
        finish();
    }
}
