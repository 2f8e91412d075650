/*
 * Fetches the coupon offer from the server's couponoffer endpoint on a background AsyncTask and
 * shows either a coupon count with the best saving or a no-offers message. onCreateView binds the
 * views and starts the task. onPreExecute shows the spinner, doInBackground posts the request and
 * returns the raw body, and onPostExecute parses the first couponoffer entry on the main thread.
 * An I/O failure and an unparsable reply both end in the same error text.
 */
package com.welravio.HomeModule.OfferModule;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welravio.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

/**
 * The offers screen: the coupon offers the server has (couponoffer: number of coupons, best saving).
 */
public class OfferFragment extends Fragment {

    TextView offerText;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer, container, false);
        offerText = view.findViewById(R.id.offer_text);
        progressBar = view.findViewById(R.id.progressBar_cyclic);
        // The endpoint name is appended directly to the base URL string resource, and a new task
        // runs each time the view is created.
        new OfferTask(getString(R.string.url) + "couponoffer").execute();
        return view;
    }

    private class OfferTask extends AsyncTask<String, Void, String> {
        private final String url;

        OfferTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            try {
                HttpResponse response = httpClient.execute(new HttpPost(url));
                return EntityUtils.toString(response.getEntity());
            } catch (IOException e) {
                e.printStackTrace();
                // An empty body makes new JSONObject throw in onPostExecute, so a network failure
                // ends in the same error text as a malformed reply.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The request can finish after the fragment has been detached, and returning here
            // skips touching its views.
            if (!isAdded()) {
                return;
            }
            progressBar.setVisibility(View.INVISIBLE);
            try {
                // For example, {"couponoffer":[{"coupons":3,"amount":149.75}]} shows "3 Coupons
                // Available" and "Save up to ₹149 on your order", because the int cast truncates
                // the amount; a coupons value of 0 shows the no-offers text instead.
                JSONObject offer = new JSONObject(result).getJSONArray("couponoffer").getJSONObject(0);
                int coupons = offer.getInt("coupons");
                if (coupons == 0) {
                    offerText.setText("No Offers Available Right Now");
                } else {
                    offerText.setText(coupons + " Coupons Available\nSave up to ₹" + (int) offer.getDouble("amount") + " on your order");
                }
            } catch (JSONException e) {
                offerText.setText("Something Went Wrong Please Try Again later!");
            }
        }
    }
}
