/*
 * Binds a user's order list into RecyclerView rows that show the order number, date, first item
 * name, remaining item count, total and a status note, plus one action button whose label and
 * click depend on the order's state. onBindViewHolder first resets the recycled row, then picks
 * the first matching branch on order_status and p_status to set the note, icon, text color and
 * action. The actions lead to a cancel dialog that posts a reason, a repeat-order request, a
 * tracking screen, or Pay Now. Pay Now asks the server for a gateway order id and then opens
 * Razorpay checkout, or for Paytm fetches a transaction token, runs the Paytm transaction and asks
 * the server for the transaction status. The payment steps pass values through adapter fields
 * rather than parameters, so each callback reads whatever the most recent Pay Now click wrote.
 */
package com.welravio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.OrderModule.MyOderFragment;
import com.welravio.HomeModule.OrderModule.OrderProductDetailsActivity;
import com.welravio.HomeModule.PrescriptionModule.PrescriptionOrderActivity;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.TrackOrderActivity;
import com.welravio.model.Data_Class;
import com.welravio.model.OrderFragment.UserOrderModel;
import com.welravio.model.ProductList;
import com.welravio.model.Token_Res;
import com.welravio.model.razorOrderModel;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.razorpay.Checkout;
import com.razorpay.Order;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts both as the list adapter and as the Razorpay result listener; its two result callbacks only
 * print the message they receive.
 */
public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.MyViewHolder> implements PaymentResultWithDataListener {
    /**
     * Positions index this list directly and getItemCount returns its size, so the caller's list
     * is what the rows show.
     */
    private List<UserOrderModel.UserOrderList> userOrderLists;
    /**
     * Used for resources, toasts, starting activities and, through getApplicationContext, the
     * GlobalVariables cast; startPaytmPayment, checkTransactionStatus and the cancel success path
     * also cast it to Activity.
     */
    private Context mContext;
    FragmentManager fragmentManager;
    MyOderFragment myOderFragment;
    Order order = null;
    /**
     * The Paytm click sets midString, txnAmountString and orderIdString before the token request,
     * and startPaytmPayment and checkTransactionStatus read them later. A second Pay Now click
     * overwrites the values of the first.
     */
    private String midString = "";
    private String txnAmountString = "";
    private String orderIdString = "";
    private String txnTokenString = "";
    /**
     * razor_order_id is written by the GetOrderId response and read by start_payment as the
     * checkout order_id; randomString holds the three-letter suffix of the last checkout
     * reference.
     */
    String razor_order_id, randomString;
    /**
     * Set from the order in the Paytm click and sent again by checkTransactionStatus.
     */
    private String user_id = "";
    /**
     * Refreshed from GlobalVariables on every bind, then sent with repeat-order requests and
     * passed to MainActivity as "email".
     */
    private String emailId = "";
    String id;
    String user_order_id = "";
    /**
     * Request code handed to the Paytm TransactionManager when the transaction starts.
     */
    private int ActivityRequestCode = 2;
    /**
     * Keeps the list, the context and the fragment; the fragment supplies progressBar for the
     * network calls and is the host passed to Razorpay checkout.
     */
    public MyOrderAdapter(List<UserOrderModel.UserOrderList> userOrderLists, MyOderFragment myOderFragment, Context mContext, android.app.FragmentManager manager) {
        this.userOrderLists = userOrderLists;
        this.mContext = mContext;
        fragmentManager = fragmentManager;
        this.myOderFragment = myOderFragment;
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        System.out.println("out put"+s);

    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        System.out.println("out puterror"+s);
    }

    /**
     * Looks up each row view once per holder. myorder_order_view is the whole-row tap target for
     * order details, and myorder_order_view2 is the button whose label and action change with the
     * status. cancelview_layout and cnacel_layout are two separate views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView myorder_order_id, myorder_order_date, myorder_order_status, myorder_order_amount, myorder_order_view2, total_order, noteText;
        ConstraintLayout statusLayout;
        public Button myorder_sr_no;
        ConstraintLayout myorder_order_view, cancelview_layout, cnacel_layout;
        ImageView statusIcon;
        TextView medicineName;
        TextView point;

        public MyViewHolder(View view) {
            super(view);
            myorder_order_id = view.findViewById(R.id.myorder_order_id);
            myorder_order_date = view.findViewById(R.id.myorder_order_date);
            myorder_order_status = view.findViewById(R.id.myorder_order_status);
            statusLayout = view.findViewById(R.id.statusLayout);
            noteText = view.findViewById(R.id.noteText);
            myorder_order_amount = view.findViewById(R.id.myorder_order_amount);
            myorder_order_view = view.findViewById(R.id.myorder_order_view);
            myorder_order_view2 = view.findViewById(R.id.myorder_order_view2);
            statusIcon = view.findViewById(R.id.statusIcon);
            total_order = view.findViewById(R.id.total_order);
            medicineName = view.findViewById(R.id.medicineName);
            cancelview_layout = view.findViewById(R.id.cancelview_layout);
            cnacel_layout = view.findViewById(R.id.cnacel_layout);
            point = view.findViewById(R.id.point);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the layout params apply, with attachToRoot false because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorder_item_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Read again on each bind, so listeners created here capture the current email through the
        // field.
        emailId = ((GlobalVariables) mContext.getApplicationContext()).getEmailid();
        // Final so every listener below keeps this row's order object rather than a position that
        // can move.
        final UserOrderModel.UserOrderList userOrderList = userOrderLists.get(position);
        final String status = userOrderList.getOrder_status();
        // A recycled row holds another order's state, and each branch below sets only part of it,
        // so the row starts from the layout's state.
        holder.cancelview_layout.setVisibility(View.GONE);
        holder.cnacel_layout.setOnClickListener(null);
        holder.statusLayout.setVisibility(View.VISIBLE);
        holder.statusIcon.setImageDrawable(null);
        holder.myorder_order_status.setTextColor(mContext.getResources().getColor(R.color.PrimaryColor));
        holder.point.setVisibility(View.VISIBLE);
        holder.noteText.setVisibility(View.VISIBLE);
        holder.noteText.setText("");
        holder.myorder_order_view2.setVisibility(View.GONE);
        holder.myorder_order_view2.setOnClickListener(null);
        holder.myorder_order_id.setText("#" + userOrderList.getOrder_no());
        holder.myorder_order_date.setText(userOrderList.getOrder_date());
        holder.medicineName.setText(userOrderList.getName());
        // Prescription orders show p_status with its first letter in upper case, so "pending"
        // becomes "Pending". An empty p_status throws at substring(0, 1).
        if (status.equals("prescription")) {
            holder.myorder_order_status.setText(userOrderList.getP_status().substring(0, 1).toUpperCase() + userOrderList.getP_status().substring(1).toLowerCase());
        } else {
            System.out.println("userOrderList.getOrder_status()" +userOrderList.getOrder_status());
            // "confirm" shows as "Confirmed" ("C" + "onfirm" + "ed"), and cancelview_layout
            // becomes visible and opens the cancel dialog with this order's status.
            if (userOrderList.getOrder_status().equalsIgnoreCase("confirm")) {
                holder.myorder_order_status.setText(userOrderList.getOrder_status().substring(0, 1).toUpperCase() + userOrderList.getOrder_status().substring(1).toLowerCase() + "ed");
                holder.cancelview_layout.setVisibility(View.VISIBLE);
                holder.cancelview_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        cancelOrderDialog(userOrderList.getOrder_no(), status);
                    }
                });
            } else{
                // Other statuses are capitalized the same way ("dispatched" becomes "Dispatched"),
                // and cnacel_layout gets the same details routing as the whole row.
                holder.myorder_order_status.setText(userOrderList.getOrder_status().substring(0, 1).toUpperCase() + userOrderList.getOrder_status().substring(1).toLowerCase());
            holder.cnacel_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Orders with prescription "1" open the prescription screen with p_status. All
                    // others open product details with order_status and the user id.
                    // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
                    if (userOrderList.getPrescription().equals("1")) {
                        Intent intent = new Intent(mContext, PrescriptionOrderActivity.class);
                        intent.putExtra("OrderNo", userOrderList.getOrder_no());
                        intent.putExtra("status", userOrderList.getP_status());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, OrderProductDetailsActivity.class);
                        intent.putExtra("OrderNo", userOrderList.getOrder_no());
                        intent.putExtra("status", userOrderList.getOrder_status());
                        intent.putExtra("userId", userOrderList.getUser_id());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
            });}
        }
        // total_product counts all items, and one is already named, so "3" shows "and 2 more"; for
        // 1 or 0 the text is empty, and a non-numeric value throws NumberFormatException.
        int t = Integer.parseInt(userOrderLists.get(position).getTotal_product());
        t = t - 1;
        if (t > 0) {
            holder.total_order.setText("and " + t + " more");
        } else {
            holder.total_order.setText("");
        }
        holder.myorder_order_amount.setText("₹" + userOrderList.getTotal_amount());
        // Tapping the row anywhere follows the same two-way routing on getPrescription as the
        // cnacel_layout handler.
        holder.myorder_order_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userOrderList.getPrescription().equals("1")) {
                    Intent intent = new Intent(mContext, PrescriptionOrderActivity.class);
                    intent.putExtra("OrderNo", userOrderList.getOrder_no());
                    intent.putExtra("status", userOrderList.getP_status());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, OrderProductDetailsActivity.class);
                    intent.putExtra("OrderNo", userOrderList.getOrder_no());
                    intent.putExtra("status", userOrderList.getOrder_status());
                    intent.putExtra("userId", userOrderList.getUser_id());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });
        // Only the branches that reach a p_status test call a method on it, because && stops at a
        // false status test first. A null p_status therefore throws only for orders that get that
        // far.
        String p_status = userOrderList.getP_status();
        // The first matching branch wins. For example, status "confirm" with p_status "cancelled"
        // skips the three confirm branches and lands in the final branch through its p_status
        // test. "confirm" with any other unmatched p_status matches no branch and keeps the reset
        // state: hidden button and empty note.
        if (status.equals("pending")) {
            holder.myorder_order_view2.setVisibility(View.VISIBLE);
            holder.myorder_order_view2.setText("Cancel");
            holder.noteText.setText("Order is being reviewed, you will be notified for payment once the order is confirmed as all our orders are prepaid.");
            // Passes "pending" as the status, so the dialog uses the order cancel endpoint rather
            // than the prescription one.
            holder.myorder_order_view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    cancelOrderDialog(userOrderList.getOrder_no(), status);
                }
            });
        } else if (status.equals("confirm") && p_status.equals("unpaid")) {
            holder.myorder_order_view2.setVisibility(View.VISIBLE);
            holder.noteText.setText("Kindly make the payment to dispatch your order as all our orders are prepaid.");
            holder.myorder_order_view2.setText("Pay Now");
            // The payment type is read once at bind time and captured by the listener. GetOrderId
            // reads it again when its response arrives.
            String payment_type_data= ((GlobalVariables) mContext.getApplicationContext()).getPayment_type();
            System.out.println("payment_type_data"+payment_type_data);
            holder.myorder_order_view2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Runs for both gateways. Its response opens Razorpay checkout only when the
                    // payment type is not paytm, while for paytm the token request below proceeds
                    // in parallel.
                    GetOrderId(userOrderList);
                    if (payment_type_data.equalsIgnoreCase("paytm"))
                    {
                        // A separate Retrofit instance rooted at BASE_URL + "paytm/", with a
                        // 350-second connect timeout and a 300-second read timeout, is used only
                        // for the token call.
                        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(350, TimeUnit.SECONDS)
                                .readTimeout(300, TimeUnit.SECONDS).build();
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(ApiClient.BASE_URL + "paytm/")
                                .client(client)
                                .addConverterFactory(GsonConverterFactory.create(new Gson())).build();
                        ApiInterface jsonPost = retrofit.create(ApiInterface.class);
                        final String body = "{" +
                                "\"code\": \"12345\"," +
                                "\"MID\": \"YOUR_PAYTM_MID\"," +
                                "\"ORDER_ID\": \"1234\", " +
                                "\"AMOUNT\": \"10\"" +
                                "}";
                        // Math.random() is in [0, 1), so 26 × it truncates to an index from 0 to
                        // 25, giving three uppercase letters and 17,576 possible suffixes. Order
                        // "1045" with suffix "QXT" becomes Paytm order id "1045MQXT".
                        int len = 3;
                        String ALPHA_NUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                        StringBuilder sb = new StringBuilder(len);
                        for (int i = 0; i < len; i++)
                            sb.append(ALPHA_NUM.charAt((int) (ALPHA_NUM.length() * Math.random())));
                        String transactionId = sb.toString();
                        user_id = userOrderList.getUser_id();
                        midString = userOrderList.getPaytm_mid();
                        // The "M" separator is what checkTransactionStatus splits on to recover
                        // the order number.
                        orderIdString = userOrderList.getOrder_no() + "M" + transactionId;
                        txnAmountString = userOrderList.getTotal_amount();
                        // Each value goes as a text/plain RequestBody from convertPlainString
                        // rather than through the Gson converter.
                        Call<Token_Res> call = jsonPost.getPaytmToken(convertPlainString("12345"), convertPlainString(userOrderList.getUser_id()), convertPlainString(midString), convertPlainString(orderIdString), convertPlainString(txnAmountString));
                        // The progress indicator appears here and is hidden first thing in both
                        // onResponse and onFailure.
                        myOderFragment.progressBar(true);
                        call.enqueue(new Callback<Token_Res>() {
                            @Override
                            public void onResponse(Call<Token_Res> call, Response<Token_Res> response) {
                                Log.e("AMAN", " respo " + response.isSuccessful());
                                myOderFragment.progressBar(false);
                                // Any exception here, such as a null getBody(), is only logged. A
                                // non-successful response or a null body also ends silently once
                                // the progress indicator is hidden.
                                try {
                                    if (response.isSuccessful()) {
                                        if (response.body() != null) {
                                            // Only an empty token is rejected; a null token is not
                                            // equal to "", so it still reaches startPaytmPayment.
                                            if (!"".equals(response.body().getBody().getTxnToken())) {
                                                Log.e("AMAN", " transaction token received");
                                                startPaytmPayment(response.body().getBody().getTxnToken());
                                            } else {
                                                Log.e("AMAN", " Token status false");
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("AMAN", " error in Token Res " + e.toString());
                                }

                            }

                            @Override
                            public void onFailure(Call<Token_Res> call, Throwable e) {
                                myOderFragment.progressBar(false);
                                // The toast shows the Throwable's toString, including its class
                                // name.
                                Toast.makeText(mContext, "" + e, Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
            });
        } else if (status.equals("ready to ship")) {
            // Ready-to-ship hides the whole status layout and offers no action.
            holder.myorder_order_view2.setVisibility(View.GONE);
            holder.noteText.setText("Order is ready to be dispatched from our vendor. It will be picked up soon by the courier company.");
            holder.statusLayout.setVisibility(View.GONE);
        } else if (status.equals("confirm") && p_status.equals("paid")) {
            // The "Paid" button has no click handler, because the reset at the top of bind removed
            // the earlier one.
            holder.myorder_order_view2.setVisibility(View.VISIBLE);
            holder.noteText.setText("Thank you for the payment, your order will be dispatched soon.");
            holder.myorder_order_view2.setText("Paid");
        } else if (status.equals("confirm") && p_status.equals("cod")) {
            // Cash-on-delivery confirms hide the button and leave the note empty but visible from
            // the reset.
            holder.myorder_order_view2.setVisibility(View.GONE);
        } else if (status.equals("prescription")) {
            // A pending prescription passes "prescription" to the dialog, which selects the
            // prescription cancel endpoint.
            if (p_status.equals("pending")) {
                holder.myorder_order_view2.setVisibility(View.VISIBLE);
                holder.myorder_order_view2.setText("Cancel");
                holder.myorder_order_view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        cancelOrderDialog(userOrderList.getOrder_no(), "prescription");
                    }
                });
            } else if(p_status.equalsIgnoreCase("cancelled") || status.equalsIgnoreCase("cancelled"))
            {
                holder.statusIcon.setImageResource(R.drawable.remove);
                holder.myorder_order_status.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.noteText.setVisibility(View.GONE);
                holder.point.setVisibility(View.GONE);
                orderAgain(holder,userOrderList);
            }else {
                holder.myorder_order_view2.setVisibility(View.GONE);
            }
        } else if (status.equals("dispatched")) {
            // Track opens the tracking screen with the order's tracking id and tracking company as
            // extras.
            holder.myorder_order_view2.setVisibility(View.VISIBLE);
            holder.noteText.setText("Order is in transit. Thank you for your patience.");
            holder.myorder_order_view2.setText("Track");
            holder.myorder_order_view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TrackOrderActivity.class);
                    intent.putExtra("tracking_id", userOrderList.getTracking_id());
                    intent.putExtra("tracking_company", userOrderList.getTracking_company());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        } else if (status.equals("delivered") || status.equals("denied") || status.equals("discard") || status.equals("cancelled") || p_status.equalsIgnoreCase("cancelled")) {
            if(status.equalsIgnoreCase("delivered"))
            {
                holder.statusIcon.setImageResource(R.drawable.correct);
                holder.noteText.setText("* Order is delivered successfully. Healthy you! Happy you!");
            }
            else if(status.equalsIgnoreCase("discard"))
            {

                holder.noteText.setText("Order is discarded due to non payment. Kindly contact to make the payment or order again.");
            }
            else if(status.equalsIgnoreCase("cancelled"))
            {
                holder.noteText.setVisibility(View.GONE);
                holder.point.setVisibility(View.GONE);
                holder.statusIcon.setImageResource(R.drawable.remove);
                holder.myorder_order_status.setTextColor(mContext.getResources().getColor(R.color.red));
            }
            else{
                holder.statusIcon.setImageResource(R.drawable.remove);
                holder.myorder_order_status.setTextColor(mContext.getResources().getColor(R.color.red));
            }
            holder.myorder_order_view2.setVisibility(View.VISIBLE);
            holder.myorder_order_view2.setText("Order again");
            holder.myorder_order_view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the email and order number. Success means the first repeat_order msg
                    // equals "added to cart", which opens MainActivity with index "5".
                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<JsonObject> call = apiService.userRepeatOrder(emailId, userOrderList.getOrder_no());
                    myOderFragment.progressBar(true);
                    call.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // A null body (an error status) or a reply the parser cannot read takes
                            // the failure branch.
                            ProductList slug = response.body() == null ? null : returnParsedJsonObjectRepeat(response.body().toString());
                            if (slug != null && slug.getSlugName().equals("added to cart")) {
                                Intent intent = new Intent(mContext, MainActivity.class);
                                intent.putExtra("email", emailId);
                                intent.putExtra("index", "5");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            } else {
                                // The failure toast appends the email and order number directly to
                                // the message.
                                Toast.makeText(mContext, "Something went Wrong!" + emailId + userOrderList.getOrder_no(), Toast.LENGTH_SHORT).show();
                            }
                            myOderFragment.progressBar(false);
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            Toast.makeText(mContext, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                            myOderFragment.progressBar(false);
                        }
                    });
                }
            });
        }
    }

    /**
     * Parses the total with Double.valueOf, so a non-numeric total throws NumberFormatException
     * inside the click handler.
     */
    private void GetOrderId(UserOrderModel.UserOrderList userOrderList1)
    {
        // Totals are in rupees, with or without paise, and the request sends paise, so "250"
        // becomes 25000 and "250.50" becomes 25050.
        Double amount=Double.valueOf(userOrderList1.getTotal_amount());
        // Rounding rather than truncating keeps exact paise: 19.99 × 100 is 1998.9999999999998 in
        // double, Math.round gives 1999 where a cast would give 1998.
        Long amount_in_paise=Math.round(amount*100);
        Call<razorOrderModel> call = ApiClient.getClient().create(ApiInterface.class).razorOrderId(userOrderList1.getOrder_no(), String.valueOf(amount_in_paise));
        System.out.println("BBBBB" + call.request().url());
        call.enqueue(new Callback<razorOrderModel>() {
            @Override
            public void onResponse(Call<razorOrderModel> call, Response<razorOrderModel> response)
            {
                // A null body, which a non-2xx status gives, shows a toast and leaves
                // razor_order_id at the value from any earlier payment.
                if (response.body() == null) {
                    Toast.makeText(mContext.getApplicationContext(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    return;
                }
                System.out.println("razor_order_id"+response.body().getMsg());
                System.out.println("razor_order_id_response"+response);
                // An error value of "1" is the case where msg carries the gateway order id. Any
                // other value ends here without a message to the user.
                if (response.body().getError().equalsIgnoreCase("1")) {
                    System.out.println("razor_order_id"+response.body().getMsg());
                    razor_order_id=response.body().getMsg();
                    if (!((GlobalVariables) mContext.getApplicationContext()).getPayment_type().equalsIgnoreCase("paytm")) start_payment(userOrderList1);
                }

            }
            @Override
            public void onFailure(Call<razorOrderModel> call, Throwable t) {
                System.out.println("razor_order_id_error"+t.getMessage());
                Toast.makeText(mContext.getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });



    }

    /**
     * Builds the Razorpay checkout options for the order. The amount uses the same rupee-to-paise
     * rounding as GetOrderId, so it matches the amount sent with the order-id request, and
     * order_id comes from the razor_order_id that GetOrderId has just stored.
     */
    private void start_payment(UserOrderModel.UserOrderList userOrderList) {

        user_order_id=userOrderList.getOrder_no();
        System.out.println("order_id"+user_order_id);

        int  len1 = 3;
        String ALPHA_NUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder sb = new StringBuilder(len1);
        for (int i = 0; i < len1; i++) {
            sb.append(ALPHA_NUM.charAt((int) (ALPHA_NUM.length() * Math.random())));}
        randomString = sb.toString();
         // The reference shown in the description uses its own three-letter suffix, independent of
         // the Paytm order id, for example "1045MKBD".
         final  String  order_id_refer_no= userOrderList.getOrder_no() + "M" + randomString;
        final Checkout checkout = new Checkout();
        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
        checkout.setImage(R.drawable.logo);
            try {
                JSONObject options = new JSONObject();

                options.put("name", "PharmaShop");
                options.put("description", "Reference No." +  order_id_refer_no);
                options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.jpg");
                options.put("order_id", razor_order_id);

                options.put("theme.color", "#3399cc");
                options.put("currency", "INR");
                options.put("amount", Math.round(Double.valueOf(userOrderList.getTotal_amount()) * 100));
                options.put("prefill.email", "customer@example.com");
                options.put("prefill.contact","0000000000");
                // Passes checkout retry settings: retries enabled, with a max_count of 4.
                JSONObject retryObj = new JSONObject();
                retryObj.put("enabled", true);
                retryObj.put("max_count", 4);
                options.put("retry", retryObj);
                // The fragment is the checkout host. A JSONException from building the options or
                // an exception from open is only logged, so the user sees nothing.
                checkout.open(myOderFragment, options);

            } catch(Exception e) {
                Log.e("TAG", "Error in starting Razorpay Checkout", e);
            }


    }

    /**
     * Shows "Order again" and wires the same repeat-order request as the terminal-state branch;
     * the cancelled prescription case uses it.
     */
    private void orderAgain(final MyViewHolder holder, final UserOrderModel.UserOrderList userOrderList)
    {
        holder.myorder_order_view2.setVisibility(View.VISIBLE);
        holder.myorder_order_view2.setText("Order again");
        holder.myorder_order_view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                Call<JsonObject> call = apiService.userRepeatOrder(emailId, userOrderList.getOrder_no());
                myOderFragment.progressBar(true);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        ProductList slug = response.body() == null ? null : returnParsedJsonObjectRepeat(response.body().toString());
                        if (slug != null && slug.getSlugName().equals("added to cart")) {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("email", emailId);
                            intent.putExtra("index", "5");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "Something went Wrong!" + emailId + userOrderList.getOrder_no(), Toast.LENGTH_SHORT).show();
                        }
                        myOderFragment.progressBar(false);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(mContext, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                        myOderFragment.progressBar(false);
                    }
                });
            }
        });
    }
    @Override
    public int getItemCount() {
        // The row count is the size of the list passed to the constructor.
        return userOrderLists.size();
    }

    // Reads the "msg" of the first entry in "repeat_order"
    private ProductList returnParsedJsonObjectRepeat(String result) {

        // Returns null when parsing fails at any step: unreadable JSON, a missing "repeat_order",
        // an empty array (getJSONObject(0) throws) or a missing "msg". For
        // {"repeat_order":[{"msg":"added to cart"}]} the slug is "added to cart".
        JSONObject resultObject = null;
        ProductList productList = null;

        try {
            resultObject = new JSONObject(result);

            JSONArray jsonArray = resultObject.getJSONArray("repeat_order");
            System.out.print(jsonArray.length());

            JSONObject jsonObject = jsonArray.getJSONObject(0);
            productList = new ProductList();
            productList.setSlugName(jsonObject.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return productList;
    }
    /**
     * Wrapping the value as text/plain sends it unquoted, whereas the Gson converter would encode
     * a String as a quoted JSON string.
     */
    public RequestBody convertPlainString(String data) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), data);
        return body;
    }

    /**
     * Uses the order id, mid and amount that the Pay Now click stored, plus the token it receives.
     * App invoke is turned off, so the payment opens the web page at host +
     * "theia/api/v1/showPaymentPage", and mContext must be an Activity for the cast at the start.
     */
    public void startPaytmPayment(String token)
    {
        String callBackUrl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderIdString;
        String host = "https://securegw.paytm.in/";

        txnTokenString = token;
        PaytmOrder paytmOrder = new PaytmOrder(orderIdString, midString, txnTokenString, txnAmountString, callBackUrl);
        TransactionManager transactionManager = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle bundle) {
                // A client-side "TXN_SUCCESS" only starts the server status check; every other
                // STATUS value shows "Transaction Cancelled".
                if (bundle.getString("STATUS").equals("TXN_SUCCESS"))
                {
                   // The check runs asynchronously, so this toast appears before its result
                   // arrives.
                   checkTransactionStatus();
                    Toast.makeText(mContext, "Please Wait for Payment Confirmation.", Toast.LENGTH_SHORT).show();
                } else
                {
                    Toast.makeText(mContext, "Transaction Cancelled", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void networkNotAvailable() {
                Toast.makeText(mContext, "Oops! network not available", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onErrorProceed(String s) {
                Toast.makeText(mContext, "Oops!" + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                Toast.makeText(mContext, "Oops! Clientauth " + s, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void someUIErrorOccurred(String s) {
                Toast.makeText(mContext, "Oops! UI error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                Toast.makeText(mContext, "Oops! error loading web " + s + "--" + s1, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onBackPressedCancelTransaction() {
                Log.e("PAAAAAAAAAAAAA", "network not available ");
                Toast.makeText(mContext, "Oops! Transaction cancelled", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                Log.e("PAAAAAAAYYY", "network not available ");
                Toast.makeText(mContext, "Oops! Transaction cancelled", Toast.LENGTH_SHORT).show();

            }
        });

        transactionManager.setAppInvokeEnabled(false);
        transactionManager.setShowPaymentUrl(host + "theia/api/v1/showPaymentPage");
        transactionManager.startTransaction((Activity) mContext, ActivityRequestCode);
    }

    private void checkTransactionStatus() {
        // Sends user_id, the suffixed order id and the mid that the last Pay Now click stored.
        Call<ArrayList<Data_Class>> call = ApiClient.getClient().create(ApiInterface.class).getTransactionStatus(user_id, orderIdString, midString);
        System.out.println("AAAAAA" + call.request().url());
        call.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                // The first element of the list carries the message; an empty list or a null body
                // (an error status) is a failed check.
                if (response.body() == null || response.body().isEmpty()) {
                    Toast.makeText(mContext, "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
                    return;
                }
                System.out.println("AAAAAA" + response.body().get(0).getMsg());
                Toast.makeText(mContext, "" + response.body().get(0).getMsg(), Toast.LENGTH_SHORT).show();
                if (orderIdString.contains("M")) {
                    String mainOrderId = orderIdString.split("M")[0];
                } else {
                    String mainOrderId = orderIdString;
                }
                // My Orders opens again, as after a cancel, so the order shows its new state and not
                // "Pay Now".
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("email", emailId);
                intent.putExtra("index", "2");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                ((Activity) mContext).finish();
            }

            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                Toast.makeText(mContext, "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a dialog with one reason field that outside taps cannot dismiss. Status
     * "prescription" selects the prescription cancel endpoint and every other value selects the
     * order cancel endpoint. Success means the first cart_cancel entry's order_cancel_status
     * equals "order cancel", which reopens MainActivity with index "2" and finishes the current
     * activity.
     */
    private void cancelOrderDialog(final String orderNo, final String status)
    {

        SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("       Cancellation Reason         ");
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final EditText input_cancel = new EditText(mContext);
        input_cancel.setHint("Reason");
        linearLayout.addView(input_cancel);
        dialog.setCustomView(linearLayout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmButton("Confirm", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // The reason is trimmed, so a blank or whitespace-only entry shows "Enter Your
                // Reason" and leaves the dialog open.
                if (!input_cancel.getText().toString().trim().isEmpty())
                {
                    ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                    Call<JsonObject> call = null;
                    if (status.equals("prescription")) {
                        call = apiService.getUserPreCancelDetail(orderNo, input_cancel.getText().toString().trim());
                    } else {
                        call = apiService.getUserOrderCancelDetail(orderNo, input_cancel.getText().toString().trim());
                    }
                    System.out.println("AAAAAA" + call.request().url());
                    myOderFragment.progressBar(true);
                    call.enqueue(new Callback<JsonObject>()
                    {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // A null body or a null parse result throws NullPointerException at
                            // toString or getSlugName. The catch turns it into the generic toast.
                            try
                            {

                                ProductList cancelResponse = returnParsedJsonObjectCancel(response.body().toString());
                                if (cancelResponse.getSlugName().equals("order cancel")) {
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    intent.putExtra("email", emailId);
                                    intent.putExtra("index", "2");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                    ((Activity) mContext).finish();
                                } else {
                                    Toast.makeText(mContext, "Oops!! Order not cancelled", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                Toast.makeText(mContext, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                            }
                            // Placed after the try/catch, so the progress indicator is hidden in
                            // every onResponse outcome.
                            myOderFragment.progressBar(false);
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            Toast.makeText(mContext, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                            myOderFragment.progressBar(false);
                        }
                    });
                } else {
                    Toast.makeText(mContext, "Enter Your Reason", Toast.LENGTH_SHORT).show();
                }

            }
        });

        dialog.setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // "No" only dismisses the dialog; no request is sent.
                sDialog.dismiss();
            }
        });

        dialog.show();
    }

    // Reads the "order_cancel_status" of the first entry in "cart_cancel"
    private ProductList returnParsedJsonObjectCancel(String result) {
        // optJSONArray returns null for a missing "cart_cancel", so length() throws
        // NullPointerException, which this handler does not catch and the caller's
        // catch(Exception) turns into a toast. An empty array throws JSONException at
        // getJSONObject(0) and returns null.
        JSONObject resultObject = null;
        ProductList productList = null;
        try {
            resultObject = new JSONObject(result);
            JSONArray jsonArray = resultObject.optJSONArray("cart_cancel");
            System.out.print(jsonArray.length());
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            productList = new ProductList();
            productList.setSlugName(jsonObject.getString("order_cancel_status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productList;
    }
}
