/*
 * Shows the signed-in retailer's cart as a stack of cards and lets the user change an item's
 * quantity. onCreateView starts AsynDataClass2, which posts the user's email to the cart endpoint.
 * returnParsedJsonObject turns the "cart" array into ProductList rows, and onPostExecute copies
 * them into parallel lists and builds one card per row inside mainlayout. Picking Edit on a card
 * stores the new quantity and the row's ids in shared fields, then starts AsynDataClass4. That
 * task sends them to the update endpoint and, on a "cart update" reply, restarts
 * RetailerWelcomActivity on index "1".
 */
package com.welravio.WholeSellerModule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.hselthFirst.ShipingInfoForRetailerActivity;
import com.welravio.Adapter.ListViewAdpater;
import com.welravio.Common.GlobalVariables;
import com.welravio.R;
import com.welravio.model.ProductList;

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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart screen for a retailer; the order of its cards and of its parallel lists both follow the
 * order of the server's "cart" array.
 */
public class RetailerCartFragmentFragment extends Fragment {
    TextView total, totalsize, totalamount;
    Button placeOrder, showOffer, cancelOffer;
    /**
     * Parallel lists rebuilt on each cart load, where position i in every list belongs to the i-th
     * card; productIds holds product_id and wholesalerIds holds wholesaler_id, copied from the
     * ProductList slots the parser puts them in.
     */
    ArrayList<String> itemName, itemQuantity, productIds, wholesalerIds, itemImage;
    ListViewAdpater mAdpter;
    /**
     * Parse targets kept as fields, so a response that fails to parse leaves the array from the
     * previous call in place and that older array is what gets read.
     */
    JSONArray jsonArray = null;
    JSONArray jsonArray1 = null;
    JSONArray jsonArray2 = null;
    LayoutInflater inflact;
    ListView listView;
    TextView textVIewTotalPrice, textVIewWithOutDiscointTotalPrice, textViewSavePrice, shipingchrage;
    LinearLayout mainlayout;
    ProductList parsedObject;
    String itemId;
    double totalCartPrice;
    double offerPrice;
    ProgressDialog progressDialog;
    String emailId = "";
    String email;
    LinearLayout shippingLayout;
    ProgressBar progressBar;
    String spinnerText = "";
    String imeino = "";
    String offerType = "";
    String[] stateArray, couponCategory, coupanId, stateArrayid;
    int totalpplycoupan;
    TextView totalchrg;
    TextView tx5, tx6;
    /**
     * Filled by the Edit dialog's OK handler just before AsynDataClass4 starts, and read by that
     * task's addLocationToUrl on its background thread; they always hold the most recent edit.
     */
    String p_id, w_id, qty, updateQty;
    LinearLayout sc;

    /**
     * Wholesaler firm of the card whose Remove label was tapped last.
     */
    String slugname;
    View view;
    Point p;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_retailer_cart, container, false);
        // Looked up before the task starts because AsynDataClass2.onPreExecute shows this bar
        // right away and would find null otherwise.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_cyclic);
        // The cart loads each time the view is created, so recreating the fragment fetches the
        // cart again and rebuilds every card.
        new AsynDataClass2().execute();

        placeOrder = (Button) view.findViewById(R.id.btnshp);
        mainlayout = (LinearLayout) view.findViewById(R.id.main);

        // Opens the shipping step with no extras, so that screen must find the order data by some
        // other means.
        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShipingInfoForRetailerActivity.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Loads the cart from the server and draws one card per item; it takes no parameters, and the
     * user's email comes from the application object.
     */
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The dialog is only configured here and never shown; the visible wait indicator is
            // the inline progressBar.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... arg0) {
            // Create Apache HttpClient
            HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());

            // Stops when the fragment is detached, because getActivity() is needed for the base
            // URL and the email.
            if (getActivity() == null) {
                return "";
            }
            String url_select_1 = getActivity().getString(R.string.url) + "retailercartshow";
            String new_url_select = addLocationToUrl(url_select_1);

            System.out.println("hello" + new_url_select);

            // A POST with an empty body; the only parameter travels in the query string.
            HttpPost httppost = new HttpPost(new_url_select);

            String jsonResult = "";

            HttpResponse response;
            try {

                response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                // The body is joined into one string so that the JSON parser receives the whole
                // document.
                jsonResult = (inputStreamToString(entity.getContent())).toString();
                System.out.println("Returned Json object hello " + jsonResult.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // On any protocol or I/O failure this is still "", which later yields an empty list
            // and so no cards.
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String result) {
            // The response may arrive after the fragment has detached, and every view built below
            // needs a live Activity.
            if (getActivity() == null) {
                return;
            }
            // New lists for every load, so indexes captured by the Edit listeners refer to this
            // load's rows only.
            itemName = new ArrayList<String>();
            itemQuantity = new ArrayList<String>();
            wholesalerIds = new ArrayList<>();
            productIds = new ArrayList<>();
            itemImage = new ArrayList<>();

            // Parsing the Returned Json Object
            List<ProductList> productLists = returnParsedJsonObject(result);

            // Hidden before the emptiness check so that an empty or failed load also stops the
            // spinner.
            progressBar.setVisibility(View.INVISIBLE);
            // With no rows, nothing is added to mainlayout and any cards already there stay as
            // they are.
            if (productLists.size() > 0) {

                // Fills the parallel lists in the same order as productLists, which keeps index i
                // in step with card i built below.
                for (ProductList pl : productLists) {
                    // Adding Values into ArrayList from productList Class
                    itemId = pl.getItemId();
                    itemName.add(pl.getItemName());
                    itemQuantity.add(pl.getQuantity());
                    productIds.add(pl.getItemActualPrice());
                    wholesalerIds.add(pl.getItemPriceAfterDiscount());
                    itemImage.add(pl.getProductImage());
                    Double.parseDouble(pl.getItemPriceAfterDiscount());
                }

                // The icon font is loaded once from assets and shared by every card's label and
                // icon views.
                Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");


                // Each card is a vertical layout holding, in order: a row with name, quantity and
                // wholesaler firm, a 1px divider, and the Remove/Edit bar.
                for (int i = 0; i < productLists.size(); i++) {

                    // Card for one item; the field mainlayout, spelled with a lowercase l, is the
                    // XML container that receives every card.
                    final LinearLayout mainLayout = new LinearLayout(getActivity());
                    mainLayout.setBackgroundResource(R.drawable.layout);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params3.setMargins(0, 0, 0, 20);
                    mainLayout.setLayoutParams(params3);
                    mainLayout.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout linForTwoLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams paramForTwoLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linForTwoLayout.setLayoutParams(paramForTwoLayout);
                    linForTwoLayout.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout firstLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // This left margin of 10 also becomes the margin of the quantity and
                    // wholesaler rows, because both reuse params2.
                    params2.setMargins(10, 0, 0, 0);
                    firstLayout.setLayoutParams(params2);
                    firstLayout.setOrientation(LinearLayout.VERTICAL);

                    final TextView txNames = new TextView(getActivity());
                    LinearLayout.LayoutParams paramtx3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    txNames.setText(productLists.get(i).getItemName());
                    txNames.setTextSize(12);
                    txNames.setLayoutParams(paramtx3);
                    firstLayout.addView(txNames);


                    LinearLayout qtyLay = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params4.setMargins(0, 0, 0, 0);
                    qtyLay.setLayoutParams(params2);
                    qtyLay.setOrientation(LinearLayout.HORIZONTAL);
                    firstLayout.addView(qtyLay);

                    final TextView tx3 = new TextView(getActivity());
                    tx3.setText("Qty :- ");
                    tx3.setTextSize(10);
                    tx3.setLayoutParams(paramtx3);
                    qtyLay.addView(tx3);

                    final TextView txqty = new TextView(getActivity());
                    // Shown as text exactly as the server sent it; the Edit dialog reads this view
                    // to prefill its input.
                    txqty.setText(productLists.get(i).getQuantity());
                    txqty.setTextSize(10);
                    txqty.setLayoutParams(paramtx3);
                    qtyLay.addView(txqty);

                    LinearLayout wholesArelay = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params9.setMargins(0, 0, 0, 0);
                    wholesArelay.setLayoutParams(params2);
                    wholesArelay.setOrientation(LinearLayout.HORIZONTAL);
                    firstLayout.addView(wholesArelay);

                    final TextView tx30 = new TextView(getActivity());
                    tx30.setTypeface(iconFont);
                    tx30.setText("WholeSeller   -:");
                    tx30.setTextSize(10);
                    tx30.setLayoutParams(paramtx3);
                    wholesArelay.addView(tx30);


                    // Visible firm name; this local variable hides the field of the same name.
                    final TextView tx5 = new TextView(getActivity());
                    tx5.setText(productLists.get(i).getSlugName());
                    tx5.setTextSize(10);
                    tx5.setLayoutParams(paramtx3);
                    wholesArelay.addView(tx5);

                    // Never attached to a layout; it only carries the firm name so that the Remove
                    // listener can read it.
                    final TextView txunuslug = new TextView(getActivity());
                    txunuslug.setText(productLists.get(i).getSlugName());
                    txunuslug.setTextSize(10);

                    linForTwoLayout.addView(firstLayout);
                    mainLayout.addView(linForTwoLayout);


                    final TextView line = new TextView(getActivity());
                    // A full-width line one pixel tall; the colour #50000000 is black with partial
                    // alpha.
                    LinearLayout.LayoutParams paramsline = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    paramsline.setMargins(0, 6, 0, 0);
                    line.setBackgroundColor(Color.parseColor("#50000000"));
                    line.setLayoutParams(paramsline);
                    mainLayout.addView(line);

                    // Remove / edit bar
                    LinearLayout barlayForaddRemoveSymbol = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams paramsbaraddlay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsbaraddlay.setMargins(0, 0, 0, 0);
                    barlayForaddRemoveSymbol.setPadding(0, 7, 0, 7);
                    barlayForaddRemoveSymbol.setLayoutParams(paramsbaraddlay);
                    barlayForaddRemoveSymbol.setOrientation(LinearLayout.HORIZONTAL);

                    TextView iconText = new TextView(getActivity());
                    iconText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    iconText.setGravity(Gravity.RIGHT);
                    iconText.setTypeface(iconFont);
                    iconText.setPadding(0, 3, 0, 0);
                    iconText.setText(R.string.fa_remove);
                    barlayForaddRemoveSymbol.addView(iconText);
                    TextView removeTextSymbol = new TextView(getActivity());
                    removeTextSymbol.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    removeTextSymbol.setGravity(Gravity.LEFT);
                    removeTextSymbol.setText(" Remove");
                    barlayForaddRemoveSymbol.addView(removeTextSymbol);

                    final TextView line1 = new TextView(getActivity());
                    LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                    params5.setMargins(0, 0, 0, 0);
                    line1.setBackgroundColor(Color.parseColor("#50000000"));
                    line1.setLayoutParams(params5);
                    barlayForaddRemoveSymbol.addView(line1);

                    // Edit
                    TextView editTextSymbol = new TextView(getActivity());
                    editTextSymbol.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    editTextSymbol.setGravity(Gravity.RIGHT);
                    editTextSymbol.setPadding(0, 3, 0, 0);
                    editTextSymbol.setTypeface(iconFont);
                    editTextSymbol.setText(R.string.fa_edit);
                    barlayForaddRemoveSymbol.addView(editTextSymbol);

                    TextView iconText1 = new TextView(getActivity());
                    iconText1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

                    iconText1.setText(" Edit");
                    iconText1.setGravity(Gravity.LEFT);
                    barlayForaddRemoveSymbol.addView(iconText1);
                    // Copied into a final local so the listener can read this row's entries from
                    // wholesalerIds and productIds later.
                    final int index = i;
                    // Only the " Edit" label responds to taps; the icon cell next to it has no
                    // listener.
                    iconText1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LayoutInflater li = LayoutInflater.from(getActivity());
                            // The dialog content is the R.layout.primocode layout, and
                            // editTextDialogUserInput in it is used as the quantity field.
                            View promptsView = li.inflate(R.layout.primocode, null);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);

                            alertDialogBuilder.setView(promptsView);

                            final EditText userInput = (EditText) promptsView
                                    .findViewById(R.id.editTextDialogUserInput);
                            // Prefills the current quantity, so pressing OK without editing
                            // resends that same value.
                            userInput.setText(txqty.getText().toString());
                            // set dialog message
                            alertDialogBuilder
                                    .setCancelable(false)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // The fields must be set before execute(), because
                                                    // AsynDataClass4 builds its URL from them. Text is
                                                    // sent as typed: entering 3 on row 0 sends quan=3
                                                    // together with that row's product_id and
                                                    // wholesaler_id.
                                                    qty = userInput.getText().toString();
                                                    w_id = wholesalerIds.get(index);
                                                    p_id = productIds.get(index);

                                                    new AsynDataClass4().execute();

                                                }
                                            })
                                    .setNegativeButton("Cancel",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Cancelling sends nothing, and the shared fields
                                                    // keep their previous values.
                                                    dialog.cancel();
                                                }
                                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setTitle("Change Quantity");
                            alertDialog.show();
                        }

                    });
                    removeTextSymbol.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Captured on tap, before the dialog opens, so it names the row the
                            // user chose.
                            slugname = txunuslug.getText().toString();

                            // Warning dialog with two buttons; both close the dialog, and slugname
                            // keeps the chosen firm.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("Are You Sure Delete Your Item ?")
                                    .setContentText("Won't be able to recover this file!")
                                    .setCancelText("No,cancel !")
                                    .setConfirmText("Yes,delete it!")
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            //user canceled the dialog
                                            sDialog.cancel();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();

                        }
                    });
                    mainLayout.addView(barlayForaddRemoveSymbol);
                    // Cards are appended, so they appear in server order below anything already in
                    // the container.
                    mainlayout.addView(mainLayout);
                    // Same conversion as in the first loop; a price string that is not a number
                    // throws NumberFormatException here.
                    Double.parseDouble(productLists.get(i).getItemPriceAfterDiscount());


                }

            }

        }

        // Reads the whole input stream into a string
        private StringBuilder inputStreamToString(InputStream is) {
            // Lines are appended with no separator, so "a\nb" becomes "ab", which JSON parsing
            // accepts.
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

        /*
        This Function Creates the Url, Which has to be Called,
        */
        protected String addLocationToUrl(String url) {

            // Makes sure a single "?" sits between the path and the encoded parameters.
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            // The email comes from the application-wide GlobalVariables; format() URL-encodes it
            // as UTF-8 into "email=…".
            params.add(new BasicNameValuePair("email", (((GlobalVariables) (getActivity()).getApplication()).getEmailid())));
            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;

            return url;
        }
    }

    /**
     * Sends one quantity change to the server and, on success, restarts the retailer home screen
     * so the cart is reloaded there.
     */
    private class AsynDataClass4 extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... arg0) {
            // Create Apache HttpClient
            HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());

            // Same detach guard as the load task; an empty result then shows the error dialog if
            // the fragment is still attached.
            if (getActivity() == null) {
                return "";
            }
            // Update endpoint; the parameters are added by this class's own addLocationToUrl,
            // which also sends the ids and the quantity.
            String url_select_1 = getActivity().getString(R.string.url) + "retailercart";
            String new_url_select = addLocationToUrl(url_select_1);

            System.out.println("New Url " + new_url_select);

            HttpPost httppost = new HttpPost(new_url_select);

            String jsonResult = "";

            HttpResponse response;
            try {

                response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                jsonResult = (inputStreamToString(entity.getContent())).toString();
                System.out.println("Returned Json object hello " + jsonResult.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null) {
                return;
            }
            // Parsing the returned json object
            String parsedObject = returnParsedJsonObjectUpdate(result);


            // Only the exact text "cart update" counts as success; anything else, including an
            // empty reply, shows the error dialog.
            if (parsedObject.equals("cart update")) {
                Intent in = new Intent(getActivity(), RetailerWelcomActivity.class);
                // The home screen receives the registration id and index "1"; the current Activity
                // finishes, so Back does not return to the old cart.
                in.putExtra("registartion", ((GlobalVariables) getActivity().getApplication()).getRegistrationId());
                in.putExtra("index", "1");
                startActivity(in);
                getActivity().finish();

            } else {

                // Network failures and server refusals both end up here, with the same message.
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Authentication Failed")
                        .setContentText("Some Error Found,Please Try Again")
                        .show();

            }
        }

        // Reads the whole input stream into a string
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

        /*
        This Function Creates the Url, Which has to be Called,
        */
        protected String addLocationToUrl(String url) {

            // Parameters go out in this order: email, p_id, w_id, quan. For example p_id=12,
            // w_id=5 and quan=3 give "…retailercart?email=…&p_id=12&w_id=5&quan=3".
            if (!url.endsWith("?")) url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("email", (((GlobalVariables)(getActivity()).getApplication()).getEmailid())));
            // A null value from a field that was never set is still passed to BasicNameValuePair.
            params.add(new BasicNameValuePair("p_id", p_id));
            params.add(new BasicNameValuePair("w_id", w_id));
            params.add(new BasicNameValuePair("quan", qty));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;

            return url;
        }
    }

    // Parsing JSON Object
    private List<ProductList> returnParsedJsonObject(String result) {

        // Expects an object with a "cart" array; optJSONArray returns null when the key is missing
        // or is not an array.
        JSONObject resultObject = null;
        List<ProductList> returnList = new ArrayList<ProductList>();

        try {
            resultObject = new JSONObject(result);
            // Stored in the shared field, so a JSONException on the line above leaves the array
            // from an earlier call.
            jsonArray = resultObject.optJSONArray("cart");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonArray != null && jsonArray.length() > 0) {

            try {

                // Every entry must have "status"; an entry whose status is "cart empty" is
                // skipped, so [{"status":"cart empty"}] yields an empty list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonData = jsonArray.getJSONObject(i);
                    String getStatus = jsonData.getString("status");
                    if (getStatus.equals("cart empty")) {

                    } else {
                        // The setters are reused with these keys: product_id goes into the
                        // actual-price slot and wholesaler_id into the discounted-price slot, and
                        // onPostExecute reads them back from the same slots.
                        ProductList ld = new ProductList();
                        ld.setItemName(jsonData.getString("name"));
                        ld.setItemActualPrice(jsonData.getString("product_id"));
                        ld.setItemPriceAfterDiscount(jsonData.getString("wholesaler_id"));
                        ld.setQuantity(jsonData.getString("quan"));
                        ld.setSlugName(jsonData.getString("wholesaler_firm"));

                        returnList.add(ld);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return returnList;
    }

    /**
     * Extracts the server's message from an update reply: it reads "msg" from the first element of
     * the "cart" array.
     */
    private String returnParsedJsonObjectUpdate(String result) {

        JSONObject resultObject = null;

        try {
            resultObject = new JSONObject(result);
            // A reply without a "cart" array leaves jsonArray2 null on the first call, or keeps
            // the array from an earlier reply.
            jsonArray2 = resultObject.optJSONArray("cart");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String getStatus = "";
        if (jsonArray2 == null) {
            return getStatus;
        }
        try {
            // An empty array makes getJSONObject(0) throw; that is caught, and the result stays
            // "".
            JSONObject jsonData = jsonArray2.getJSONObject(0);
            getStatus = jsonData.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getStatus;
    }


    /**
     * Three offer-choice labels, in the order coupon offer, purchase offer, no offer.
     */
    final CharSequence[] colors_radio = {"Coupon Offer", "Purchase Offer", "Don't want Offer"};

}
