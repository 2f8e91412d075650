package com.welravio.HomeModule.OrderModule;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welravio.Adapter.OrderListViewAdptor;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.TrackOrderActivity;
import com.welravio.model.Data_Class;
import com.welravio.model.ProductList;
import com.welravio.model.Token_Res;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * Implements PaymentResultWithDataListener so Razorpay Checkout, opened from startPayment, reports
 * its outcome to onPaymentSuccess or onPaymentError on this same activity.
 */
public class OrderProductDetailsActivity extends AppCompatActivity implements PaymentResultWithDataListener {

    ListView listView;
    /**
     * Parallel per-item lists: index i of itemName, itemOffer, itemQuantity, itemDscPrice,
     * itemPrice and itemImage all describe the same product, and OrderListViewAdptor receives all
     * six together, so they must always grow in step and in the same order.
     */
    ArrayList<String> itemName;
    ArrayList<String> itemOffer;
    ArrayList<String> itemQuantity;
    ArrayList<String> itemDscPrice;
    ArrayList<String> itemPrice;
    ArrayList<String> itemImage;
    /**
     * Prescription image URLs from the last prescription entry's comma-separated image field; it
     * stays null when no response has carried one, and null hides the prescription area.
     */
    String[] uploadPrecaptionImage;
    OrderListViewAdptor mAdpter;
    /**
     * These summary TextViews live in the footer layout inflated into view, not in the activity
     * layout, so they are looked up through view rather than the activity.
     */
    TextView textVIewWithOutDiscointTotalPrice, textViewSavePrice, textVIewTotalPrice, textViewShippingCharges,
            totalCartValue, totalDiscountPrice;
    TextView username, mobileNo, state, city, pincode, country, address;
    /**
     * paid_amount, balance_amount and refund_amount first receive bare numbers from
     * returnParsedJsonDiscount, are then parsed as integers, and only afterwards are rewritten
     * with a rupee prefix, so they double as temporary storage between those two steps.
     */
    TextView payable_amount, paid_amount, balance_amount, refund_amount,
            payable_amount_text, balance_amount_adjust, refund_amount_adjust;
    TextView balance_amount_view,refund_amount_view;
    /**
     * Paid, balance and refund rows, shown or hidden by the amounts read from the order response.
     */
    LinearLayout paid_amount_layout, balance_amount_layout, refund_amount_layout;
    LinearLayout mainLinearLayout, ll;
    TextView prescription_text_show;
    ImageView backImae;
    private ScrollView orderConfirmationLayout;
    private TextView orderIdConfirm;
    ConstraintLayout order_main_layout;
    /**
     * Footer holding the price summary and address; it is attached to listView only after the
     * order data arrives.
     */
    View view;
    /**
     * reason holds the cancel or return text the user typed and is read later by the request
     * methods; status1 is set to collect just before the collection request.
     */
    String itemId, emailId = "", reason, status1;
    /**
     * status comes from the launching intent and picks the visible buttons; tracking_id and
     * tracking_company are filled from the order response and forwarded to TrackOrderActivity, and
     * stay null until then.
     */
    String user_id, status, tracking_id, tracking_company;
    /**
     * Dialogs kept as fields so click listeners built before create() returns can still dismiss
     * them once the user picks an option.
     */
    AlertDialog secondDialog, cancelDialog, levelDialog, levelDialog1;
    /**
     * Shared by every parser below; each one reassigns jsonArray from its own key before reading,
     * so its value after a call reflects only the last parser run.
     */
    JSONArray jsonArray, jsonArray1 = null;
    /**
     * Set to the status of the last coupon read by returnParsedJsonObjectCoupon.
     */
    String couponStatus = "";
    /**
     * Return id from the full-return reply; the collection request sends it, so a return reply
     * must have been parsed first.
     */
    String returnid = "";
    /**
     * Amount to pay as a whole-number string, set once the order loads and reduced by medicash and
     * refer cash; it stays empty until the load finishes, and that empty text is what the Paytm
     * request would send if Pay Now were pressed earlier.
     */
    String EstimateTotal = "";
    /**
     * Credits read from the price_list object and subtracted from EstimateTotal; they keep their
     * previous values if that object can't be read.
     */
    int order_medicash = 0, order_refer_cash = 0;
    AutoCompleteTextView itemtext;

    private ArrayAdapter<String> adapter;
    ProductList parsedObject;
    /**
     * Paytm request values, kept as fields because startPaytmPayment and checkTransactionStatus
     * reuse them after the token callback returns.
     */
    private String midString = "";
    private String txnAmountString = "";
    private String orderIdString = "";
    private String txnTokenString = "";
    /**
     * Sent as search_by with every suggestion request and passed to MainActivity on search; the
     * two radio buttons switch it between the two labels.
     */
    String spinnerText = "Search By Name";
    String randomString = "";
    /**
     * Latest text in the search box, read by Autosearch when it builds its URL, so a task started
     * earlier may send newer text.
     */
    String inptText = "";
    String mid = "YOUR_PAYTM_MID";
    String txnAmount = "";
    Button cancelOrder, returnOrder, repeatorder, payOrder, trackOrder;
    ProgressDialog progressDialog;
    /**
     * US symbols guarantee a dot decimal separator, so Float.parseFloat can read what df2.format
     * produces on any device locale; the pattern keeps at most two decimals, e.g. 1044.456 becomes
     * 1044.46.
     */
    private static DecimalFormat df2 = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * Spinner shown over the screen during order and payment requests.
     */
    ProgressBar progressBar;
    //For Razorpay Payment Gateway
    public String payFlag = "";
    /**
     * Order number from the intent; the order APIs key on it and Paytm order ids are built from
     * it. razor_order_id comes from the order response and is passed to Razorpay Checkout as the
     * order to pay.
     */
    String orderNo, paytm_txn_amount = "", paytm_txn_id = "", paytm_bank_txn_id = "", razor_order_id = "";
    /**
     * delivery_charge is the shipping fee shown and added to the total; d_charge is an extra
     * charge from the order response that the Retrofit load adds on top.
     */
    int delivery_charge = 0, d_charge = 0;

    //for Paytm Gateway
    private String TAG = "PAYLOGPAYTM";
    /**
     * Request code given to startTransaction; onActivityResult treats only results carrying this
     * code as Paytm results.
     */
    private int ActivityRequestCode = 2;

    /**
     * Wires the screen: reads the intent extras, sets button visibility by status, looks up the
     * footer views, starts the order load, and installs the listeners for payment, cancel, return,
     * repeat, tracking, bottom navigation and search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and is
        // not laid out without limits, hence these two flag changes first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        setContentView(R.layout.activity_order_product_details);
        // Lets Razorpay Checkout load its resources ahead of time, before startPayment opens it.
        Checkout.preload(getApplicationContext());
        progressBar = findViewById(R.id.progressBar_cyclic);

        // Before starting the transaction check for SMS permissions
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            // 101 is only the request code the permission result is returned with.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 101);
        }

        cancelOrder = findViewById(R.id.cancelorder);
        Intent intent = getIntent();
        // The intent must carry extras with OrderNo, status and userId; a null bundle throws here,
        // and a null status throws at the status checks below.
        orderNo = intent.getExtras().getString("OrderNo");
        status = intent.getExtras().getString("status");
        user_id = intent.getExtras().getString("userId");
        returnOrder = findViewById(R.id.returnorder);
        repeatorder = findViewById(R.id.repeatorder);
        payOrder = findViewById(R.id.payorder);
        trackOrder = findViewById(R.id.trackOrder);
        // Starts as Pay Now; returnParsedJsonDiscount and the payment callbacks may later change
        // the label and disable it.
        payOrder.setText("Pay Now");
        backImae = findViewById(R.id.backImae);
        backImae.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The confirmation layout replaces order_main_layout after a payment is confirmed by the
        // server.
        orderConfirmationLayout=findViewById(R.id.order_confirmation_layout);
        order_main_layout=findViewById(R.id.order_main_layout);
        orderIdConfirm=findViewById(R.id.order_id_confirm);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Order Details");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black_));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Show the action buttons according to the order status

        if (status.equals("pending")) {
            // Pending orders can still be cancelled; buttons not set in a branch keep the
            // visibility given by the layout.
            cancelOrder.setVisibility(View.VISIBLE);
            returnOrder.setVisibility(View.GONE);
        } else if (status.equals("delivered")) {
            // Delivered orders can only be repeated.
            cancelOrder.setVisibility(View.GONE);
            returnOrder.setVisibility(View.GONE);
            repeatorder.setVisibility(View.VISIBLE);
        } else if (status.equals("confirm")) {
            // For confirmed orders pay starts hidden; returnParsedJsonDiscount later shows it
            // again or marks it paid according to pay_status.
            cancelOrder.setVisibility(View.GONE);
            returnOrder.setVisibility(View.GONE);
            payOrder.setVisibility(View.GONE);
        }else if (status.equals("dispatched")) {
            // Dispatched orders get tracking, which uses the ids filled from the order response.
            cancelOrder.setVisibility(View.GONE);
            returnOrder.setVisibility(View.GONE);
            trackOrder.setVisibility(View.VISIBLE);
        } else if (status.equals("cancelled")) {
            // Cancelled and denied orders both offer repeat.
            repeatorder.setVisibility(View.VISIBLE);
        } else if (status.equals("denied")) {
            repeatorder.setVisibility(View.VISIBLE);
        } else {
            // Any other status, including an unknown one, hides cancel, return and pay.
            cancelOrder.setVisibility(View.GONE);
            returnOrder.setVisibility(View.GONE);
            payOrder.setVisibility(View.GONE);
        }

        // Inflated without a parent so it can be added as a list footer later; all summary,
        // address and payment TextViews are found inside it.
        view = getLayoutInflater().inflate(R.layout.listfooterview, null);

        totalDiscountPrice = view.findViewById(R.id.total_discount);
        totalCartValue = view.findViewById(R.id.cart_value);
        username = view.findViewById(R.id.username);
        mobileNo = view.findViewById(R.id.mobile);
        pincode = view.findViewById(R.id.pincode);
        state = view.findViewById(R.id.state);
        city = view.findViewById(R.id.city);
        address = view.findViewById(R.id.address);
        country = view.findViewById(R.id.country);

        payable_amount = view.findViewById(R.id.payable_amount);
        payable_amount_text = view.findViewById(R.id.payable_amount_text);
        paid_amount = view.findViewById(R.id.paid_amount);
        balance_amount = view.findViewById(R.id.balance_amount);
        balance_amount_view = view.findViewById(R.id.balance_amount_view);
        balance_amount_adjust = view.findViewById(R.id.balance_amount_adjust);
        // Balance and refund rows and their notes start hidden and are shown only when the loaded
        // amounts call for them.
        balance_amount_adjust.setVisibility(View.GONE);
        balance_amount_layout = view.findViewById(R.id.balance_amount_layout);
        balance_amount_layout.setVisibility(View.GONE);

        refund_amount = view.findViewById(R.id.refund_amount);
        refund_amount_view = view.findViewById(R.id.refund_amount_view);
        refund_amount_adjust = view.findViewById(R.id.refund_amount_adjust);
        refund_amount_adjust.setVisibility(View.GONE);
        refund_amount_layout = view.findViewById(R.id.refund_amount_layout);
        refund_amount_layout.setVisibility(View.GONE);

        paid_amount_layout = view.findViewById(R.id.paid_amount_layout);

        mainLinearLayout = (LinearLayout) view.findViewById(R.id.linearmain);
        prescription_text_show= view.findViewById(R.id.prescription_text_show);

        listView = findViewById(R.id.listview);

        // Replaced by fresh lists on each load; itemImage is first created there.
        itemName = new ArrayList<String>();

        itemOffer = new ArrayList<String>();

        itemQuantity = new ArrayList<String>();

        itemDscPrice = new ArrayList<String>();

        itemPrice = new ArrayList<String>();

        textViewSavePrice = (TextView) view.findViewById(R.id.savedRs);
        textVIewTotalPrice = (TextView) view.findViewById(R.id.pricetotal);
        textViewShippingCharges = (TextView) view.findViewById(R.id.priceshipping);
        textVIewWithOutDiscointTotalPrice = (TextView) view.findViewById(R.id.amountWitoutDiscount);

        // The email id keys the repeat, return, collection and payment-report requests.
        emailId = ((GlobalVariables) getApplication()).getEmailid();
        // Loading starts here; the totals, the pay button state and the Paytm amount all depend on
        // it finishing.
        getUserOrderProductDetail();

        trackOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking values are null until the order response has set them.
                Intent intent=new Intent(OrderProductDetailsActivity.this, TrackOrderActivity.class);
                intent.putExtra("tracking_id",tracking_id);
                intent.putExtra("tracking_company",tracking_company);
                startActivity(intent);
            }
        });

        payOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = "12345";

                // A dedicated client with long connect and read timeouts under the paytm/ path of
                // the API base URL, separate from ApiClient's shared client.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(350, TimeUnit.SECONDS)
                        .readTimeout(300, TimeUnit.SECONDS)
                        .build();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(ApiClient.BASE_URL + "paytm/")
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(new Gson()))
                        .build();

                final ApiInterface apiInterface = retrofit.create(ApiInterface.class);

                RequestBody groupList = RequestBody.create(MediaType.parse("text/plain"), "{\"code\": \"12345\",\"MID\": \"YOUR_PAYTM_MID\",\"ORDER_ID\": \"1234\", \"AMOUNT\": \"10\"}");

                // Three random capitals, e.g. QXT, make the Paytm order id unique per attempt:
                // order 1042 becomes 1042MQXT, so retrying payment for one order uses a new id
                // each time.
                int count = 3;
                StringBuilder builder = new StringBuilder(count);
                for (int i = 0; i < count; i++) {
                    builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt((int) (26 * Math.random())));
                }

                randomString = builder.toString();

                midString = mid;
                // checkTransactionStatus later cuts this id at the first M to show the order
                // number again.
                orderIdString = orderNo + "M" + randomString;
                // The amount is whatever the last load computed; it is empty if the order has not
                // loaded yet.
                txnAmountString = EstimateTotal;
                Call<Token_Res> call;
                // Each value travels as a text/plain body built by convertPlainString.
                call = apiInterface.getPaytmToken(convertPlainString(code), convertPlainString(user_id),
                        convertPlainString(midString), convertPlainString(orderIdString), convertPlainString(txnAmountString));

                // The spinner is shown but touches stay enabled during the token request.
                progressBar.bringToFront();
                progressBar.setVisibility(View.VISIBLE);

                call.enqueue(new Callback<Token_Res>() {
                    @Override
                    public void onResponse(Call<Token_Res> call, Response<Token_Res> response) {
                        Log.e("PAYLOG"," respo "+response.isSuccessful());
                        progressBar.setVisibility(View.GONE);
                        try {
                            // Only a successful reply with a non-empty token starts the payment; a
                            // missing body only hides the spinner, and any exception while reading
                            // the body is logged.
                            if (response.isSuccessful() && response.body() != null) {
                                if (!"".equals(response.body().getBody().getTxnToken())) {
                                    Log.e("PAYLOG"," transaction token received");
                                    startPaytmPayment(response.body().getBody().getTxnToken());
                                } else {
                                    Log.e("PAYLOG"," Token status false");
                                }
                            }
                        } catch (Exception e) {
                            Log.e("PAYLOG"," error in Token Res "+ e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<Token_Res> call, Throwable t) {
                        // A network failure shows the throwable's text in a toast.
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(OrderProductDetailsActivity.this, "" + t, Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });

        cancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom layout with its own buttons keeps the dialog open after invalid input,
                // so setError can mark the field; it closes only on No or a valid reason, and
                // cannot be dismissed by touching outside.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(OrderProductDetailsActivity.this);
                View layout_design = getLayoutInflater().inflate(R.layout.order_return_dialog, null);
                alertDialog.setView(layout_design);
                cancelDialog = alertDialog.create();
                cancelDialog.show();
                cancelDialog.setCanceledOnTouchOutside(false);
                cancelDialog.setCancelable(false);
                final EditText reason_cancel = layout_design.findViewById(R.id.reason);
                Button yes_cancel = layout_design.findViewById(R.id.yes_cancel);
                Button no_cancel = layout_design.findViewById(R.id.no_cancel);

                yes_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String reason1 = reason_cancel.getText().toString();
                        reason = reason_cancel.getText().toString();
                        // Blank or whitespace-only text is refused; otherwise validateLetters must
                        // accept it before the cancel request is sent.
                        if (reason1.isEmpty() || reason1.trim().length() == 0) {
                            Log.d("Error ", reason1);
                            reason_cancel.setError("Please Enter Cancel Reason");
                        } else if (validateLetters(reason1)) {
                            // The request reads the reason field set above, so that assignment
                            // must come first.
                            getUserOrderCancelDetail();
                            cancelDialog.dismiss();
                        } else {
                            reason_cancel.setError("Enter Valid Reason");

                        }

                    }
                });

                no_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog.dismiss();
                        Toast.makeText(OrderProductDetailsActivity.this, "Cancel", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        repeatorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userRepeatOrder();

            }
        });

        returnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A one-option list; picking it opens a second dialog asking for the reason.
                final CharSequence[] levels = {"Full Return"};
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderProductDetailsActivity.this);
                builder.setTitle("Select Return Process");
                builder.setSingleChoiceItems(levels, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        if (position == 0) {
                            // Standard dialog buttons close the dialog after their handler runs,
                            // so an invalid reason only shows a toast and the user has to start
                            // the return again.
                            AlertDialog.Builder alert = new AlertDialog.Builder(OrderProductDetailsActivity.this);
                            alert.setTitle("Return Order Reason");
                            alert.setMessage("Enter Reason");

                            final EditText input = new EditText(OrderProductDetailsActivity.this);
                            input.setSingleLine(true);
                            input.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            alert.setView(input);

                            alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    reason = input.getText().toString();
                                    if (reason.isEmpty() || reason.trim().length() == 0) {
                                        Toast.makeText(OrderProductDetailsActivity.this, "Please Enter Cancel Reason", Toast.LENGTH_SHORT).show();
                                    } else if (validateLetters(reason)) {
                                        // getUserOrderReturnDetail reads the reason field set just
                                        // above.
                                        getUserOrderReturnDetail();
                                    } else {
                                        Toast.makeText(OrderProductDetailsActivity.this, "Enter Valid Reason", Toast.LENGTH_SHORT).show();

                                    }

                                }
                            });

                            alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            alert.show();


                        }
                        // levelDialog1 is assigned after this listener is built but before any
                        // click can happen, so it is set by the time this runs; it closes on any
                        // pick.
                        levelDialog1.dismiss();

                    }
                });
                levelDialog1 = builder.create();
                levelDialog1.show();
            }


        });

        //Bottom Navigation Bar
        final String emailId = ((GlobalVariables) getApplication()).getEmailid();
        // These listeners use the local emailId captured when onCreate ran, which shadows the
        // field of the same name.
        ImageView mycart = findViewById(R.id.emp);
        {

            mycart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The profile opens only for a signed-in user, judged by a non-empty email id;
                    // otherwise the tap does nothing.
                    if (!emailId.equals("")) {
                        Intent intent = new Intent(OrderProductDetailsActivity.this, MyProfileActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

        ImageView home = findViewById(R.id.cloud);
        {

            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // MainActivity picks its screen from the index extra; this entry and the home
                    // entry leave this activity open beneath it.
                    Intent intent = new Intent(OrderProductDetailsActivity.this, MainActivity.class);
                    intent.putExtra("email", emailId);
                    intent.putExtra("index", "1");
                    startActivity(intent);
                }
            });
        }

        ImageView homePage = findViewById(R.id.homePage);
        {

            homePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OrderProductDetailsActivity.this, MainActivity.class);
                    intent.putExtra("email", emailId);
                    intent.putExtra("index", "0");
                    startActivity(intent);
                }
            });
        }

        ImageView myOrderFragment = findViewById(R.id.myOrderFragment);
        {

            myOrderFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order list and search entries also finish this activity so it is not
                    // left on the back stack.
                    Intent intent = new Intent(OrderProductDetailsActivity.this, MainActivity.class);
                    intent.putExtra("email", emailId);
                    intent.putExtra("index", "2");
                    startActivity(intent);
                    finish();
                }
            });
        }

        ImageView search = findViewById(R.id.search);
        {

            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OrderProductDetailsActivity.this, MainActivity.class);
                    intent.putExtra("email", emailId);
                    intent.putExtra("index", "10");
                    startActivity(intent);
                    finish();
                }
            });

        }
        RadioButton by_name = (RadioButton) findViewById(R.id.by_name_check_opda);
        RadioButton by_salt = (RadioButton) findViewById(R.id.by_salt_check_opda);

        // Name search is the default, matching the initial value of spinnerText.
        by_name.setChecked(true);
        by_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                spinnerText = "Search By Name";
            }
        });
        by_salt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerText = "Search By Salt";
            }
        });


        itemtext = (AutoCompleteTextView) findViewById(R.id.seachText1_odeta);
        // AutoCompleteTextView treats a threshold of 0 as 1, so suggestions can appear after one
        // typed character.
        itemtext.setThreshold(0);

        itemtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke starts a new Autosearch task; replies are applied in arrival
                // order, so a late reply can replace newer suggestions.
                inptText = String.valueOf(s);
                new Autosearch().execute();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        itemtext.setOnEditorActionListener(new AutoCompleteTextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action hands the typed text and search mode to
                // MainActivity; returning false lets the default action handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String itemname = itemtext.getText().toString();
                    // the search is a fragment of MainActivity: open it there
                    Intent i = new Intent(OrderProductDetailsActivity.this, MainActivity.class);
                    i.putExtra("email", emailId);
                    i.putExtra("index", "10");
                    i.putExtra("spinnertext", spinnerText);
                    i.putExtra("itemname", itemname);
                    startActivity(i);
                }
                return false;
            }
        });
    }

    /**
     * Returns true when the text ends with one or more letters or whitespace, because find() only
     * needs a match that ends at the end of the input: item 2 broken passes, broken2 fails.
     * Callers check for blank text before calling.
     */
    public static boolean validateLetters(String txt) {

        String regx = "[a-zA-Z\\s]+$";
        Pattern pattern = Pattern.compile(regx, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(txt);
        return matcher.find();
    }



    /**
     * Builds suggestion items from search_product_info, keeping only product_name per entry; a
     * missing array gives an empty list, and an entry without a name is skipped after its stack
     * trace is printed.
     */
    private List<ProductList> returnParsedJsonObjectSearching(String result) {

        List<ProductList> productList = new ArrayList<ProductList>();
        JSONObject resultObject = null;
        System.out.println(result);
        try {
            resultObject = new JSONObject(result);
            // optJSONArray returns null when the key is absent, which the loop condition checks
            // before reading the length.
            jsonArray1 = resultObject.optJSONArray("search_product_info");
            for (int i = 0; jsonArray1 != null && i < jsonArray1.length(); i++) {
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = jsonArray1.getJSONObject(i);
                    ProductList locationItem = new ProductList();

                    locationItem.setItemName(jsonObject1.getString("product_name"));

                    productList.add(locationItem);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * Fetches the order and, in the callback, rebuilds the item lists, computes the totals, fills
     * the summary, address and payment rows, adds prescription thumbnails, and attaches the footer
     * and adapter; both callbacks hide the spinner and restore touches.
     */
    private void getUserOrderProductDetail() {

        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).getUserOrderProductDetail(orderNo);
        System.out.println("AAAAAA" + call.request().url());

        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // Blocks all touches on the window until a callback clears the flag, so buttons can't act
        // on half-loaded data.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Fresh lists per reply keep a reload from appending to the previous items.
                itemName = new ArrayList<String>();
                itemOffer = new ArrayList<String>();
                itemQuantity = new ArrayList<String>();
                itemDscPrice = new ArrayList<String>();
                itemPrice = new ArrayList<String>();
                itemImage = new ArrayList<String>();

                double pricetotal1 = 0;
                double withOuttaxprice = 0;
                double afterTaxDisc = 0;
                // A null body, as with a non-2xx reply, ends here with a toast, the spinner hidden
                // and touches restored.
                if (response.body() == null) {
                    Toast.makeText(OrderProductDetailsActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                String res = response.body().toString();
                List<ProductList> productLists = returnParsedJsonObject(res);
                // Worked example: two items with product_price_total 600 and 700 and
                // product_after_discount 500 and 600 give afterTaxDisc 1100, pricetotal1 1300 and
                // withOuttaxprice 200. Each price string must parse as a double or the callback
                // throws.
                for (ProductList locationItem : productLists) {

                    itemId = locationItem.getItemId();
                    itemName.add(locationItem.getItemName());
                    itemOffer.add(locationItem.getOffer());
                    itemQuantity.add(locationItem.getQuantity());
                    itemPrice.add(locationItem.getProduct_price());
                    itemDscPrice.add(locationItem.getItemPriceAfterDiscount());
                    itemImage.add(locationItem.getProductImage());

                    afterTaxDisc = afterTaxDisc + Double.parseDouble(locationItem.getItemPriceAfterDiscount());
                    pricetotal1 = pricetotal1 + Double.parseDouble(locationItem.getProduct_price());
                    // Recomputed on every pass, so after the loop it holds the total discount.
                    withOuttaxprice = pricetotal1 - afterTaxDisc;

                    // Decided from the running total on each pass, so only the final total counts:
                    // below 999.5 the fee is 45, otherwise 0, which gives 0 in the example. With
                    // no items the field keeps its previous value.
                    if (afterTaxDisc < 999.5) {
                        delivery_charge = 45;
                    } else {
                        delivery_charge = 0;
                    }


                }

                // Must run before the lines below: it sets d_charge, order_medicash,
                // order_refer_cash and the paid, balance and refund numbers that they read.
                returnParsedJsonDiscount(res);
                textVIewWithOutDiscointTotalPrice.setText("₹" + df2.format(pricetotal1) +" ");
                // With d_charge 20 the example's delivery_charge becomes 0 + 20 = 20.
                delivery_charge = delivery_charge + d_charge;

                // Savings are shown net of delivery: 200 - 20 = 180 in the example; zero or less
                // shows ₹0.
                textViewSavePrice.setText(withOuttaxprice - delivery_charge > 0 ? "₹"+ df2.format(withOuttaxprice - delivery_charge) : "₹0");
                totalDiscountPrice.setText("₹" + df2.format(withOuttaxprice));
                // pricetotal1 - withOuttaxprice equals afterTaxDisc, the discounted cart value,
                // 1100 in the example.
                totalCartValue.setText("₹" + df2.format(pricetotal1-withOuttaxprice));

                // df2 trims to two decimals and Math.round of the parsed float gives a whole-rupee
                // figure; the lines below overwrite it with the delivery-inclusive total.
                textVIewTotalPrice.setText("₹" + Math.round(Float.parseFloat(df2.format(afterTaxDisc))));

                // Both branches compute the same total, discounted value plus delivery_charge, so
                // the example shows ₹1120 and EstimateTotal becomes 1120.
                if (pricetotal1 - withOuttaxprice < 999.5) {
                    textVIewTotalPrice.setText("₹" + Math.round(Float.parseFloat(df2.format(afterTaxDisc + delivery_charge))));
                    textViewShippingCharges.setText("₹" + delivery_charge);
                    EstimateTotal = String.valueOf(Math.round(Float.parseFloat(df2.format(afterTaxDisc + delivery_charge))));

                } else {
                    textVIewTotalPrice.setText("₹" + Math.round(Float.parseFloat(df2.format(afterTaxDisc + delivery_charge))));
                    textViewShippingCharges.setText("₹" + delivery_charge);
                    EstimateTotal = String.valueOf(Math.round(Float.parseFloat(df2.format(afterTaxDisc + delivery_charge))));
                }

                // EstimateTotal holds a whole number from Math.round, so Integer.parseInt can read
                // it; medicash of 50 turns 1120 into 1070.
                if(order_medicash!=0) {
                    EstimateTotal = String.valueOf(Integer.parseInt(EstimateTotal) - order_medicash);
                    payable_amount_text.setText("Payable Amount : ( ₹"+ order_medicash +" Medicash used )");
                }

                // Refer cash is taken off after medicash, e.g. 20 more gives 1050, and the label
                // names both credits when both were used.
                if(order_refer_cash!=0) {
                    EstimateTotal = String.valueOf(Integer.parseInt(EstimateTotal) - order_refer_cash);
                    if(order_medicash!=0)    {
                        payable_amount_text.setText("Payable Amount : ( ₹"+ order_medicash +" Medicash used and ₹"+order_refer_cash + " ReferCash used )");
                    }
                    else  payable_amount_text.setText("Payable Amount : ( ₹"+ order_refer_cash +" ReferCash used )");

                }
                // The payable row shows the amount after credits; a positive balance below can
                // still replace EstimateTotal.
                payable_amount.setText("₹"+EstimateTotal);


                // These TextViews still hold the bare integers written by
                // returnParsedJsonDiscount; non-integer text there makes parseInt throw, which
                // nothing here catches. The paid and balance rows show when anything was paid or a
                // balance remains.
                if(Integer.parseInt(paid_amount.getText().toString())>0 || Integer.parseInt(balance_amount.getText().toString())>0)
                {
                    paid_amount_layout.setVisibility(View.VISIBLE);
                    balance_amount_layout.setVisibility(View.VISIBLE);
                    // The rupee prefix is added only after parsing, since parsing prefixed text
                    // would fail.
                    paid_amount.setText("₹" + paid_amount.getText().toString());
                }

                // A positive refund shows the refund row and its note and hides the balance row
                // and note.
                if(Integer.parseInt(refund_amount.getText().toString())>0) {
                    refund_amount_view.setText("Refund Amount :");
                    refund_amount.setText("₹" + refund_amount.getText().toString());
                    refund_amount_layout.setVisibility(View.VISIBLE);
                    refund_amount_adjust.setVisibility(View.VISIBLE);
                    balance_amount_adjust.setVisibility(View.GONE);
                    balance_amount_layout.setVisibility(View.GONE);
                    refund_amount_adjust.setText(" ( " + refund_amount.getText().toString() + " refunded in your payment account )");
                }
                else {
                    // Without a refund the refund row stays hidden and the balance decides what is
                    // shown.
                    refund_amount.setText("₹0");
                    refund_amount_adjust.setVisibility(View.GONE);
                    refund_amount_layout.setVisibility(View.GONE);
                    if(Integer.parseInt(balance_amount.getText().toString())>0){
                        // A positive balance replaces the payable amount: EstimateTotal takes the
                        // bare number before the next line adds the prefix, so later payment uses
                        // the balance.
                        EstimateTotal= String.valueOf(balance_amount.getText());
                        balance_amount.setText("₹"+balance_amount.getText().toString());
                        balance_amount_adjust.setVisibility(View.VISIBLE);
                        balance_amount_adjust.setText(" ( - "+ balance_amount.getText().toString()+" added in Medicash and will be adjust for next order. ) ");

                    } else if(Integer.parseInt(balance_amount.getText().toString())<0){
                        // A negative balance is shown as its absolute value in the note, e.g. -30
                        // reads ₹30, while the balance field itself shows ₹0.
                        balance_amount_view.setText("Balance Amount :");
                        balance_amount_adjust.setVisibility(View.VISIBLE);
                        balance_amount_adjust.setText(" ( ₹"+ (Math.abs(Integer.parseInt(balance_amount.getText().toString()))) +" will refund either in Medicash or in Account )");
                        balance_amount.setText("₹0");
                    } else balance_amount.setText("₹0");
                }



                // One LayoutParams object is shared by every thumbnail added below.
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Sets couponStatus from the coupons; the prescription parser fills
                // uploadPrecaptionImage, which the check below reads.
                returnParsedJsonObjectCoupon(res);
                returnParsedJsonObjectPrescription(res);
                if(uploadPrecaptionImage!=null) {
                    prescription_text_show.setVisibility(View.VISIBLE);
                    for (int i = 0; i < uploadPrecaptionImage.length; i++) {

                        // Each URL gets its own clickable vertical container, whose id is its
                        // index in the array.
                        ll = new LinearLayout(OrderProductDetailsActivity.this);
                        ll.setOrientation(LinearLayout.VERTICAL);
                        ll.setId(i);

                        ll.setClickable(true);

                        ImageView imageView = new ImageView(OrderProductDetailsActivity.this);


                        final String str_prescription = uploadPrecaptionImage[i];
                        String Image_prescription = str_prescription.replaceAll(" ","%20");
                        Log.d("str_prescription",str_prescription);
                        Log.d("Image_prescription", Image_prescription);

                        // Picasso loads asynchronously and shows noimagecat until the image
                        // arrives.
                        Picasso.with(OrderProductDetailsActivity.this).load(str_prescription)
                                .placeholder(R.drawable.noimagecat).into(imageView);


                        //Add click listener
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a thumbnail shows the same URL at full size in a popup
                                // with a transparent window background.
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(OrderProductDetailsActivity.this);

                                View layout_design = getLayoutInflater().inflate(R.layout.pres_image_popup, null);
                                ImageView selected_img = layout_design.findViewById(R.id.selectedImage);
                                selected_img.setScaleType(ImageView.ScaleType.FIT_XY);
                                Picasso.with(OrderProductDetailsActivity.this).load(str_prescription)
                                        .placeholder(R.drawable.noimage).into(selected_img);


                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.setView(layout_design);

                                final androidx.appcompat.app.AlertDialog dialog = builder.create();
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialogInterface) {
                                        // Button colours are set in the show listener because the
                                        // dialog's buttons exist only once it is shown.
                                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
                                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                                    }
                                });
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();

                            }


                        });

                        // Thumbnails are 250 by 300 pixels with 20-pixel margins on every side.
                        lparams.width = 250;
                        lparams.height = 300;
                        lparams.setMargins(20, 20, 20, 20);

                        imageView.setLayoutParams(lparams);
                        ll.addView(imageView);

                        mainLinearLayout.addView(ll);
                        mainLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    // Without images the area is hidden and emptied.
                    mainLinearLayout.setVisibility(View.GONE);
                    mainLinearLayout.removeAllViews();
                }

                // The footer is added before setAdapter; ListView before API 19 refuses footers
                // added after an adapter is set.
                listView.addFooterView(view);

                // The adapter receives the six parallel lists in this order.
                mAdpter = new OrderListViewAdptor(
                        OrderProductDetailsActivity.this,
                        itemName,
                        itemOffer,
                        itemPrice,
                        itemDscPrice,
                        itemQuantity,
                        itemImage
                );
                listView.setAdapter(mAdpter);

                // Success path end: spinner hidden and touches restored.
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(OrderProductDetailsActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }


    /**
     * Flattens every products array found in product_detail entries into ProductList items holding
     * name, total price, discounted price, offer, quantity and image as strings. Entries without
     * products are skipped; a product missing a field ends that entry's remaining products after
     * the stack trace is printed. product_detail must be present, since optJSONArray returns null
     * otherwise and the next line dereferences it.
     */
    private List<ProductList> returnParsedJsonObject(String result) {

        List<ProductList> productList = new ArrayList<ProductList>();
        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("product_detail");
            System.out.println("RRRRRRRRRRRRRRRRRRRRR" + jsonArray.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = jsonArray.getJSONObject(i);
                    if (jsonObject1.has("products")) {
                        JSONArray arr = jsonObject1.getJSONArray("products");
                        for (int j = 0; j < arr.length(); j++) {
                            jsonObject1 = arr.getJSONObject(j);
                            ProductList locationItem = new ProductList();

                            locationItem.setItemName(jsonObject1.getString("product_name"));
                            locationItem.setProduct_price(jsonObject1.getString("product_price_total"));
                            locationItem.setItemPriceAfterDiscount(jsonObject1.getString("product_after_discount"));
                            locationItem.setOffer(jsonObject1.getString("product_offer"));
                            locationItem.setQuantity(jsonObject1.getString("product_quan"));
                            locationItem.setProductImage(jsonObject1.getString("product_image"));


                            productList.add(locationItem);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * Reads the order summary from price_list[0] of the second product_detail entry and writes the
     * address TextViews, credit fields, paid, balance and refund numbers, tracking data,
     * razor_order_id and d_charge. For confirmed orders it also sets the pay button from
     * pay_status: paid shows a disabled Order Paid, cod hides it, anything else shows Pay Now.
     * With fewer than two product_detail entries each pass throws JSONException, leaves everything
     * unchanged and the method returns null.
     */
    private ProductList returnParsedJsonDiscount(String result) {

        ProductList locationItem = null;
        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("product_detail");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = jsonArray.getJSONObject(1);
                    JSONArray arr = jsonObject1.getJSONArray("price_list");
                    JSONObject jsonObject = arr.getJSONObject(0);
                    locationItem = new ProductList();
                    locationItem.setItemActualPrice(jsonObject.getString("product_subtotal"));
                    locationItem.setPacking(jsonObject.getString("ship_charge"));
                    username.setText(jsonObject.getString("name"));
                    address.setText(jsonObject.getString("address"));
                    mobileNo.setText(jsonObject.getString("mobile"));
                    state.setText(jsonObject.getString("state"));
                    city.setText(jsonObject.getString("city"));
                    pincode.setText(jsonObject.getString("pin"));
                    country.setText(jsonObject.getString("country"));

                    // getInt needs numeric values; a failure here skips the rest of this block,
                    // leaving paid, balance and refund text unset.
                    order_medicash = jsonObject.getInt("order_medicash");
                    order_refer_cash = jsonObject.getInt("order_refer_cash");

                    paid_amount.setText(jsonObject.getString("paid_amount"));
                    balance_amount.setText(jsonObject.getString("balance_amount"));
                    refund_amount.setText(jsonObject.getString("refund_amount"));
                    tracking_id=jsonObject.getString("tracking_id");
                    tracking_company=jsonObject.getString("tracking_company");
                    razor_order_id = jsonObject.getString("razor_order_id");
                    d_charge = jsonObject.getInt("d_charge");

                    // Button state is changed only for confirmed orders; other statuses keep what
                    // onCreate set.
                    if(jsonObject.getString("pay_status").equals("paid") && status.equals("confirm"))
                    {
                        payOrder.setVisibility(View.VISIBLE);
                        payOrder.setText("Order Paid");
                        payOrder.setEnabled(false);
                    }
                    else if(jsonObject.getString("pay_status").equals("cod") && status.equals("confirm"))
                    {
                        payOrder.setVisibility(View.GONE);
                    }
                    else if (status.equals("confirm"))
                    {
                        payOrder.setVisibility(View.VISIBLE);
                        payOrder.setText("Pay Now");
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locationItem;
    }

    /**
     * Collects coupons from every coupon array in product_detail, storing c_name as item name,
     * c_mobile as quantity and c_image as image; couponStatus ends as the status of the last
     * coupon read.
     */
    private List<ProductList> returnParsedJsonObjectCoupon(String result) {
        List<ProductList> productList = new ArrayList<ProductList>();
        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("product_detail");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = jsonArray.getJSONObject(i);
                    if (jsonObject1.has("coupon")) {
                        JSONArray arr = jsonObject1.getJSONArray("coupon");
                        for (int j = 0; j < arr.length(); j++) {
                            jsonObject1 = arr.getJSONObject(j);
                            ProductList locationItem = new ProductList();

                            couponStatus = jsonObject1.getString("status");
                            locationItem.setItemName(jsonObject1.getString("c_name"));
                            locationItem.setQuantity(jsonObject1.getString("c_mobile"));
                            locationItem.setProductImage(jsonObject1.getString("c_image"));


                            productList.add(locationItem);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productList;
    }

    /**
     * Splits the image field of each prescription entry on commas, e.g. a.jpg,b.jpg yields two
     * URLs; later entries overwrite earlier ones, so only the last entry's images remain. Without
     * any prescription the field keeps its previous value, null on the first load.
     */
    private void returnParsedJsonObjectPrescription(String result) {
        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("product_detail");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = null;
                try {
                    jsonObject1 = jsonArray.getJSONObject(i);
                    if (jsonObject1.has("prescription")) {
                        JSONArray arr = jsonObject1.getJSONArray("prescription");
                        for (int j = 0; j < arr.length(); j++) {
                            jsonObject1 = arr.getJSONObject(j);
                            uploadPrecaptionImage = jsonObject1.getString("image").split(",");

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Cancel order

    private void getUserOrderCancelDetail() {

        // Sends the order number with the stored reason; success is judged by the returned
        // order_cancel_status text.
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).getUserOrderCancelDetail(orderNo, reason);
        System.out.println("AAAAAA" + call.request().url());

        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // Touches stay blocked until one of the callbacks below clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The try also catches a null body or a null parse result, which then shows a
                // generic error toast.
                try {
                    String res = response.body().toString();
                    // Only the exact text order cancel counts as success; it opens MainActivity
                    // with the same index as the my-orders button and closes this screen.
                    if (returnParsedJsonObjectCancel(res).getSlugName().equals("order cancel")) {
                        Intent intent = new Intent(OrderProductDetailsActivity.this, MainActivity.class);
                        intent.putExtra("email", emailId);
                        intent.putExtra("index", "2");
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "order not Cancel", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {

                    Toast.makeText(OrderProductDetailsActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();

                }


                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(OrderProductDetailsActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Takes order_cancel_status from the first element of cart_cancel; a reply that isn't JSON
     * returns null, and a missing array makes jsonArray null so length() throws, so callers must
     * guard the result.
     */
    private ProductList returnParsedJsonObjectCancel(String result) {

        JSONObject resultObject = null;
        ProductList returnRequest = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("cart_cancel");
            int length = jsonArray.length();
            System.out.print(length);

            try {
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                returnRequest = new ProductList();
                returnRequest.setSlugName(jsonObject1.getString("order_cancel_status"));

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnRequest;
    }

    //Repeat the Order
    private void userRepeatOrder() {
        // Asks the server to add this order's items to the cart for emailId; the reply's msg
        // decides the next screen.
        final Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).userRepeatOrder(emailId, orderNo);

        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // body() is null on HTTP errors, so this path needs a successful reply.
                String res = response.body().toString();
                // added to cart opens MainActivity with index 5; any other message shows an error
                // toast with the ids.
                if (returnParsedJsonObjectRepeat(res).getSlugName().equals("added to cart")) {
                    Intent intent = new Intent(OrderProductDetailsActivity.this, MainActivity.class);
                    intent.putExtra("email", emailId);
                    intent.putExtra("index", "5");
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "Something went Wrong!" + emailId + orderNo, Toast.LENGTH_SHORT).show();
                }

                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(OrderProductDetailsActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Takes msg from the first element of repeat_order; the same null rules as the cancel parser
     * apply.
     */
    private ProductList returnParsedJsonObjectRepeat(String result) {

        JSONObject resultObject = null;
        ProductList locationItem = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("repeat_order");
            int length = jsonArray.length();
            System.out.print(length);

            try {
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                locationItem = new ProductList();
                locationItem.setSlugName(jsonObject1.getString("msg"));


            } catch (JSONException e) {
                e.printStackTrace();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return locationItem;
    }

    //Full Return order
    private void getUserOrderReturnDetail() {

        // Requests a full return with email, order number and reason; the parsed msg chooses
        // between bank details, the collection choice and a fallback toast.
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).getUserOrderReturnDetail(emailId, orderNo, reason);
        System.out.println("AAAAAA" + call.request().url());

        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                String res = response.body().toString();
                ProductList fullReturn = returnParsedJsonObjectReturn(res);
                // need bank details opens BankDetailsActivity with the return id; order returned
                // offers the collection step.
                if (fullReturn.getSlugName().equals("need bank details")) {
                    Intent intent = new Intent(OrderProductDetailsActivity.this, BankDetailsActivity.class);
                    intent.putExtra("ReturnNo", fullReturn.getSalt());
                    startActivity(intent);
                } else if (fullReturn.getSlugName().equals("order returned")) {
                    final CharSequence[] levels = {"Order Must be Collected"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderProductDetailsActivity.this);
                    builder.setTitle("Select Return Process");
                    builder.setSingleChoiceItems(levels, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            if (position == 0) {
                                // status1 and returnid, set by the parser above, are what the
                                // collection request sends.
                                status1 = "collect";
                                getUserOrderCollectDetail();
                            }
                            // levelDialog is assigned below before any click can happen, and
                            // closes on any pick.
                            levelDialog.dismiss();
                        }
                    });
                    levelDialog = builder.create();
                    levelDialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), "hello", Toast.LENGTH_SHORT).show();
                }

                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(OrderProductDetailsActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

    }

    /**
     * Reads msg and return from full-return[0]; the return id is also stored in returnid for the
     * later collection request.
     */
    private ProductList returnParsedJsonObjectReturn(String result) {

        JSONObject resultObject = null;
        ProductList fullReturn = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("full-return");
            int length = jsonArray.length();
            System.out.print(length);

            try {
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                fullReturn = new ProductList();
                fullReturn.setSlugName(jsonObject1.getString("msg"));
                fullReturn.setSalt(jsonObject1.getString("return"));
                returnid = jsonObject1.getString("return");

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fullReturn;
    }

    //Order Collected

    private void getUserOrderCollectDetail() {

        // Uses the two-argument getUserOrderReturnDetail with status1 and returnid;
        // returnParsedJsonObjectReturn must have run first or returnid is still empty.
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).getUserOrderReturnDetail(status1, returnid);
        System.out.println("AAAAAA" + call.request().url());

        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                String res = response.body().toString();
                // order save means the collection was recorded; the success dialog's confirm opens
                // MainActivity with index 2 and finishes this screen.
                if (returnParsedJsonObjectCollect(res).getSlugName().equals("order save")) {
                    SweetAlertDialog allertdialog = new SweetAlertDialog(OrderProductDetailsActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    allertdialog.setTitleText("");
                    allertdialog.setContentText("Your Order Returned Successfully");
                    allertdialog.setCanceledOnTouchOutside(false);
                    allertdialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog allertdialog) {
                            Intent intent = new Intent(OrderProductDetailsActivity.this, MainActivity.class);
                            intent.putExtra("email", emailId);
                            intent.putExtra("index", "2");
                            startActivity(intent);
                            finish();
                        }
                    });
                    allertdialog.show();
                } else {
                    // Any other message, or a null parse, reaches an error dialog only if it is a
                    // non-null ProductList.
                    SweetAlertDialog pDialog = new SweetAlertDialog(OrderProductDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Error")
                            .setContentText("Some Error Occur Please Try Again")
                            .show();
                }

                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


            }


            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(OrderProductDetailsActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Takes msg from the first element of order-collect, returning null when the reply can't be
     * parsed.
     */
    private ProductList returnParsedJsonObjectCollect(String result) {

        JSONObject resultObject = null;
        ProductList orderCollect = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("order-collect");
            int length = jsonArray.length();
            System.out.print(length);

            try {
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                orderCollect = new ProductList();
                orderCollect.setSlugName(jsonObject1.getString("msg"));


            } catch (JSONException e) {
                e.printStackTrace();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderCollect;
    }


    /**
     * Plain-HTTP form of the full-return request: posts user, order_id and reason to the
     * fullorderreturn endpoint and handles the reply like getUserOrderReturnDetail, except that
     * collection goes through AsynDataClass5.
     */
    private class AsynDataClass4 extends AsyncTask<String, Void, String> {
        /**
         * Appends ? unless present, then the UTF-8 form-encoded parameters, e.g. base plus
         * fullorderreturn?user=...&order_id=1042&reason=damaged+box.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("user", emailId));
            params.add(new BasicNameValuePair("order_id", orderNo));
            params.add(new BasicNameValuePair("reason", reason));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... params) {

            // R.string.url is the base address; the endpoint name is appended directly.
            String myUrl = getApplicationContext().getString(R.string.url) + "fullorderreturn";

            myUrl = addLocationToUrl(myUrl);
            System.out.println("URL PF RETURN::::" + myUrl);

            HttpParams httpParameters = new BasicHttpParams();
            HttpClient client = new DefaultHttpClient(httpParameters);
            // Creating HTTP Post
            HttpPost httpPost = new HttpPost(myUrl);
            // Stays empty when the request fails, and an empty string then fails JSON parsing in
            // onPostExecute.
            String s = "";

            // Making HTTP Request
            try {
                // Runs on the background thread; the POST carries no body, all data is in the
                // query string.
                HttpResponse response = client.execute(httpPost);

                HttpEntity entityParse = response.getEntity();
                InputStream inputStream = entityParse.getContent();
                s = inputStreamToString(inputStream).toString();
                System.out.println("Returned Json object hello " + s.toString());
            } catch (ClientProtocolException e) {
                // writing exception to log
                e.printStackTrace();

            } catch (IOException e) {
                // writing exception to log
                e.printStackTrace();
            }

            return s;
        }

        @Override
        protected void onPreExecute() {

            // Progress is shown with progressBar and touches are blocked until onPostExecute runs
            // on the UI thread.
            progressDialog = new ProgressDialog(OrderProductDetailsActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);

            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected void onPostExecute(String result) {

            // The parser returns null for an empty or malformed reply, so this line needs a valid
            // full-return reply.
            ProductList fullReturn = returnParsedJsonObjectReturn(result);
            if (fullReturn.getSlugName().equals("need bank details")) {
                Intent intent = new Intent(OrderProductDetailsActivity.this, BankDetailsActivity.class);
                intent.putExtra("ReturnNo", fullReturn.getSalt());
                startActivity(intent);
            } else if (fullReturn.getSlugName().equals("order returned")) {
                final CharSequence[] levels = {"Order Must be Collected"};
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderProductDetailsActivity.this);
                builder.setTitle("Select Return Process");
                builder.setSingleChoiceItems(levels, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        if (position == 0) {
                            // Sets status1 before AsynDataClass5 builds its URL from it and from
                            // returnid.
                            status1 = "collect";
                            AsynDataClass5 asynDataClass = new AsynDataClass5();
                            asynDataClass.execute();
                        }
                        levelDialog.dismiss();
                    }
                });
                levelDialog = builder.create();
                levelDialog.show();
            } else {
                Toast.makeText(getApplicationContext(), "hello", Toast.LENGTH_SHORT).show();
            }

            progressBar.setVisibility(View.INVISIBLE);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        /**
         * Reads the body line by line and joins lines without separators, which JSON tolerates; a
         * read error returns whatever was read so far.
         */
        private StringBuilder inputStreamToString(InputStream is) {

            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
            return answer;


        }
    }

    /**
     * Back closes this screen, the same as the toolbar and back image.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Plain-HTTP form of the cancel request: posts order_id_cancel and reason_cancel to the
     * order_cancel endpoint and, on order cancel, opens MainActivity with index 2 and finishes.
     */
    private class AsynDataClass3 extends AsyncTask<String, Void, String> {
        /**
         * Same URL building as the other tasks, with the cancel parameter names.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("order_id_cancel", orderNo));
            params.add(new BasicNameValuePair("reason_cancel", reason));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... params) {

            String myUrl = getApplicationContext().getString(R.string.url) + "order_cancel";

            myUrl = addLocationToUrl(myUrl);
            System.out.println("Returned Json object hello " + myUrl);

            HttpParams httpParameters = new BasicHttpParams();
            HttpClient client = new DefaultHttpClient(httpParameters);
            // Creating HTTP Post
            HttpPost httpPost = new HttpPost(myUrl);
            // Stays empty on failure, which leaves the cancel parser returning null.
            String s = "";

            // Making HTTP Request
            try {
                // The POST runs on the background thread with all values in the query string.
                HttpResponse response = client.execute(httpPost);

                HttpEntity entityParse = response.getEntity();
                InputStream inputStream = entityParse.getContent();
                s = inputStreamToString(inputStream).toString();
                System.out.println("Returned Json object hello " + s.toString());
            } catch (ClientProtocolException e) {
                // writing exception to log
                e.printStackTrace();

            } catch (IOException e) {
                // writing exception to log
                e.printStackTrace();
            }

            return s;
        }

        @Override
        protected void onPreExecute() {

            // Shows the spinner and blocks touches until onPostExecute.
            progressDialog = new ProgressDialog(OrderProductDetailsActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);

            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected void onPostExecute(String result) {

            // Needs a parsable cart_cancel reply; the parser's result is used without a null
            // check.
            if (returnParsedJsonObjectCancel(result).getSlugName().equals("order cancel")) {
                Intent intent = new Intent(OrderProductDetailsActivity.this, MainActivity.class);
                intent.putExtra("email", emailId);
                intent.putExtra("index", "2");
                startActivity(intent);
                finish();

            } else {
                Toast.makeText(getApplicationContext(), "order not Cancel", Toast.LENGTH_SHORT).show();
            }

            // Spinner hidden and touches restored after either outcome.
            progressBar.setVisibility(View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        /**
         * Same line-joining reader as in the other tasks.
         */
        private StringBuilder inputStreamToString(InputStream is) {

            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
            return answer;


        }
    }

    /**
     * Plain-HTTP form of the collection request: posts status and return to the ordercollect
     * endpoint and shows a success or error dialog from the msg.
     */
    private class AsynDataClass5 extends AsyncTask<String, Void, String> {
        /**
         * Sends status1 and returnid as they stand when the task runs.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("status", status1));
            params.add(new BasicNameValuePair("return", returnid));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... params) {

            // Endpoint appended to the base address from R.string.url.
            String myUrl = getApplicationContext().getString(R.string.url) + "ordercollect";

            myUrl = addLocationToUrl(myUrl);
            System.out.println("ORDER COllECT URL IS:" + myUrl);

            HttpParams httpParameters = new BasicHttpParams();
            HttpClient client = new DefaultHttpClient(httpParameters);
            // Creating HTTP Post
            HttpPost httpPost = new HttpPost(myUrl);
            // Stays empty on failure, which leaves the collect parser returning null.
            String s = "";

            // Making HTTP Request
            try {
                HttpResponse response = client.execute(httpPost);

                HttpEntity entityParse = response.getEntity();
                InputStream inputStream = entityParse.getContent();
                s = inputStreamToString(inputStream).toString();
                System.out.println("Returned Json object hello " + s.toString());
            } catch (ClientProtocolException e) {
                // writing exception to log
                e.printStackTrace();

            } catch (IOException e) {
                // writing exception to log
                e.printStackTrace();
            }

            return s;
        }

        @Override
        protected void onPreExecute() {


            // Shows the spinner and blocks touches until onPostExecute.
            progressDialog = new ProgressDialog(OrderProductDetailsActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);

            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected void onPostExecute(String result) {

            // Needs a parsable order-collect reply; the parser's result is used without a null
            // check.
            if (returnParsedJsonObjectCollect(result).getSlugName().equals("order save")) {
                SweetAlertDialog allertdialog = new SweetAlertDialog(OrderProductDetailsActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                allertdialog.setTitleText("");
                allertdialog.setContentText("Your Order Returned Successfully");
                allertdialog.setCanceledOnTouchOutside(false);
                allertdialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog allertdialog) {
                        Intent intent = new Intent(OrderProductDetailsActivity.this, MainActivity.class);
                        intent.putExtra("email", emailId);
                        intent.putExtra("index", "2");
                        startActivity(intent);
                        finish();
                    }
                });
                allertdialog.show();
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(OrderProductDetailsActivity.this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText("Error")
                        .setContentText("Some Error Occur Please Try Again")
                        .show();
            }

            progressBar.setVisibility(View.INVISIBLE);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        /**
         * Same line-joining reader as in the other tasks.
         */
        private StringBuilder inputStreamToString(InputStream is) {

            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
            return answer;


        }
    }


    /**
     * Plain-HTTP load of order_detail_new with order_no, rendered like getUserOrderProductDetail
     * but with a simpler total: it does not add d_charge, and skips medicash, refer cash and the
     * paid, balance and refund rows.
     */
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {
        /**
         * Appends the order number as the only query parameter.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("order_no", orderNo));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... params) {

            // Endpoint appended to the base address from R.string.url.
            String myUrl = getApplicationContext().getString(R.string.url) + "order_detail_new";

            myUrl = addLocationToUrl(myUrl);
            System.out.println("URL " + myUrl);

            HttpParams httpParameters = new BasicHttpParams();
            HttpClient client = new DefaultHttpClient(httpParameters);
            // Creating HTTP Post
            HttpPost httpPost = new HttpPost(myUrl);
            // Stays empty on failure; returnParsedJsonObject then prints the JSON error and
            // returns an empty list.
            String s = "";

            // Making HTTP Request
            try {
                HttpResponse response = client.execute(httpPost);

                HttpEntity entityParse = response.getEntity();
                InputStream inputStream = entityParse.getContent();
                s = inputStreamToString(inputStream).toString();
                System.out.println("Returned Json object hello " + s.toString());
            } catch (ClientProtocolException e) {
                // writing exception to log
                e.printStackTrace();

            } catch (IOException e) {
                // writing exception to log
                e.printStackTrace();
            }

            return s;
        }

        @Override
        protected void onPreExecute() {


            // Shows the spinner and blocks touches until onPostExecute.
            progressDialog = new ProgressDialog(OrderProductDetailsActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);

            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected void onPostExecute(String result) {
            // Fresh lists per reply, so a reload does not append to earlier items.
            itemName = new ArrayList<String>();
            itemOffer = new ArrayList<String>();
            itemQuantity = new ArrayList<String>();
            itemDscPrice = new ArrayList<String>();
            itemPrice = new ArrayList<String>();
            itemImage = new ArrayList<String>();

            double pricetotal1 = 0;
            double withOuttaxprice = 0;
            double afterTaxDisc = 0;
            List<ProductList> productLists = returnParsedJsonObject(result);
            // Same per-item sums as the Retrofit load: 600 and 700 with discounted 500 and 600
            // give 1300, 1100 and a discount of 200.
            for (ProductList locationItem : productLists) {

                itemId = locationItem.getItemId();
                itemName.add(locationItem.getItemName());
                itemOffer.add(locationItem.getOffer());
                itemQuantity.add(locationItem.getQuantity());
                itemPrice.add(locationItem.getProduct_price());
                itemDscPrice.add(locationItem.getItemPriceAfterDiscount());
                itemImage.add(locationItem.getProductImage());

                afterTaxDisc = afterTaxDisc + Double.parseDouble(locationItem.getItemPriceAfterDiscount());
                pricetotal1 = pricetotal1 + Double.parseDouble(locationItem.getProduct_price());
                withOuttaxprice = pricetotal1 - afterTaxDisc;

                // The fee follows the final discounted total: below 999.5 it is 45, otherwise 0.
                if (afterTaxDisc < 999.5) {
                    delivery_charge = 45;
                } else {
                    delivery_charge = 0;
                }
            }

            // Runs before the summary lines so the address and pay button reflect this reply.
            returnParsedJsonDiscount(result);
            textVIewWithOutDiscointTotalPrice.setText("₹" + df2.format(pricetotal1) + " ");


            // Savings net of delivery; zero or less shows ₹0.
            textViewSavePrice.setText(withOuttaxprice - delivery_charge > 0 ? "₹"+ df2.format(withOuttaxprice - delivery_charge) : "₹0");
            totalDiscountPrice.setText("₹" + df2.format(withOuttaxprice));
            totalCartValue.setText("₹" + df2.format(pricetotal1-withOuttaxprice));
            textVIewTotalPrice.setText("₹" + Math.round(Float.parseFloat(df2.format(afterTaxDisc))) + " ");
            // pricetotal1 - withOuttaxprice equals afterTaxDisc, the same threshold that set
            // delivery_charge: 999 gets 45 added, 1100 uses the discounted value alone, where
            // delivery_charge is 0 anyway.
            if (pricetotal1 - withOuttaxprice < 999.5) {
                textVIewTotalPrice.setText("₹" + Math.round(Float.parseFloat(df2.format(afterTaxDisc + delivery_charge))) + " ");
                textViewShippingCharges.setText("₹" + delivery_charge);
                EstimateTotal = String.valueOf(Math.round(Float.parseFloat(df2.format(afterTaxDisc + delivery_charge))));
            } else {
                textVIewTotalPrice.setText("₹" + Math.round(Float.parseFloat(df2.format(afterTaxDisc))) + " ");
                textViewShippingCharges.setText("₹" + delivery_charge);
                EstimateTotal = String.valueOf(Math.round(Float.parseFloat(df2.format(afterTaxDisc))));
            }

            // One LayoutParams object is shared by every thumbnail added below.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Sets couponStatus, then fills uploadPrecaptionImage for the check that follows.
            returnParsedJsonObjectCoupon(result);
            returnParsedJsonObjectPrescription(result);
            if(uploadPrecaptionImage!=null) {
                prescription_text_show.setVisibility(View.VISIBLE);
                for (int i = 0; i < uploadPrecaptionImage.length; i++) {

                    // Each URL gets its own clickable container, id set to its index, with a 250
                    // by 300 pixel thumbnail.
                    ll = new LinearLayout(OrderProductDetailsActivity.this);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setId(i);

                    ll.setClickable(true);

                    ImageView imageView = new ImageView(OrderProductDetailsActivity.this);


                    final String str_prescription = uploadPrecaptionImage[i];
                    String Image_prescription = str_prescription.replaceAll(" ","%20");
                    Log.d("str_prescription",str_prescription);
                    Log.d("Image_prescription", Image_prescription);

                    Picasso.with(OrderProductDetailsActivity.this).load(str_prescription)
                            .placeholder(R.drawable.noimagecat).into(imageView);


                    //Add click listener
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a thumbnail shows the same URL at full size in a popup with
                            // a transparent background.
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(OrderProductDetailsActivity.this);

                            View layout_design = getLayoutInflater().inflate(R.layout.pres_image_popup, null);
                            ImageView selected_img = layout_design.findViewById(R.id.selectedImage);
                            selected_img.setScaleType(ImageView.ScaleType.FIT_XY);
                            Picasso.with(OrderProductDetailsActivity.this).load(str_prescription)
                                    .placeholder(R.drawable.noimage).into(selected_img);


                            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.setView(layout_design);

                            final androidx.appcompat.app.AlertDialog dialog = builder.create();
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {
                                    // Button colours are set once the dialog is shown and its
                                    // buttons exist.
                                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
                                }
                            });
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();

                        }


                    });

                    lparams.width = 250;
                    lparams.height = 300;
                    lparams.setMargins(20, 20, 20, 20);

                    imageView.setLayoutParams(lparams);
                    ll.addView(imageView);

                    mainLinearLayout.addView(ll);
                    mainLinearLayout.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // Without images the area is hidden and emptied.
                mainLinearLayout.setVisibility(View.GONE);
                mainLinearLayout.removeAllViews();
            }
            // The footer is added before setAdapter, as in the Retrofit load.
            listView.addFooterView(view);

            mAdpter = new OrderListViewAdptor(
                    OrderProductDetailsActivity.this,
                    itemName,
                    itemOffer,
                    itemPrice,
                    itemDscPrice,
                    itemQuantity,
                    itemImage
            );
            listView.setAdapter(mAdpter);

            progressBar.setVisibility(View.INVISIBLE);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        /**
         * Same line-joining reader as in the other tasks.
         */
        private StringBuilder inputStreamToString(InputStream is) {

            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);

                }
            } catch (IOException e) {

                e.printStackTrace();
            }
            return answer;


        }
    }

    /**
     * Sends the current text and search mode to search_ajax and replaces the search box's adapter
     * with the returned product names; onPreExecute does nothing, so typing is never blocked.
     */
    private class Autosearch extends AsyncTask<String, Void, String> {
        /**
         * Sends inptText as name_p and spinnerText as search_by, read when the task runs rather
         * than when it was started.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("name_p", inptText));
            params.add(new BasicNameValuePair("search_by", spinnerText));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... params) {

            // Endpoint appended to the base address from R.string.url.
            String myUrl = getString(R.string.url) + "search_ajax";

            myUrl = addLocationToUrl(myUrl);
            System.out.println("URL " + myUrl);

            HttpParams httpParameters = new BasicHttpParams();
            HttpClient client = new DefaultHttpClient(httpParameters);
            // Creating HTTP Post
            HttpPost httpPost = new HttpPost(myUrl);
            // Stays empty on failure, giving an empty suggestion list.
            String s = "";

            // Making HTTP Request
            try {
                HttpResponse response = client.execute(httpPost);

                HttpEntity entityParse = response.getEntity();
                InputStream inputStream = entityParse.getContent();
                s = inputStreamToString(inputStream).toString();
                System.out.println("Returned Json object " + s.toString());
            } catch (ClientProtocolException e) {
                // writing exception to log
                e.printStackTrace();

            } catch (IOException e) {
                // writing exception to log
                e.printStackTrace();
            }

            return s;
        }


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty or unparseable reply yields an empty list, which clears the suggestions.
            List<ProductList> prodList = returnParsedJsonObjectSearching(result);
            List<String> names = new ArrayList<String>();
            for (ProductList s : prodList) {
                names.add(s.getItemName());
            }

            adapter = new ArrayAdapter<String>(OrderProductDetailsActivity.this,
                    android.R.layout.simple_list_item_1, names);

            // The adapter is replaced on each reply, so suggestions always match the reply that
            // arrived last.
            itemtext.setThreshold(0);
            itemtext.setAdapter(adapter);
        }


        private StringBuilder inputStreamToString(InputStream is) {

            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);

                }
            } catch (IOException e) {

                e.printStackTrace();
            }
            return answer;


        }
    }


    //For Paytm Integration
    public RequestBody convertPlainString(String data) {
        // Wraps one value as a text/plain request body for the token request.
        RequestBody plainString = RequestBody.create(MediaType.parse("text/plain"), data);
        return plainString;
    }

    /**
     * Builds a PaytmOrder from the stored mid, order id and amount plus the token just received,
     * and starts the transaction. The outcome arrives either in onTransactionResponse or, through
     * an activity result, in onActivityResult with ActivityRequestCode; success in either place
     * leads to checkTransactionStatus, which asks the server to confirm.
     */
    public void startPaytmPayment(String token) {
        // Stored so the token stays with the other request fields for the whole transaction.
        this.txnTokenString = token;
        String orderDetails = "MID: " + midString + ", OrderId: " + orderIdString + ", Amount: " + txnAmountString;
        // The callback address carries the same order id, so it must match orderIdString exactly.
        String callBackUrl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderIdString;
        Log.e(TAG, " callback URL " + callBackUrl);
        PaytmOrder paytmOrder = new PaytmOrder(orderIdString, midString, txnTokenString, txnAmountString, callBackUrl);
        Log.e(TAG, " pa URL " + orderDetails);
        TransactionManager transactionManager = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle bundle) {
                Log.e(TAG, "Paytm Response: " + bundle.toString());
                Log.e(TAG, "Paytm Response: " + bundle.getString("STATUS"));
                // Only TXN_SUCCESS triggers server verification; every other status is reported as
                // cancelled. A bundle without STATUS would make equals throw here.
                if(bundle.getString("STATUS").equals("TXN_SUCCESS")){
                    checkTransactionStatus();
                    Toast.makeText(OrderProductDetailsActivity.this, "Please Wait for Payment Confirmation.", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(OrderProductDetailsActivity.this, "Transaction Cancelled", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void networkNotAvailable() {
                Log.e(TAG, "network not available ");
                // The remaining callbacks only log and show a toast; none of them changes the
                // order state on screen.
                Toast.makeText(OrderProductDetailsActivity.this, "Oops! network not available", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorProceed(String s) {
                Log.e(TAG, " onErrorProcess " + s.toString());
                Toast.makeText(OrderProductDetailsActivity.this, "Oops!" + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                Log.e(TAG, "Clientauth " + s);
                Toast.makeText(OrderProductDetailsActivity.this, "Oops! Clientauth " + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void someUIErrorOccurred(String s) {
                Log.e(TAG, " UI error " + s);
                Toast.makeText(OrderProductDetailsActivity.this, "Oops! UI error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                Log.e(TAG, " error loading web " + s + "--" + s1);
                Toast.makeText(OrderProductDetailsActivity.this, "Oops! error loading web " + s + "--" + s1, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBackPressedCancelTransaction() {
                Log.e(TAG, "backPress ");
                Toast.makeText(OrderProductDetailsActivity.this, "Oops! Transaction cancelled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                Log.e(TAG, " transaction cancel " + s);
                Toast.makeText(OrderProductDetailsActivity.this, "Oops! Transaction cancelled", Toast.LENGTH_SHORT).show();
            }
        });

        // App invoke is turned off and redirection on, and the payment page address set next is
        // used for that route.
        transactionManager.setAppInvokeEnabled(false);
        transactionManager.setRedirectionEnabled(true);
        transactionManager.setShowPaymentUrl(String.valueOf(new StringBuilder().append("https://securegw.paytm.in/").append("theia/api/v1/showPaymentPage").toString()));
        // ActivityRequestCode links this start to the result handled in onActivityResult.
        transactionManager.startTransaction(OrderProductDetailsActivity.this, ActivityRequestCode);
    }

    /**
     * Asks the server for the transaction state of user_id, orderIdString and midString, shows the
     * first returned message and switches to the confirmation layout. It marks the pay button paid
     * after any reply with a body; a null or empty body would throw at get(0).
     */
    private void checkTransactionStatus() {
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // Touches stay blocked until one of the callbacks clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Call<ArrayList<Data_Class>> transactionStatus = ApiClient.getClient().create(ApiInterface.class).getTransactionStatus(user_id, orderIdString,midString);
        System.out.println("AAAAAA" + transactionStatus.request().url());

        transactionStatus.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                System.out.println("AAAAAA"+response.body().get(0).getMsg());
                Toast.makeText(OrderProductDetailsActivity.this, ""+response.body().get(0).getMsg(), Toast.LENGTH_SHORT).show();

                String tempStr=orderIdString;
                // Cuts the attempt suffix, so 1042MQXT shows 1042; this gives the order number
                // only while orderNo itself contains no capital M.
                if (tempStr.contains("M")) {
                    String [] tempOrderString = tempStr.split("M");
                    tempStr=tempOrderString[0];
                }
                orderIdConfirm.setText("Order Id :- "+tempStr);

                // The confirmation layout replaces the order details.
                orderConfirmationLayout.setVisibility(View.VISIBLE);
                order_main_layout.setVisibility(View.GONE);

                payOrder.setVisibility(View.VISIBLE);
                payOrder.setText("Order Paid");
                payOrder.setEnabled(false);
            }
            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Error Occured Please Try Again",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

    }


    /**
     * Handles the Paytm result delivered to this activity; any other request code, or missing
     * data, is reported as a failed payment. The response extra must be present, since contains is
     * called on it, and is searched for the quoted TXN_SUCCESS value so it matches the JSON field
     * value.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, " result code " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ActivityRequestCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Logs every returned extra, writing NULL for null values.
                for (String key : bundle.keySet()) {
                    Log.e(TAG, key + " : " + (bundle.get(key) != null ? bundle.get(key) : "NULL"));
                }
            }
            Log.e(TAG, " data " + data.getStringExtra("nativeSdkForMerchantMessage"));
            Log.e(TAG, " data response - " + data.getStringExtra("response"));

            if(data.getStringExtra("response").contains("\"TXN_SUCCESS\"")){
                checkTransactionStatus();
                Toast.makeText(OrderProductDetailsActivity.this, "Please Wait for Payment Confirmation.", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "Oops! payment failed", Toast.LENGTH_SHORT).show();
            Log.e(TAG, " payment failed");
        }
    }

    //For Razorpay Payment API
    public void startPayment()
    {
        // Opens Razorpay Checkout for the order created on the server, named by razor_order_id;
        // the key id set on Checkout and in the options must be the same.
        final Checkout co = new Checkout();
        co.setKeyID("YOUR_RAZORPAY_KEY_ID");

        try {
            JSONObject options = new JSONObject();
            options.put("key", "YOUR_RAZORPAY_KEY_ID");
            options.put("name", "Sample Drugstore");
            options.put("description", "Order Payment...");
            options.put("currency", "INR");
            // Razorpay takes the amount in paise, so EstimateTotal 1050 becomes 105000.0;
            // EstimateTotal must be numeric text by then or parseDouble throws and the catch shows
            // the error toast.
            options.put("amount", Double.parseDouble(EstimateTotal) * 100);
            options.put("order_id", razor_order_id);

            JSONObject preFill = new JSONObject();
            preFill.put("email", "test@razorpay.com");
            preFill.put("contact", "9999999999");

            JSONObject notes = new JSONObject();
            notes.put("address", "Razorpay Corporate Office");
            // The notes carry this order number so the Razorpay payment can be matched to it.
            notes.put("merchant_order_id", orderNo);

            options.put("prefill", preFill);
            options.put("notes", notes);

            // Checkout reports back through onPaymentSuccess or onPaymentError on this activity.
            co.open(this, options);
        }catch (Exception e){
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String s,PaymentData paymentData) {
        // Passes order id, payment id and signature to the server through checkRazorPay for
        // verification; exceptions are only logged.
        try {
            checkRazorPay(paymentData.getOrderId(),paymentData.getPaymentId(),paymentData.getSignature());
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentSuccess", e);
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // s is parsed as JSON with a description field; any other shape lands in the catch and is
        // only logged, with no toast.
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = (JsonObject) jsonParser.parse(s);
            Toast.makeText(this,  "Payment failed: " + jsonObject.get("description").getAsString(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "Exception in onPaymentError", e);
        }
    }

    /**
     * Reports a payment to getPaymentStatus with emailId, the order number, the paytm_txn fields
     * and the fixed method upi, then marks the pay button paid after any reply with a body.
     */
    private void callPaymentApi() {
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Call<ArrayList<Data_Class>> call = ApiClient.getClient().create(ApiInterface.class).getPaymentStatus(emailId, orderNo, paytm_txn_id, paytm_txn_amount, paytm_bank_txn_id, "upi");
        System.out.println("AAAAAA" + call.request().url());

        call.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // A null or empty body throws at get(0) after the spinner is already hidden.
                System.out.println("AAAAAA"+response.body().get(0).getMsg());

                payOrder.setText("Order Paid");
                payOrder.setEnabled(false);
            }
            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Error Occured Please Try Again",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }




    /**
     * Sends Razorpay's order id, payment id and signature with orderNo to getRazorpayStatus, shows
     * the first returned message, then swaps to the confirmation layout showing orderNo and
     * disables the pay button.
     */
    private void checkRazorPay(String s_order,String s_payment,String sign) {
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // Touches stay blocked until one of the callbacks clears the flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Call<ArrayList<Data_Class>> transactionStatus = ApiClient.getClient().create(ApiInterface.class).getRazorpayStatus( s_order,orderNo,s_payment,sign);
        System.out.println("AAAAAA" + transactionStatus.request().url());

        transactionStatus.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                System.out.println("AAAAAA"+response.body().get(0).getMsg());
                Toast.makeText(OrderProductDetailsActivity.this, ""+response.body().get(0).getMsg(), Toast.LENGTH_SHORT).show();

                // Unlike the Paytm path, orderNo is shown as is, since no suffix was added to it.
                orderIdConfirm.setText("Order Id :- "+orderNo);
                orderConfirmationLayout.setVisibility(View.VISIBLE);
                order_main_layout.setVisibility(View.GONE);

                payOrder.setVisibility(View.VISIBLE);
                payOrder.setText("Order Paid");
                payOrder.setEnabled(false);
            }
            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                Toast.makeText(getApplicationContext(),"Error Occured Please Try Again",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

}
