/*
 * Shows the signed-in user's stored prescriptions in a vertical list and places an order for the
 * selected one. onCreate starts getPrescriptionImages, which fetches the user's records by email
 * through the Retrofit client, keeps those of type "prescription", marks the first as selected and
 * hands the list to SavedPrescriptionAdapter. A call to sendImageDetail arms the proceed button.
 * The button runs OrderStoredPrescription, which sends a fresh six-digit number with the
 * prescription id; on a "prescription ordered" status it stores the number and an order kind in
 * GlobalVariables and opens MyAddresss. While a request runs, a spinner shows and the window
 * ignores touches. AsyncTask classes repeat the list load and the order over Apache HttpClient,
 * and uploadImage posts the chosen image Base64-encoded.
 */
package com.welravio.HomeModule.PrescriptionModule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.hselthFirst.OfferActivity;
import com.welravio.Common.DataBaseHandler;
import com.welravio.Common.GlobalVariables;
import com.welravio.Common.Request;
import com.welravio.Common.RequestHandler;
import com.welravio.HomeModule.CartModule.MyAddresss;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.model.ProductList;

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
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the shared state for every path: the adapter is built with it, and the
 * selection, the record lists and the order number all live in its fields.
 */
public class SavedPrescriptionActivity extends AppCompatActivity {

    private RecyclerView mySavedPreRecyclerView;
    /**
     * Both parsers use this field. Each parse overwrites it, and optJSONArray sets it to null when
     * the key is absent. If the response text itself fails to parse, the assignment is skipped and
     * the array from an earlier parse stays in place.
     */
    JSONArray jsonArray;
    List<SavedPrescriptionModel> savedPrescriptionModelList = new ArrayList<>();
    JSONArray jsonArray1 = null;
    /**
     * refreshItemPre is static and reaches the adapter only through this field, so it acts on the
     * adapter most recently set by a list load. It must not be called before a load has assigned
     * it.
     */
    private static SavedPrescriptionAdapter savedPrescriptionAdapter;
    String imagePre;
    ImageView imageViewPres;
    String itemId;
    Bitmap bitmap;
    /**
     * Read once in onCreate. It is the key for the list request and is sent as the email parameter
     * of the upload.
     */
    String emailId = "";
    private DataBaseHandler db;
    private LinearLayout linearLayout;
    /**
     * Holds every parsed record, of any type. The loaders replace it on each response.
     */
    List<SavedPrescriptionModel> listold = new ArrayList<>();
    /**
     * Holds only the "prescription" records and is the list the adapter shows. The shown code
     * never clears it before adding, so a second load appends to the rows already present.
     */
    List<SavedPrescriptionModel> list = new ArrayList<>();
    private TextView prescription_saved;
    private Button ProceedBtn;
    ProgressDialog progressDialog;
    String pres_id;
    ProgressBar progressBar;
    /**
     * Sent as the upload's "store" parameter. "0" sends the user to OfferActivity after the
     * upload; any other value shows a success dialog instead.
     */
    String uploadstatus="0";
    /**
     * Order reference from 100000 to 999999, regenerated for each order or upload and copied into
     * GlobalVariables on success. Math.random() = 0.0 gives 100000; a value just under 1.0 gives
     * 999999.99…, which the int cast truncates to 999999.
     */
    int randomNumber = 0;
    /**
     * Taken from the launching intent's "nav" extra. Only "from cart" selects the "fullorder"
     * kind; any other value gives "onlypre".
     */
    String nav="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView, so the layout is first drawn without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_saved_prescription);
        // getPrescriptionImages uses progressBar at once, so this lookup has to come before that
        // call.
        progressBar = (ProgressBar) findViewById(R.id.progressBar_cyclic);
        emailId=((GlobalVariables) getApplication()).getEmailid();
        nav=getIntent().getStringExtra("nav");
        mySavedPreRecyclerView=(RecyclerView)findViewById(R.id.saved_pre_recycleview);
        prescription_saved=(TextView)findViewById(R.id.preTotal_saved);
        ProceedBtn=(Button)findViewById(R.id.proceed_btn);

        // enqueue returns immediately and Retrofit on Android delivers its callbacks later on the
        // main thread. The layout manager set below is therefore already in place when the
        // response attaches the adapter.
        getPrescriptionImages();

        // Rows stack vertically, one prescription per row.
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mySavedPreRecyclerView.setLayoutManager(layoutManager);

    }
     /**
      * Redraws only rows prev and position instead of rebinding the whole list. Change animations
      * are turned off when the adapter is set, so these rows redraw without a cross-fade.
      */
     public static void refreshItemPre(int prev,int position) {
        savedPrescriptionAdapter.notifyItemChanged(prev);
        savedPrescriptionAdapter.notifyItemChanged(position);
    }





    // Remembers the chosen prescription and arms the proceed button to order it
    public void sendImageDetail(String imgname,String preId){
        imagePre=imgname;
        // The value passed as preId is what OrderStoredPrescription sends as pres_id. Each call
        // replaces the click listener, so the latest selection is the one ordered.
        pres_id=preId;
        ProceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderStoredPrescription();
            }
        });
    }

    private void OrderStoredPrescription() {
        // A new number is drawn for every press of the proceed button, so a retried order gets a
        // different reference.
        randomNumber = (int) (Math.random() * 900000 + 100000);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The button gets this listener only in sendImageDetail, so pres_id has been set by the
        // time this runs.
        Call<JsonObject> call = apiService.orderStoredPrescription(String.valueOf(randomNumber),pres_id);
        // The request URL, including the query, goes to standard output.
        System.out.println("AAAAAA" + call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // Touches are blocked until one of the callbacks clears the flag, which keeps the user
        // from placing a second order while this one is pending.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    // A non-success HTTP response gives a null body, and an unexpected shape makes
                    // the parser throw. In either case the exception lands in the catch below, no
                    // screen opens, and the window is still unblocked afterwards.
                    ProductList orderStatus = returnParsedJsonObjectStore(response.body().toString());
                    // The status must match this text exactly, including case and the space;
                    // anything else counts as a cancelled order.
                    if(orderStatus.getSlugName().equals("prescription ordered"))
                    {
                        // Both branches write the number and the order kind to GlobalVariables
                        // before the next screen starts. They differ only in the kind: "fullorder"
                        // when arriving from the cart, "onlypre" otherwise.
                        if(nav.equals("from cart")) {
                            Intent intent = new Intent(SavedPrescriptionActivity.this, MyAddresss.class);
                            // If MyAddresss is already in the task, CLEAR_TOP removes the
                            // activities above it and SINGLE_TOP hands the intent to that existing
                            // instance instead of creating a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("MODE", 0);
                            ((GlobalVariables) getApplication()).setRandomno(String.valueOf(randomNumber));
                            ((GlobalVariables) getApplication()).setOrder("fullorder");
                            startActivity(intent);
                            // finish() removes this screen, so Back from the address screen does
                            // not return to the prescription list.
                            finish();
                        }
                        else {
                            Intent intent = new Intent(SavedPrescriptionActivity.this, MyAddresss.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("MODE", 0);
                            ((GlobalVariables) getApplication()).setRandomno(String.valueOf(randomNumber));
                            ((GlobalVariables) getApplication()).setOrder("onlypre");
                            startActivity(intent);
                            finish();
                        }
                    }
                    else {
                        // Shown for any status other than the success text; the user stays on this
                        // screen and can press the button again.
                        Toast.makeText(getApplicationContext(),"order Cancel",Toast.LENGTH_SHORT).show();
                    }
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success, a non-matching status or a caught exception. The spinner
                // and touch blocking are released in every case except when onFailure runs
                // instead.
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(SavedPrescriptionActivity.this, "Something Went Wrong Please Try Again Later! ", Toast.LENGTH_SHORT).show();
                // The network-failure path releases the same spinner and touch blocking as
                // onResponse, so the screen never stays frozen.
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }
    /**
     * Turns an order response into a ProductList whose slug name is store[0].status. For example,
     * {"store":[{"status":"prescription ordered"}]} yields a slug of "prescription ordered". An
     * empty store array makes getJSONObject(0) throw a JSONException, which is caught here, and
     * null is returned.
     */
    private ProductList returnParsedJsonObjectStore(String result) {

        List<ProductList> searchList = new ArrayList<ProductList>();

        JSONObject resultObject = null;

        try {
            resultObject = new JSONObject(result);
            // If "store" is missing, the field becomes null. The length call then throws a
            // NullPointerException, which the JSONException handler does not catch, so it reaches
            // the caller.
            jsonArray = resultObject.optJSONArray("store");
            System.out.print(jsonArray.length()+"");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProductList pro = null;




        try {
            // Only the first element is read; any further entries in "store" are ignored.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            pro = new ProductList();
            pro.setSlugName(jsonObject.getString("status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pro;

    }


    private void getPrescriptionImages() {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The user's email is the only request argument; the server answers with every stored
        // record for that user.
        Call<JsonObject> call = apiService.getPrescriptionImages(emailId);
        System.out.println("AAAAAA"+call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {
                    // The response JsonObject is turned back into text so the org.json parser
                    // below can read it.
                    listold = returnParsedJsonObject(response.body().toString());
                    for (int j = 0; j < listold.size(); j++) {
                        // Records of other types are dropped here. For three records typed
                        // prescription, invoice and prescription, list gains two rows.
                        if (listold.get(j).getType().equals("prescription")) {
                            list.add(listold.get(j));
                        }
                    }

                    // The first row is preselected only when at least one prescription exists. An
                    // empty list gives the adapter no rows and a count of 0.
                    if(list.size()!=0)
                    {
                        list.get(0).setSelected(1);
                    }
                    // The adapter is created only after list is filled, and the static field is
                    // updated so refreshItemPre targets this new adapter.
                    savedPrescriptionAdapter=new SavedPrescriptionAdapter(list,SavedPrescriptionActivity.this);
                    mySavedPreRecyclerView.setAdapter(savedPrescriptionAdapter);
                    ((SimpleItemAnimator) mySavedPreRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    savedPrescriptionAdapter.notifyDataSetChanged();
                    // Two spaces separate count and label; three prescriptions display as "3
                    // Saved Prescription".
                    prescription_saved.setText(list.size() + "  Saved Prescription");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // The failure message goes to standard output before the user sees the generic
                // toast.
                System.out.println("AAAAAA"+t.getMessage());
                Toast.makeText(SavedPrescriptionActivity.this, "Something Went Wrong Please Try Again Later! ", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Builds one model per pre_detail entry from its pre_id, user_image and type fields. An entry
     * missing any of them makes getString throw; that entry is skipped and the loop continues. A
     * response without pre_detail shows "No Record" and returns an empty list.
     */
    private List<SavedPrescriptionModel> returnParsedJsonObject(String result) {

        List<SavedPrescriptionModel> searchList = new ArrayList<SavedPrescriptionModel>();

        JSONObject resultObject = null;

        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("pre_detail");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SavedPrescriptionModel pro = null;

        if(jsonArray==null)
        {
            // Only the toast appears; the caller still receives an empty list and shows a count of
            // 0.
            Toast.makeText(this, "No Record", Toast.LENGTH_SHORT).show();
        }
        else {
            for (int i = 0; i < jsonArray.length(); ++i) {

                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A fresh model per entry keeps earlier list entries from being overwritten.
                    pro = new SavedPrescriptionModel();
                    pro.setId(jsonObject.getString("pre_id"));
                    pro.setImgname(jsonObject.getString("user_image"));
                    pro.setType(jsonObject.getString("type"));
                    searchList.add(pro);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
        return searchList;

    }





    /**
     * Compresses the bitmap to JPEG at quality 25 out of 100 and returns it as Base64 text.
     * Base64.DEFAULT wraps the output into lines, and hashMapToUrl later percent-encodes those
     * line breaks along with every '+', '/' and '='.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 25, baos);
        byte[] imageBytes = baos.toByteArray();
        System.out.println("bytesss...... "+imageBytes);
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        System.out.println("hello byte "+encodedImage);
        return encodedImage;
    }

    /**
     * Decodes the image at the imagePre URL into the bitmap field, then starts UploadImage with
     * it. imagePre is the image name last passed to sendImageDetail.
     */
    private void uploadImage() {

        try {
            URL url=new URL(imagePre);
            bitmap=BitmapFactory.decodeStream(url.openConnection().getInputStream());
        } catch (IOException e) {
            System.out.println(e);

        }


        // Local AsyncTask: the location query and the encoded image are built off the main thread,
        // and the outcome is handled back on it.
        class UploadImage extends AsyncTask<Bitmap, Void, String> {
            ProgressDialog loading;
            RequestHandler rh = new RequestHandler();




            /**
             * Adds a '?' if needed, then the form-encoded pairs email, r_no and store, in that
             * order. For example, a base ending in "prescription_upload" becomes
             * "prescription_upload?email=…&r_no=482913&store=0".
             */
            protected String addLocationToUrl(String url) {
                if (!url.endsWith("?"))
                    url += "?";
                // The number is written to the activity field, so onPostExecute stores the same
                // reference that was sent.
                randomNumber = (int) (Math.random() * 900000 + 100000);
                List<NameValuePair> params = new LinkedList<NameValuePair>();

                params.add(new BasicNameValuePair("email",emailId));
                params.add(new BasicNameValuePair("r_no", String.valueOf(randomNumber)));
                params.add(new BasicNameValuePair("store", uploadstatus));

                String paramString = URLEncodedUtils.format(params, "utf-8");

                url += paramString;
                return url;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The fourth argument makes the dialog indeterminate and the fifth lets the user
                // cancel it.
                loading = ProgressDialog.show(SavedPrescriptionActivity.this, "Uploading Image", "Please wait...", true, true);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // The branch depends only on uploadstatus, not on the server's reply s. An empty
                // result after an IOException therefore takes the same path as a successful
                // upload.
                if(uploadstatus.equals("0"))
                {
                    // The amount is cleared before OfferActivity starts, so the order kind
                    // "onlypre" is recorded without a leftover amount.
                    Intent intent=new Intent(SavedPrescriptionActivity.this,OfferActivity.class);
                    ((GlobalVariables)SavedPrescriptionActivity.this.getApplication()).setAmount("");
                    ((GlobalVariables)SavedPrescriptionActivity.this.getApplication()).setRandomno(String.valueOf(randomNumber));
                    ((GlobalVariables)SavedPrescriptionActivity.this.getApplication()).setOrder("onlypre");
                    startActivity(intent);
                }
                else {
                    ((GlobalVariables)SavedPrescriptionActivity.this.getApplication()).setRandomno(String.valueOf(randomNumber));
                    SweetAlertDialog pDialog = new SweetAlertDialog(SavedPrescriptionActivity.this,SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("Congratulation");
                    pDialog.setContentText("Your Prescription Store Upload Successfully");
                    // The dialog can be closed only with its confirm button, which is what opens
                    // MainActivity.
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent=new Intent(SavedPrescriptionActivity.this,MainActivity.class);
                            intent.putExtra("email",emailId);
                            // MainActivity receives the user's email and the index "0" as string
                            // extras.
                            intent.putExtra("index","0");
                            startActivity(intent);
                        }
                    });
                    pDialog.show();


                }

                // The loading dialog is dismissed after the next screen or the success dialog has
                // been started.
                loading.dismiss();
            }

            @Override
            protected String doInBackground(Bitmap... params) {
                Bitmap bitmap = params[0];
                String uploadImage = getStringImage(bitmap);
                String uploadImage1 = getStringImage(bitmap);

                String uploadUrl = addLocationToUrl(getString(R.string.url)+ "prescription_upload");

                HashMap<String,String> data = new HashMap<>();
                data.put("image", uploadImage1);

                System.out.println("RRRRRRRRRRRR"+uploadUrl);
                System.out.println("RRRRRRRRRRRR"+imagePre);
                System.out.println("RRRRRRRRRRRR"+data);

                try {
                    String postData=hashMapToUrl(data);
                    String result = Request.post(uploadUrl, postData);
                    System.out.println("Sendata "+uploadUrl+postData);
                    System.out.println("Response "+result);

                    // The raw server reply is handed to onPostExecute; on an IOException an empty
                    // string is returned instead.
                    return result;
                } catch (IOException e) {
                    e.printStackTrace();
                    return "";
                }

            }
        }

        UploadImage ui = new UploadImage();
        // execute() runs the task on AsyncTask's default serial executor, one task at a time
        // across the app.
        ui.execute(bitmap);
    }

    /**
     * Loads the saved list with an Apache HttpClient POST instead of Retrofit, sending user_email
     * on the query string. onPostExecute filters and selects rows exactly as the Retrofit callback
     * does.
     */
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            // The key here is user_email, while the upload uses email.
            params.add(new BasicNameValuePair("user_email",emailId));
            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... params) {
            String url = addLocationToUrl(getString(R.string.url) + "prescription_images");
            System.out.println("Returned Jsoeeeen object hello " + url.toString());
            // Default parameters: no timeouts are set here, so the request waits as long as the
            // client's defaults allow.
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpPost request = new HttpPost(url);
            String content = "";

            try {
                HttpResponse response = client.execute(request);
                content = inputStreamToString(response.getEntity().getContent()).toString();
                System.out.println("Returned Json object hello " + content.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // On a network error content stays empty. Parsing "" then throws inside
            // returnParsedJsonObject, where it is caught, and the result depends on the array left
            // over from an earlier parse.
            return content;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SavedPrescriptionActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            // Progress is shown with the spinner and touch blocking, the same as in the Retrofit
            // path.
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected void onPostExecute(String result) {
            listold = returnParsedJsonObject(result);

            for(int j=0;j<listold.size();j++) {
                if(listold.get(j).getType().equals("prescription")){
                    list.add(listold.get(j));
                }}
            // The window is unblocked before the adapter is rebuilt, and that order has no effect
            // on the result.
            progressBar.setVisibility(View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            if(list.size()!=0)
            {

                list.get(0).setSelected(1);
            }
            savedPrescriptionAdapter=new SavedPrescriptionAdapter(list,SavedPrescriptionActivity.this);
            mySavedPreRecyclerView.setAdapter(savedPrescriptionAdapter);
            ((SimpleItemAnimator) mySavedPreRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            savedPrescriptionAdapter.notifyDataSetChanged();
            prescription_saved.setText(list.size()+"  Saved Prescription");

        }



        /**
         * readLine drops line terminators, so multi-line replies are joined without newlines. JSON
         * parses the same either way.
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
     * Places the stored-prescription order over Apache HttpClient, sending r_no and pre_id as
     * query parameters to order_storedprescription. onPostExecute applies the same status check
     * and navigation as the Retrofit callback.
     */
    private class AsynDataClass3 extends AsyncTask<String, Void, String> {
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            // The number is drawn while the URL is built on the background thread and is read
            // again in onPostExecute, so it is the number that was sent.
            randomNumber = (int) (Math.random() * 900000 + 100000);
            params.add(new BasicNameValuePair("r_no",String.valueOf(randomNumber)));
            params.add(new BasicNameValuePair("pre_id",pres_id));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... params) {
            // The application context resolves the base URL string resource from the background
            // thread.
            String url = addLocationToUrl(getApplicationContext().getString(R.string.url) + "order_storedprescription");
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpPost request = new HttpPost(url);
            String content = "";
            Log.d("Store_url", url);
            try {
                HttpResponse response = client.execute(request);
                content = inputStreamToString(response.getEntity().getContent()).toString();
                System.out.println("Returned Json object hello " + content.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return content;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SavedPrescriptionActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected void onPostExecute(String result) {
            // Unlike the Retrofit path there is no surrounding try, so an exception from parsing
            // or getSlugName propagates out of onPostExecute.
            ProductList orderStatus = returnParsedJsonObjectStore(result);
            if(orderStatus.getSlugName().equals("prescription ordered"))
            {
                // "from cart" gives "fullorder"; any other nav gives "onlypre". MyAddresss opens
                // with MODE 0 in both cases.
                if(nav.equals("from cart")) {
                    Intent intent = new Intent(SavedPrescriptionActivity.this, MyAddresss.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("MODE", 0);
                    ((GlobalVariables) getApplication()).setRandomno(String.valueOf(randomNumber));
                    ((GlobalVariables) getApplication()).setOrder("fullorder");
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(SavedPrescriptionActivity.this, MyAddresss.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    intent.putExtra("MODE", 0);
                    ((GlobalVariables) getApplication()).setRandomno(String.valueOf(randomNumber));
                    ((GlobalVariables) getApplication()).setOrder("onlypre");
                    startActivity(intent);
                    finish();
                }
            }
            else {
                Toast.makeText(getApplicationContext(),"order Cancel",Toast.LENGTH_SHORT).show();
            }
            // Reached only when the status check completed without throwing.
            progressBar.setVisibility(View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }



        /**
         * Same line-joining reader as in AsynDataClass2; an IOException mid-stream returns
         * whatever was read up to that point.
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
     * Builds an application/x-www-form-urlencoded body: each key and value is percent-encoded as
     * UTF-8, and the pairs are joined with '&'. For example, {"image":"ab+/"} becomes
     * "image=ab%2B%2F". Pair order follows HashMap iteration, which is unspecified, and an empty
     * map gives "".
     */
    private String hashMapToUrl(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet())
        {
            // The flag puts the '&' separator before every pair except the first, so the body
            // never starts or ends with '&'.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        System.out.println("result "+result.toString());
        return result.toString();
    }



}
