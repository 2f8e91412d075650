/*
 * Lists the signed-in user's orders and handles the results of payments started from those rows.
 * getUserOrderDetail loads the list by email, fills the adapter and remembers the first order's
 * user id. Payment results arrive either through the Razorpay listener methods or through
 * onActivityResult for request code 2. Each successful result is checked with the server by
 * paymentStatus, which shows the server's message and reloads the list. userId is set only after a
 * non-empty list has loaded, and the Paytm check sends whatever value it holds at that moment.
 */
package com.welravio.HomeModule.OrderModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.welravio.Adapter.MyOrderAdapter;
import com.welravio.Common.GlobalVariables;
import com.welravio.Common.Progress;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.model.Data_Class;
import com.welravio.model.OrderFragment.UserOrderModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * My Orders (an Activity despite its name): the signed-in user's orders from "my_order_new". Payment
 * results of the rows' Pay Now come back here: Razorpay through PaymentResultWithDataListener, Paytm
 * through onActivityResult with request code 2.
 */
public class MyOderFragment extends AppCompatActivity implements PaymentResultWithDataListener {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView noOrder;
    /**
     * userId starts empty and is set from the first loaded order; the Paytm status check is the
     * only place that reads it.
     */
    String emailId, userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_oder);
        setTitle("My Orders");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.progressBar_cyclic);
        noOrder = findViewById(R.id.no_order);
        recyclerView = findViewById(R.id.my_order_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emailId = ((GlobalVariables) getApplication()).getEmailid();
        getUserOrderDetail();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void getUserOrderDetail() {
        Call<UserOrderModel> call = ApiClient.getClient().create(ApiInterface.class).getUserOrderDetail(emailId);
        progressBar(true);
        call.enqueue(new Callback<UserOrderModel>() {
            @Override
            public void onResponse(Call<UserOrderModel> call, Response<UserOrderModel> response) {
                progressBar(false);
                List<UserOrderModel.UserOrderList> list = response.body().getUserOrderList();
                // A missing order list is treated as empty, so the no-orders label shows and the
                // adapter receives an empty list rather than null.
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (!list.isEmpty()) {
                    // The first row's user id is kept for the Paytm transaction check in
                    // onActivityResult.
                    userId = list.get(0).getUser_id();
                }
                noOrder.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                // The adapter is rebuilt on every load, so the reload after a payment check
                // replaces all rows.
                recyclerView.setAdapter(new MyOrderAdapter(list, MyOderFragment.this, MyOderFragment.this, getFragmentManager()));
            }

            @Override
            public void onFailure(Call<UserOrderModel> call, Throwable t) {
                progressBar(false);
                Toast.makeText(MyOderFragment.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void progressBar(boolean show) {
        Progress.show(this, progressBar, show);
    }

    /**
     * Razorpay checkout opened from a row: the server verifies the payment by the Razorpay order id.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        // The order id, payment id and signature returned by Razorpay are sent to the server for
        // verification. The result then goes through the same paymentStatus path as a Paytm
        // payment.
        Call<ArrayList<Data_Class>> call = ApiClient.getClient().create(ApiInterface.class)
                .getRazorpayStatus(paymentData.getOrderId(), "", paymentData.getPaymentId(), paymentData.getSignature());
        paymentStatus(call);
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // Falls back to the raw error text when it is not JSON with error.description, since the
        // catch also covers casts and missing keys. For example, {"error":{"description":"Payment
        // cancelled"}} shows "Payment failed: Payment cancelled".
        String description = s;
        try {
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(s);
            description = jsonObject.getAsJsonObject("error").get("description").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "Payment failed: " + description, Toast.LENGTH_SHORT).show();
    }

    /**
     * Paytm reports here under request code 2; its "response" extra holds ORDERID, MID and STATUS.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && data != null && data.getStringExtra("response") != null) {
            String res = data.getStringExtra("response");
            // The quoted token is matched as a substring of the raw JSON, so a STATUS of
            // "TXN_SUCCESS" passes. Any other status is reported as cancelled without contacting
            // the server.
            if (res.contains("\"TXN_SUCCESS\"")) {
                try {
                    JSONObject paytm = new JSONObject(res);
                    // The transaction is confirmed with the server using the stored userId plus
                    // ORDERID and MID from Paytm's reply. The toast appears immediately while that
                    // call is still running.
                    paymentStatus(ApiClient.getClient().create(ApiInterface.class)
                            .getTransactionStatus(userId, paytm.getString("ORDERID"), paytm.getString("MID")));
                    Toast.makeText(this, "Please Wait for Payment Confirmation.", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Transaction Cancelled", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 2) {
            Toast.makeText(this, "Oops! payment failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the payment check's message and reloads the orders, so a paid order shows "Paid".
     */
    private void paymentStatus(Call<ArrayList<Data_Class>> call) {
        progressBar(true);
        call.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                progressBar(false);
                // Only the first element of the reply is read. The empty-string prefix makes a
                // null msg display as the text "null" instead of passing null.
                Toast.makeText(MyOderFragment.this, "" + response.body().get(0).getMsg(), Toast.LENGTH_SHORT).show();
                // Reloading fetches fresh statuses, so the row of a paid order shows its new
                // state.
                getUserOrderDetail();
            }

            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                progressBar(false);
                Toast.makeText(MyOderFragment.this, "Error Occured Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
