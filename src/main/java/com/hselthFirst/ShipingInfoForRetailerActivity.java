/*
 * Collects a retailer's delivery details and checks them in validate. Only when every field passes
 * does it run PlaceOrder, which posts them with the signed-in email to the retailer_order
 * endpoint. validate copies the field values into the String fields, and PlaceOrder's background
 * step reads those same fields, so validate must run before each execute. While the request runs,
 * the progress bar shows and the window ignores touches. onPostExecute restores both, then shows
 * either a success dialog listing every returned order, which leads back to
 * RetailerWelcomActivity, or an error dialog with the server's message.
 */
package com.hselthFirst;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.CartModule.ShippingInformationActivity;
import com.welravio.R;
import com.welravio.WholeSellerModule.RetailerWelcomActivity;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The retailer cart's checkout: shipping details checked as ShippingInformationActivity checks
 * them, then retailer_order turns the cart into one order per wholesaler.
 */
public class ShipingInfoForRetailerActivity extends AppCompatActivity {

    EditText nameText, mobileText, addressText, cityText, stateText, pincodeText;
    ProgressBar progressBar;
    /**
     * Snapshots of the inputs. validate fills them and PlaceOrder reads them on the background
     * thread, so the request uses exactly the text that passed the checks.
     */
    String name, mobile, address, city, state, pincode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiping_info_for_retailer);
        setTitle("Shipping Information");
        progressBar = (ProgressBar) findViewById(R.id.progressBar_cyclic);
        nameText = (EditText) findViewById(R.id.retailer_name);
        mobileText = (EditText) findViewById(R.id.retailer_mobile);
        addressText = (EditText) findViewById(R.id.retailer_address);
        cityText = (EditText) findViewById(R.id.retailer_city);
        stateText = (EditText) findViewById(R.id.retailer_state);
        pincodeText = (EditText) findViewById(R.id.retailer_pincode);

        ((Button) findViewById(R.id.retailer_place_order)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check leaves the errors on the fields and sends nothing.
                if (validate()) {
                    new PlaceOrder().execute();
                }
            }
        });
    }

    // Every check runs, so all invalid fields show their error at once.
    public boolean validate() {
        boolean valid = true;
        name = nameText.getText().toString();
        mobile = mobileText.getText().toString();
        address = addressText.getText().toString();
        city = cityText.getText().toString();
        state = stateText.getText().toString();
        pincode = pincodeText.getText().toString();

        // Name, city and state must be non-blank and pass
        // ShippingInformationActivity.validateLetters; whitespace-only input counts as blank
        // because of trim.
        if (name.trim().length() == 0 || !ShippingInformationActivity.validateLetters(name)) {
            nameText.setError(Html.fromHtml("Please Enter Your Name"));
            valid = false;
        }
        // Only the trimmed length is tested here: exactly 10 characters passes, while 9 or 11
        // fails.
        if (mobile.trim().length() != 10) {
            mobileText.setError(Html.fromHtml("Please Enter 10 Digit Mobile Number"));
            valid = false;
        }
        if (city.trim().length() == 0 || !ShippingInformationActivity.validateLetters(city)) {
            cityText.setError(Html.fromHtml("Please Fill The City"));
            valid = false;
        }
        if (address.trim().length() == 0) {
            addressText.setError(Html.fromHtml("Please Fill Valid The Address "));
            valid = false;
        }
        if (state.trim().length() == 0 || !ShippingInformationActivity.validateLetters(state)) {
            stateText.setError(Html.fromHtml("Please Fill The state"));
            valid = false;
        }
        // The first test rejects blank input. The second needs the untrimmed text to be exactly
        // six characters, so "560001" passes and "56000" fails.
        if (pincode.trim().length() == 0 || pincode.length() != 6) {
            pincodeText.setError(Html.fromHtml("Please Fill The Pincode"));
            valid = false;
        }
        return valid;
    }

    private class PlaceOrder extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // bringToFront keeps the spinner above the form. FLAG_NOT_TOUCHABLE stops the window
            // taking taps, so the place-order button cannot start a second request while this one
            // runs.
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("email", ((GlobalVariables) getApplication()).getEmailid()));
            params.add(new BasicNameValuePair("name", name));
            params.add(new BasicNameValuePair("mobile", mobile));
            params.add(new BasicNameValuePair("address", address));
            params.add(new BasicNameValuePair("city", city));
            params.add(new BasicNameValuePair("state", state));
            params.add(new BasicNameValuePair("pincode", pincode));
            // The values are url-encoded as UTF-8 into the query string of a POST with no body;
            // for example, a city of "New Delhi" is sent as city=New+Delhi.
            String url = getString(R.string.url) + "retailer_order?" + URLEncodedUtils.format(params, "utf-8");

            HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
            try {
                HttpResponse response = httpclient.execute(new HttpPost(url));
                return EntityUtils.toString(response.getEntity());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException yields "", which fails JSON parsing in onPostExecute and so ends in
            // the generic error dialog.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // This default text is shown when the response cannot be parsed. Once the first entry
            // parses, its msg replaces it, so a server-side error (error other than "0") shows the
            // server's own message.
            String msg = "Some Error Found,Please Try Again";
            try {
                JSONArray orders = new JSONObject(result).getJSONArray("retailer_order");
                msg = orders.getJSONObject(0).getString("msg");
                // The first entry's error flag alone decides success for the whole response. The
                // expected shape is
                // {"retailer_order":[{"error","msg","order_no","wholesaler_firm","amount"}, ...]}.
                if (orders.getJSONObject(0).getString("error").equals("0")) {
                    // One order is placed per wholesaler; the dialog reads its text as HTML, so lines break with <br>.
                    StringBuilder text = new StringBuilder("Your Order Placed Successfully");
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        // For example, two entries give "Your Order Placed Successfully<br>Order
                        // No 101 - <firm> ₹250<br>Order No 102 - <firm> ₹90".
                        text.append("<br>Order No ").append(order.getString("order_no")).append(" - ")
                                .append(order.getString("wholesaler_firm")).append(" \u20B9").append(order.getString("amount"));
                    }
                    new SweetAlertDialog(ShipingInfoForRetailerActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Congratulations")
                            .setContentText(text.toString())
                            .setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // CLEAR_TOP returns to an existing RetailerWelcomActivity
                                    // instance and removes the screens above it, so going back
                                    // does not lead to this form again. The registration id is
                                    // passed under the key spelled "registartion".
                                    Intent intent = new Intent(ShipingInfoForRetailerActivity.this, RetailerWelcomActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("registartion", ((GlobalVariables) getApplication()).getRegistrationId());
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .show();
                    // Returning here skips the error dialog below, which runs for parse failures
                    // and for an error flag other than "0".
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new SweetAlertDialog(ShipingInfoForRetailerActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Failed")
                    .setContentText(msg)
                    .show();
        }
    }
}
