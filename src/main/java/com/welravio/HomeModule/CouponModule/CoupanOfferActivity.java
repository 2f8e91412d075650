/*
 * Reads state and category names, with matching id arrays, from the intent and fills two spinners.
 * It then runs CouponOffer once without applying, to show the current offer. The apply button
 * requires a choice other than position 0 in each spinner that has a list, then runs
 * CouponOffer(true), which stores the returned coupon and discount through setOffer and closes the
 * screen. The no-offer button clears those values with empty strings. Each request shows the
 * progress bar and blocks touches until onPostExecute.
 */
package com.welravio.HomeModule.CouponModule;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.welravio.Common.GlobalVariables;
import com.welravio.R;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coupon offers for the cart. The state and coupon category lists come from ShowCartFragment; the
 * offer (best discount and number of coupons) comes from "couponoffer". Applying it stores the coupon
 * and its discount in GlobalVariables, which MyAddresss sends with the checkout.
 */
public class CoupanOfferActivity extends AppCompatActivity {

    /**
     * Names and ids are parallel arrays: the name at spinner position n has its id at index n of
     * the matching id array.
     */
    String[] stateList, stateListId, categoryList, categoryListId;
    Spinner stateSpinner, categorySpinner;
    TextView totalCouponText, offerText;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupan_offer);
        setTitle("Offers");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        stateList = intent.getStringArrayExtra("statelist");
        stateListId = intent.getStringArrayExtra("statelistId");
        categoryList = intent.getStringArrayExtra("categoryList");
        categoryListId = intent.getStringArrayExtra("categoryListid");

        progressBar = findViewById(R.id.progressBar_cyclic);
        totalCouponText = findViewById(R.id.total_coupon);
        offerText = findViewById(R.id.offer_text);
        stateSpinner = findViewById(R.id.state_spinner);
        categorySpinner = findViewById(R.id.category_spinner);
        // The count from the intent is shown only until the first couponoffer answer replaces it.
        totalCouponText.setText(intent.getIntExtra("totalCoupon", 0) + " Coupons Available");
        if (stateList != null) {
            stateSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, stateList));
        }
        if (categoryList != null) {
            categorySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryList));
        }

        Button applyCoupon = findViewById(R.id.apply_coupon);
        applyCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 counts as no choice. A missing list skips its check and later sends
                // an empty id.
                if (stateList != null && stateSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(CoupanOfferActivity.this, "Please Select Your State", Toast.LENGTH_SHORT).show();
                } else if (categoryList != null && categorySpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(CoupanOfferActivity.this, "Please Select Coupon Category", Toast.LENGTH_SHORT).show();
                } else {
                    new CouponOffer(true).execute();
                }
            }
        });

        Button noOffer = findViewById(R.id.no_offer);
        noOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOffer("", "", "");
                Toast.makeText(CoupanOfferActivity.this, "Offer Removed", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        // This first run happens while both spinners are still at position 0. It only shows how
        // many coupons and what discount those choices reach.
        new CouponOffer(false).execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Returns "" when the id array is absent or nothing is selected (position -1). Otherwise it
     * returns the id at the same index, e.g. position 2 picks ids[2].
     */
    private String selectedId(String[] ids, Spinner spinner) {
        return ids == null || spinner.getSelectedItemPosition() < 0 ? "" : ids[spinner.getSelectedItemPosition()];
    }

    /**
     * The coupon goes in as the normal offer; the registration, invitation and user discounts are not
     * given by a coupon.
     */
    private void setOffer(String couponId, String offerType, String discount) {
        // setOffer("", "", "") clears all six values. setOffer("4", "coupon", "50") stores coupon
        // 4 and a discount of 50, with the other three totals at "0" so only the coupon counts.
        GlobalVariables globalVariables = (GlobalVariables) getApplication();
        globalVariables.setCouponId(couponId);
        globalVariables.setOffertype(offerType);
        globalVariables.setTotalnormalOffer(discount);
        globalVariables.setTotalregidiscount(discount.isEmpty() ? "" : "0");
        globalVariables.setTotalinvitaiondiscount(discount.isEmpty() ? "" : "0");
        globalVariables.setTotaluserDscount(discount.isEmpty() ? "" : "0");
    }

    /**
     * Asks "couponoffer" for the offer of the chosen state and category that the user's cart reaches:
     * {"couponoffer":[{"amount","coupons"}]}.
     * With apply set, the offer is stored and the screen closes.
     */
    private class CouponOffer extends AsyncTask<String, Void, String> {
        /**
         * Decides whether onPostExecute only updates the text or also stores the offer and closes
         * the screen.
         */
        boolean apply;

        CouponOffer(boolean apply) {
            this.apply = apply;
        }

        @Override
        protected void onPreExecute() {
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            // Touches stay blocked until onPostExecute clears the flag, so apply cannot start
            // overlapping requests.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("state_id", selectedId(stateListId, stateSpinner)));
            params.add(new BasicNameValuePair("category_id", selectedId(categoryListId, categorySpinner)));
            params.add(new BasicNameValuePair("email", ((GlobalVariables) getApplication()).getEmailid()));
            // The ids and email travel url-encoded in the query string of a POST with an empty
            // body.
            String url = getString(R.string.url) + "couponoffer?" + URLEncodedUtils.format(params, "utf-8");
            try {
                return EntityUtils.toString(new DefaultHttpClient(new BasicHttpParams()).execute(new HttpPost(url)).getEntity());
            } catch (IOException e) {
                e.printStackTrace();
                // "" makes JSON parsing fail in onPostExecute, which then shows the "Something
                // Went Wrong" toast.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress bar and touch blocking are undone before parsing, so a failed parse
            // still leaves the screen usable.
            progressBar.setVisibility(View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            try {
                JSONObject offer = new JSONObject(result).getJSONArray("couponoffer").getJSONObject(0);
                // "#.##" keeps at most two decimals and drops trailing zeros: 120.0 shows as "120"
                // and 99.456 as "99.46".
                String amount = new DecimalFormat("#.##").format(offer.getDouble("amount"));
                int coupons = offer.getInt("coupons");
                totalCouponText.setText(coupons + " Coupons Available");
                offerText.setText(coupons > 0 ? "Get up to ₹" + amount + " off on your order" : "No Coupon Available");
                if (apply) {
                    if (coupons > 0) {
                        // The selected category's id is stored as the coupon id, with offer type
                        // "coupon" and the formatted amount as the discount; for example, spinner
                        // position 2 stores categoryListId[2].
                        setOffer(selectedId(categoryListId, categorySpinner), "coupon", amount);
                        Toast.makeText(CoupanOfferActivity.this, "Coupon Applied", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // On a zero-coupon answer nothing is stored and the screen stays open.
                        new SweetAlertDialog(CoupanOfferActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Sorry")
                                .setContentText("No Coupon Available")
                                .show();
                    }
                }
            } catch (JSONException e) {
                // Missing keys or a non-JSON answer, including the empty string from a failed
                // request, end here. In apply mode nothing is stored and the screen stays open.
                Toast.makeText(CoupanOfferActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
