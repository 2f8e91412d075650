/*
 * Shows the images of one stored prescription and lets the user place an order for it. The
 * prescription id (P_id) and a comma-separated list of image URLs arrive as intent extras; each
 * URL becomes a clickable thumbnail that opens a larger popup. The order request sends a six-digit
 * random number together with P_id, and returnParsedJsonObjectStore reads the reply's "status". On
 * "prescription ordered", that number and the order type go into GlobalVariables before MyAddresss
 * opens. During the request the progress bar shows and the window ignores touches until a reply or
 * failure clears them; the AsyncTask path shares the randomNumber and jsonArray fields and the
 * same parser.
 */
package com.welravio.HomeModule.PrescriptionModule;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.welravio.Adapter.OrderListViewAdptor;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.CartModule.MyAddresss;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.model.ProductList;
import com.squareup.picasso.Picasso;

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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyStoreActivity extends AppCompatActivity {

    ListView listView;
    OrderListViewAdptor mAdpter;
    View view;
    TextView textVIewWithOutDiscointTotalPrice, textVIewTotalPrice,textViewSavePrice,state,
            city,country,pincode,username,address,mobileNo;
    String P_id,itemId,reason;
    /**
     * Written by returnParsedJsonObjectStore on each parse and read back by it straight after, so
     * it holds the "store" array of the latest reply that parsed.
     */
    JSONArray jsonArray,jsonArray1 = null;
    ProgressBar progressBar;
    LinearLayout ll,mainLinearLayout;

    ProgressDialog progressDialog;

    ArrayList<String> itemName;
    ArrayList<String> itemDscPrice;
    ArrayList<String> itemPrice;
    ArrayList<String> itemQuantity;
    ArrayList<String> itemImage;

    ProductList parsedObject;

    String emailid;
    String emailId = "",couponStatus = "";
    ImageView prescription_image;
    /**
     * Set just before each order request and read again in the success handler, so the value saved
     * to GlobalVariables is the one that was sent to the server.
     */
    int randomNumber = 0;

    String spinnerText = "";
    String[] uploadPrecaptionImage;

    Button cancelOrder,placeOrder;
    String imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store);

        progressBar = (ProgressBar) findViewById(R.id.progressBar_cyclic);

        cancelOrder = (Button) findViewById(R.id.cancelorder);

        Intent i = getIntent();

        // Both extras are required: getExtras() must be non-null, and a missing "Image" extra
        // leaves imageUrls null, so the split below throws and the screen never builds.
        P_id = i.getExtras().getString("P_id");

        imageUrls = i.getExtras().getString("Image");

        emailId = ((GlobalVariables) getApplication()).getEmailid();

        mainLinearLayout = (LinearLayout) findViewById(R.id.linearmain);
        // Cleared first so that the loop below is the only source of children in this container.
        mainLinearLayout.removeAllViews();

        // the extra holds a comma separated list of prescription image urls
         uploadPrecaptionImage = imageUrls.split(",");

        // One LayoutParams instance is shared by every thumbnail; each pass sets it to 400x600
        // with 20 px margins, so all images get the same size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One vertical wrapper per URL, for example "a.jpg,b.jpg" gives two wrappers with ids 0
        // and 1; the ll field ends up holding the last wrapper.
        for (int i1 = 0; i1 < uploadPrecaptionImage.length; i1++) {

            ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setId(i1);
            ll.setClickable(true);
            ImageView iv = new ImageView(this);
            String image = uploadPrecaptionImage[i1];
            // Spaces are percent-encoded for the thumbnail, while the popup below loads the
            // unmodified string.
            String thumbnailUrl = image.replaceAll(" ","%20");
            Picasso.with(this).load(thumbnailUrl).placeholder(R.drawable.noimage).into(iv);

            // The click handler captures this iteration's own image string, so each thumbnail
            // opens its own picture in the popup.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(MyStoreActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.pres_image_popup, null);
                    ImageView selectedImage = (ImageView) dialogView.findViewById(R.id.selectedImage);
                    selectedImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    Picasso.with(MyStoreActivity.this).load(image).placeholder(R.drawable.noimage).into(selectedImage);

                    // Positive Button
                    alertDialog2.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });


                    alertDialog2.setView(dialogView);
                    AlertDialog alert1 = alertDialog2.create();
                    // A transparent window background lets the inflated popup layout's own shape
                    // show instead of the default dialog frame.
                    alert1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The buttons exist only once the dialog is shown, so recolouring happens in
                    // onShow; BUTTON1 is the positive slot and BUTTON2 the negative slot, and both
                    // get white text.
                    alert1.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(final DialogInterface dialog) {
                            Button posButton = alert1.getButton(AlertDialog.BUTTON2);
                            posButton.setTextColor(Color.WHITE);
                            Button neuButton = alert1.getButton(AlertDialog.BUTTON1);
                            neuButton.setTextColor(Color.WHITE);

                        }
                    });
                    alert1.setCanceledOnTouchOutside(true);
                    alert1.show();

                }
            });
            params.width = 400;
            params.height = 600;
            params.setMargins(20, 20, 20, 20);
            iv.setLayoutParams(params);
            ll.addView(iv);
            mainLinearLayout.addView(ll);
        }

        // This final local shadows the emailId field so the anonymous listeners below can capture
        // it; all four navigation icons pass it on as the "email" extra.
        final String emailId = ((GlobalVariables) getApplication()).getEmailid();

        ((ImageView) findViewById(R.id.emp)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The profile screen opens only when an email is stored; with an empty email the
                // tap does nothing.
                if(!emailId.equals("")) {
                    Intent it = new Intent(MyStoreActivity.this, MyProfileActivity.class);
                    startActivity(it);
                }

            }
        });

        ((ImageView) findViewById(R.id.cloud)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The navigation icons all open MainActivity and differ only in the "index" extra
                // ("1", "0", "2", "10"); only the order and search icons also finish this screen.
                Intent it = new Intent(MyStoreActivity.this, MainActivity.class);
                it.putExtra("email",emailId);
                it.putExtra("index", "1");
                startActivity(it);

            }
        });

        ((ImageView) findViewById(R.id.homePage)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent it = new Intent(MyStoreActivity.this, MainActivity.class);
                it.putExtra("email",emailId);
                it.putExtra("index", "0");
                startActivity(it);

            }
        });

        ((ImageView) findViewById(R.id.myOrderFragment)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent it = new Intent(MyStoreActivity.this, MainActivity.class);
                it.putExtra("email",emailId);
                it.putExtra("index", "2");
               startActivity(it);
                finish();

            }
        });

        cancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Despite its id, this button triggers the stored-prescription order request
                // rather than cancelling anything.
                OrderStoredPrescription();

            }

        });

        ((ImageView) findViewById(R.id.search)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent it = new Intent(MyStoreActivity.this, MainActivity.class);
                it.putExtra("email",emailId);
                it.putExtra("index", "10");
               startActivity(it);
                finish();

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_store, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no action, so it never reaches the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    private void OrderStoredPrescription() {
        // Math.random() is in [0,1), so this yields 100000 to 999999, always six digits; for
        // example 0.5 gives 0.5*900000+100000 = 550000.
        randomNumber = (int) (Math.random() * 900000 + 100000);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonObject> call = apiService.orderStoredPrescription(String.valueOf(randomNumber),P_id);

        // Logs the full request URL, which carries the random number and P_id, before the call is
        // queued.
        System.out.println("AAAAAA" + call.request().url());

        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // Blocks all touches while the request runs; both onResponse and onFailure must clear the
        // flag, or the screen stays frozen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    // Expects a body like {"store":[{"status":"prescription ordered"}]}; a null
                    // body, a missing store array or a null return from the parser throws here and
                    // is caught below, so the spinner is still hidden.
                    if (returnParsedJsonObjectStore(response.body().toString()).getSlugName().equals("prescription ordered")) {

                        Intent intent = new Intent(MyStoreActivity.this, MyAddresss.class);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MyAddresss instance in the
                        // task instead of stacking a new one on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("MODE", 0);
                        ((GlobalVariables) getApplication()).setRandomno(String.valueOf(randomNumber));
                        ((GlobalVariables) getApplication()).setOrder("onlypre");
                        startActivity(intent);
                        finish();

                    }else {
                        // Any other status, including a server error message, only shows a toast
                        // and leaves the user on this screen to retry.
                        Toast.makeText(getApplicationContext(), "order Cancel", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the try/catch whether the order succeeded, was refused or threw, so
                // touch input always comes back after a reply.
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(MyStoreActivity.this, "Something Went Wrong Please Try Again Later! ", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

    }


    /**
     * Reads only element 0 of the "store" array and copies its "status" into the slug name. It
     * returns null when that element cannot be read, and a ProductList with no slug when only
     * "status" is missing.
     */
    private ProductList returnParsedJsonObjectStore(String result) {


        ProductList items = null;

        List<ProductList> productListList = new ArrayList<>();

        JSONObject mainJsonObject = null;

        try {

            mainJsonObject = new JSONObject(result);

            // optJSONArray returns null instead of throwing when "store" is absent, so the length
            // call on the next line throws a NullPointerException that these JSONException
            // handlers do not catch.
            jsonArray = mainJsonObject.optJSONArray("store");
            System.out.print(jsonArray.length());


        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {

            final JSONObject jsonObject = jsonArray.getJSONObject(0);
            // Created before the status is read, so a reply whose first element lacks "status"
            // still returns an object, just with its slug unset.
            items = new ProductList();

            items.setSlugName(jsonObject.getString("status"));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;

    }
    /**
     * Sends the same order request through Apache HttpClient on a background thread. The query
     * parameters are built in addLocationToUrl, and the reply is parsed by the activity's shared
     * parser in onPostExecute.
     */
    private class AsynDataClass3 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // The base URL comes from the string resource, and the endpoint name and query string
            // are appended to it.
            String url = addLocationToUrl(getString(R.string.url) + "order_storedprescription");
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());

            HttpPost post = new HttpPost(url);
            StringBuilder readResponse = new StringBuilder();
            Log.d("Store_url", url);
            // On ClientProtocolException or IOException the builder stays empty, so an empty
            // string is returned and parsed in onPostExecute.
            try {
                readResponse = inputStreamToString(client.execute(post).getEntity().getContent());
                System.out.println("Returned Json object hello " + readResponse.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return readResponse.toString();
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; it prepares a non-cancelable
            // ProgressDialog and, like the Retrofit path, shows the progress bar and blocks
            // touches.
            progressDialog = new ProgressDialog(MyStoreActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected void onPostExecute(String s) {

            // Unlike the Retrofit callback, this is not wrapped in a try block, so a null result
            // from the parser throws on the UI thread.
            if (returnParsedJsonObjectStore(s).getSlugName().equals("prescription ordered")) {

                 Intent intent = new Intent(MyStoreActivity.this, MyAddresss.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("MODE", 0);
                ((GlobalVariables) getApplication()).setRandomno(String.valueOf(randomNumber));
                ((GlobalVariables) getApplication()).setOrder("onlypre");
                startActivity(intent);
                finish();

            }else {
                Toast.makeText(getApplicationContext(), "order Cancel", Toast.LENGTH_SHORT).show();
            }
            progressBar.setVisibility(View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        /**
         * Appends "?" only when the URL does not already end with one, then adds URL-encoded pairs
         * joined by "&"; for example base + "order_storedprescription" becomes
         * "...order_storedprescription?r_no=523411&pre_id=17".
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            // Same 100000–999999 range as the Retrofit path; the cast here applies before the
            // offset is added, which gives the same six-digit result.
            randomNumber = (int) (Math.random() * 900000) + 100000;

            params.add(new BasicNameValuePair("r_no", String.valueOf(randomNumber)));
            params.add(new BasicNameValuePair("pre_id", P_id));


            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }
        /**
         * Concatenates lines without their line breaks, which is enough for a JSON reply; on a
         * read error it returns whatever was read so far.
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
}
