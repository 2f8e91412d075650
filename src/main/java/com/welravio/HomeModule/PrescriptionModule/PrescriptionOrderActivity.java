/*
 * Shows one prescription order and, while it is pending, lets the user cancel it. onCreate fills
 * in the order number and the status passed by the caller. getOrderDetail then fetches the
 * products, prescription images, date and delivery address in one call. The cancel button opens
 * cancelOrderDialog, which requires a reason before cancelOrder sends it. A confirmed cancellation
 * starts MainActivity with index "2" and closes this screen.
 */
package com.welravio.HomeModule.PrescriptionModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.welravio.Common.GlobalVariables;
import com.welravio.Common.Progress;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A prescription order (extras OrderNo, status = its p_status): what "order_detail_new" holds for it,
 * the prescription images, and cancel ("pres_cancel") while it is pending.
 */
public class PrescriptionOrderActivity extends AppCompatActivity {

    ProgressBar progressBar;
    TextView orderDate, orderItems, orderAddress;
    LinearLayout prescriptionImages;
    /**
     * orderNo keys both server calls; emailId is used only to pass back to MainActivity after a
     * cancellation.
     */
    String orderNo, emailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_order);
        setTitle("Prescription Order");
        orderNo = getIntent().getStringExtra("OrderNo");
        String status = getIntent().getStringExtra("status");
        emailId = ((GlobalVariables) getApplication()).getEmailid();

        progressBar = findViewById(R.id.progressBar_cyclic);
        orderDate = findViewById(R.id.pres_order_date);
        orderItems = findViewById(R.id.pres_order_items);
        orderAddress = findViewById(R.id.pres_order_address);
        prescriptionImages = findViewById(R.id.pres_order_images);
        ((TextView) findViewById(R.id.pres_order_no)).setText("#" + orderNo);
        ((TextView) findViewById(R.id.pres_order_status)).setText("Status : " + status);

        Button cancel = findViewById(R.id.pres_order_cancel);
        // The status comes from the launching intent, not from the server. The check ignores case,
        // so "Pending" also shows the button, and a null status hides it.
        cancel.setVisibility("pending".equalsIgnoreCase(status) ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrderDialog();
            }
        });
        getOrderDetail();
    }

    private void showProgress(boolean show) {
        Progress.show(this, progressBar, show);
    }

    /**
     * {"product_detail":[{"products":[..],"prescription":[{"image":"url,url"}]},{"price_list":[{..}]}]}
     */
    private void getOrderDetail() {
        // The reply holds two objects: index 0 with products and prescription, and index 1 with
        // price_list carrying the date and address.
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).getUserOrderProductDetail(orderNo);
        showProgress(true);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                showProgress(false);
                try {
                    JSONArray detail = new JSONObject(response.body().toString()).getJSONArray("product_detail");
                    JSONObject first = detail.getJSONObject(0);
                    // optJSONArray returns null for a missing products key, and the loop condition
                    // then adds no lines.
                    JSONArray products = first.optJSONArray("products");
                    StringBuilder items = new StringBuilder();
                    for (int i = 0; products != null && i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        // Each product adds one line; for example, name "Paracetamol", quantity
                        // "2" and price "40" give "Paracetamol  (Qty : 2)  ₹40".
                        items.append(product.getString("product_name")).append("  (Qty : ").append(product.getString("product_quan"))
                                .append(")  ₹").append(product.getString("product_after_discount")).append("\n");
                    }
                    // With no product lines, a note takes their place; otherwise trim drops the
                    // final newline.
                    orderItems.setText(items.length() == 0 ? "Medicines will be added after the prescription is checked." : items.toString().trim());
                    JSONArray prescription = first.optJSONArray("prescription");
                    if (prescription != null && prescription.length() > 0) {
                        // Only the last prescription entry is shown. Its image field is a
                        // comma-separated URL list, and each URL becomes a 200 by 200 pixel
                        // thumbnail.
                        for (String url : prescription.getJSONObject(prescription.length() - 1).getString("image").split(",")) {
                            ImageView imageView = new ImageView(PrescriptionOrderActivity.this);
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
                            imageView.setPadding(4, 4, 4, 4);
                            Picasso.with(PrescriptionOrderActivity.this).load(url).placeholder(R.drawable.noimagecat).into(imageView);
                            prescriptionImages.addView(imageView);
                        }
                    }
                    // A missing second object or address field throws into the catch below, after
                    // the items and images above have already been set.
                    JSONObject price = detail.getJSONObject(1).getJSONArray("price_list").getJSONObject(0);
                    // optString yields an empty date instead of throwing when order_date is
                    // absent.
                    orderDate.setText("Order Date : " + price.optString("order_date"));
                    orderAddress.setText(price.getString("name") + "\n" + price.getString("address") + ", " + price.getString("city") + ", "
                            + price.getString("state") + ", " + price.getString("country") + " - " + price.getString("pin") + "\nMobile : " + price.getString("mobile"));
                } catch (JSONException e) {
                    // Any mismatch in the reply's structure shows "No Record", while views filled
                    // before the failure keep their content.
                    Toast.makeText(PrescriptionOrderActivity.this, "No Record", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showProgress(false);
                Toast.makeText(PrescriptionOrderActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void cancelOrderDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("Cancellation Reason");
        final EditText reason = new EditText(this);
        reason.setHint("Reason");
        dialog.setCustomView(reason);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmButton("Confirm", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // An empty reason returns before dismissing, so the dialog stays open for another
                // try.
                if (reason.getText().toString().trim().isEmpty()) {
                    Toast.makeText(PrescriptionOrderActivity.this, "Enter Your Reason", Toast.LENGTH_SHORT).show();
                    return;
                }
                sDialog.dismiss();
                cancelOrder(reason.getText().toString().trim());
            }
        });
        dialog.setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
            }
        });
        dialog.show();
    }

    /** pres_cancel -> {"cart_cancel":[{"order_cancel_status":"order cancel"}]} */
    private void cancelOrder(String reason) {
        // The trimmed reason from the dialog is sent together with the order number.
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).getUserPreCancelDetail(orderNo, reason);
        showProgress(true);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                showProgress(false);
                try {
                    String status = new JSONObject(response.body().toString()).getJSONArray("cart_cancel").getJSONObject(0).getString("order_cancel_status");
                    // Only the exact text "order cancel" counts as success. It opens MainActivity
                    // with the user's email and index "2" and finishes this screen, so Back does
                    // not return to the cancelled order.
                    if (status.equals("order cancel")) {
                        Intent intent = new Intent(PrescriptionOrderActivity.this, MainActivity.class);
                        intent.putExtra("email", emailId);
                        intent.putExtra("index", "2");
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(PrescriptionOrderActivity.this, "Oops!! Order not cancelled", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply missing cart_cancel or its status field lands here, and the order
                    // screen stays open.
                    Toast.makeText(PrescriptionOrderActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showProgress(false);
                Toast.makeText(PrescriptionOrderActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
