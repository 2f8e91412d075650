/*
 * Lists the user's saved delivery addresses and, when the screen is opened from checkout, places
 * the order for the chosen address. onCreate reads the email, random number and order type from
 * the application object, then calls SaveAddressDetail. Its Retrofit response fills
 * addressModelList, preselects the first entry, builds the static adapter and sets the deliver and
 * add-address views by the "MODE" extra. sendAddressDetail stores an address's fields and arms the
 * deliver button, which sends either the prescription or the product checkout request. Each
 * request shows the progress bar and makes the window untouchable until its callback clears that
 * flag. The inner AsyncTask classes send the same requests over plain HTTP with query-string
 * parameters and reuse the same JSON parsers.
 */
package com.welravio.HomeModule.CartModule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.welravio.Adapter.AddresssAdapter;
import com.welravio.Common.DataBaseHandler;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.OrderModule.OrderDetailActivity;
import com.welravio.MainActivity;
import com.welravio.MobiKwik_Payment;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.model.AddressModel;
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

public class MyAddresss extends AppCompatActivity {

    /**
     * Holds the parsed saved addresses after a load, but the delete paths overwrite it with the
     * error/message entries of the delete reply.
     */
    List<AddressModel> addressModelList = new ArrayList<>();
   private RecyclerView myAddressRecyclerView;
   private Button deliverHereBtn;
   /**
    * Fields of the address last passed to sendAddressDetail, plus the user's email. The checkout
    * requests read them when the button is pressed, not when they were stored.
    */
   String name,address,city,state,country,pincode,phoneno,email;
   /**
    * Sent as the payment type. The product checkout also uses it to choose between the success
    * dialog and the payment activity.
    */
   String Ptype= "Cash On Delivery";
   private DataBaseHandler db;
   private LinearLayout linearLayout;
   ProgressDialog progressDialog;
   /**
    * Shared by all three JSON parsers: each stores the array it reads here before checking it. If
    * a parse throws before that store, the field keeps the array from an earlier parse.
    */
   JSONArray jsonArray = null;
   /**
    * Order type read from the application object; the value "onlypre" selects the prescription
    * checkout.
    */
   String type;
   private String randomno;
   /**
    * Address id set by deleteNote and read by both delete requests when they build their
    * parameters.
    */
   int address_del_id = 0;
    ProgressBar progressBar;
    /**
     * Sent as the add_id parameter of every checkout request. It starts empty, and none of the
     * methods here assigns it.
     */
    String addId = "";
    private String error_delete = "1";
    /**
     * The four offer values are re-read from the application object at each checkout, so later
     * changes made there are picked up.
     */
    String regoffer = "";
    String inviteoffer = "";
    String useroffer = "";
    String normaloffer = "";

    private TextView address_saved;

    /**
     * Static so that the static refreshItem can reach it. It stays null until a saved-address
     * response has built it.
     */
    private static AddresssAdapter addresssAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_LAYOUT_NO_LIMITS keeps the content below the status bar.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21, so older devices keep the default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        setContentView(R.layout.activity_my_addresss);
        progressBar = (ProgressBar)  findViewById(R.id.progressBar_cyclic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Address");
        toolbar.setTitleTextColor(getResources().getColor(R.color.light_white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        // The navigation arrow closes this screen; onOptionsItemSelected adds nothing for the home
        // item.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                finish();
            }
        });

        myAddressRecyclerView = findViewById(R.id.address_recycleview);
        address_saved = findViewById(R.id.address_saved);

        deliverHereBtn = findViewById(R.id.deliever_btn);
        // Read once here. Later changes to these application values reach this screen only through
        // a new instance.
        randomno = ((GlobalVariables) this.getApplication()).getRandomno();
        email =  ((GlobalVariables) this.getApplication()).getEmailid();
         type = ((GlobalVariables) this.getApplication()).getOrder();

        linearLayout = findViewById(R.id.linearLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MODE 0 means the screen was opened from checkout, otherwise from address management
                if (getIntent().getIntExtra("MODE", -1) == 0){
                    // Both branches finish this screen after starting the form, so a fresh address
                    // list appears only when a new instance of this activity is started. The only
                    // difference is the from_manage flag.
                    Intent intent = new Intent(MyAddresss.this, ShippingInformationActivity.class);
                    intent.putExtra("update_address", false);
                    intent.putExtra("from_manage", false);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(MyAddresss.this, ShippingInformationActivity.class);
                    intent.putExtra("update_address", false);
                    intent.putExtra("from_manage", true);
                    startActivity(intent);
                    finish();
                }
            }
        });


        // The call is asynchronous and its callback runs on the main thread after onCreate
        // returns, so the layout manager set below is in place before the adapter is attached.
        SaveAddressDetail();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myAddressRecyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Records which address to delete, then sends the Retrofit delete request that reports success
     * or failure in a dialog.
     */
    public void deleteNote(int id,int position){

        address_del_id = id;
        DeleteAddressDetail();
    }
    /**
     * Rebinds the rows at the previous and the new selection index, for example rows 0 and 2 when
     * the selection moves from the first to the third address. It needs the adapter, so it must
     * run only after the first load has built it.
     */
    public static void refreshItem(int prev, int position) {
        addresssAdapter.notifyItemChanged(prev);
        addresssAdapter.notifyItemChanged(position);
    }

    /**
     * Passes every item to the superclass; the toolbar's own listener handles the back arrow.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores one address's fields for the checkout requests and installs the deliver button's
     * click handler. The button has no handler from this class until this has run at least once.
     */
    public void sendAddressDetail(String address_full_name,String address_mo_no,String address_city,String address_state,String address_country,String address_line,String pin_code) {
        this.name = address_full_name;
        this.phoneno = address_mo_no;
        this.city = address_city;
        this.state = address_state;
        this.country = address_country;
        this.address = address_line;
        this.pincode = pin_code;

        // A new listener replaces the old one on each call. Because it reads the fields only when
        // clicked, the address from the most recent call is the one sent.
        deliverHereBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prescription-only orders use a separate endpoint and reply format from product
                // orders.
                if (type.equals("onlypre")){
                    UserPrescriptionCheckoutDetail();
                } else {
                    UserOrderCheckoutDetail();
                }

            }
        });

    }

    /**
     * Sends the prescription checkout with the stored address, the random number, add_id and the
     * four offer values. It reports the outcome by dialog, and on confirmation moves to the main
     * screen.
     */
    private void UserPrescriptionCheckoutDetail(){

        regoffer = ((GlobalVariables) this.getApplication()).getTotalregidiscount();
        inviteoffer = ((GlobalVariables) this.getApplication()).getTotalinvitaiondiscount();
        useroffer = ((GlobalVariables) this.getApplication()).getTotaluserDscount();
        normaloffer = ((GlobalVariables) this.getApplication()).getTotalnormalOffer();

        // Null offer values become empty strings, so each of the four offer arguments is a
        // non-null string.
        if (regoffer == null || regoffer.isEmpty()){
            regoffer = "";
        }
        if (inviteoffer == null || inviteoffer.isEmpty()){
            inviteoffer = "";
        }

        if (useroffer == null || useroffer.isEmpty()){
            useroffer = "";
        }
        if (normaloffer == null || normaloffer.isEmpty()){
            normaloffer = "";
        }

        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.userPrescriptionCheckoutDetail(email,name,phoneno,state,city,country,pincode,address,randomno,addId,regoffer,inviteoffer,useroffer,normaloffer);
        // Prints the full request URL to standard output before the call is queued.
        System.out.println("AAAAAA"+call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE blocks all touches on this window. Each exit of onResponse and
        // onFailure clears it, and any new exit path must clear it too, or the screen stays
        // frozen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit gives a null body for non-2xx replies, so these are treated like a
                // failed call.
                if (response.body() == null) {
                    Toast.makeText(MyAddresss.this,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility( View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                ProductList productList = returnParsedJsonObjectPrescription(response.body().toString());
                // Success needs the exact "prescription placed" message. A null result from the
                // parser, or any other text, falls through to the warning.
                if (productList != null && "prescription placed".equals(productList.getSlugName())){

                    SweetAlertDialog pDialog = new SweetAlertDialog(MyAddresss.this, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setTitleText("Congratulation");
                    pDialog.setContentText("Your Order has been Placed Successfully");
                    // Confirming opens the main screen with the email and index "0" and closes
                    // this one.
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent = new Intent(MyAddresss.this, MainActivity.class);
                            intent.putExtra("email",email);
                            intent.putExtra("index","0");
                            startActivity(intent);
                            finish();
                        }
                    });
                    pDialog.show();

                } else {
                    // The warning leaves the user on this screen with the address still selected,
                    // so checkout can be retried.
                    SweetAlertDialog pDialog5 = new SweetAlertDialog(MyAddresss.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog5.setCanceledOnTouchOutside(false);
                    pDialog5.setTitleText("Sorry");
                    pDialog5.setContentText("Your Order not Placed Successfully");
                    pDialog5.show();
                }
                progressBar.setVisibility( View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(MyAddresss.this,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility( View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });



    }

    // Reads the "msg" of the first "upload" entry into the slug name
    private ProductList returnParsedJsonObjectPrescription(String result){


        // Returns null when the reply is not JSON, has no "upload" array, or the array is empty,
        // because getJSONObject(0) then throws. If "msg" is missing, a ProductList without a slug
        // name is returned instead.
        ProductList productList = null;


        try {
            JSONObject resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("upload");
            if (jsonArray == null) return productList;
            System.out.print(jsonArray.length());


            JSONObject jsonObject = null;

                jsonObject = jsonArray.getJSONObject(0);
                productList = new ProductList();
                productList.setSlugName(jsonObject.getString("msg"));




        } catch (JSONException e) {
            e.printStackTrace();
        }


        return productList;
    }

    /**
     * Retrofit version of the delete. The server reply is turned into error/message entries, and
     * the outcome decides between a success dialog that reloads the screen and a warning dialog.
     */
    private void DeleteAddressDetail(){
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The id goes out as a string; it is 0 unless deleteNote has set it.
        Call<JsonObject> call = apiService.deleteAddressDetail(String.valueOf(address_del_id));
        System.out.println("AAAAAA"+call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() == null) {
                    Toast.makeText(MyAddresss.this,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility( View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                String errorString = "";
                String messageString = "";
                // Replaces the address list with the delete-result entries. The old list is
                // rebuilt only when the activity restarts.
                addressModelList = returnParsedJsonObjectAddressDelete(response.body().toString());

                // Only the last entry's error and message count. An empty list leaves errorString
                // at "", which takes the failure branch with an empty message.
                for (AddressModel model : addressModelList){
                    errorString = model.getError();
                    messageString = model.getMessage();

                }
                // The server signals success with an error code of "0", compared without regard to
                // case.
                if (errorString.equalsIgnoreCase("0")){

                    SweetAlertDialog pDialog = new SweetAlertDialog(MyAddresss.this, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("Congratulations");
                    pDialog.setContentText(messageString);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Updates the label before the activity restarts, using the size of
                            // the delete-result list now held in addressModelList.
                            address_saved.setText(addressModelList.size() + "  Saved Address");
                            sweetAlertDialog.dismissWithAnimation();
                            // Restart the activity to reload the address list
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                    });
                    pDialog.show();
                } else {
                    // The failure dialog only closes itself, so the list on screen is unchanged.
                    SweetAlertDialog pDialog = new SweetAlertDialog(MyAddresss.this, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Failed");
                    pDialog.setContentText(messageString);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    pDialog.show();
                }

                progressBar.setVisibility( View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(MyAddresss.this,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility( View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });



    }

    /**
     * Sends the same delete as DeleteAddressDetail over plain HTTP, with the address id as a query
     * parameter. Its post-execute step handles the reply exactly as the Retrofit callback does.
     */
    public class AsynDataClassAddressdelete extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {

            // The endpoint is the base URL resource followed by "addressDelete", then the encoded
            // query string.
            String url = addLocationToUrl(getString(R.string.url)+"addressDelete");

            System.out.print(url);

            // The POST carries no body; all data travels in the query string.
            HttpClient myClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost myConnection = new HttpPost(url);
            String jsonParsed = "";
            try {

                // A network or protocol error is only printed, and the empty string returned makes
                // the parser fall into its exception path.
                HttpResponse response = myClient.execute(myConnection);


                jsonParsed= inputStreamToString(
                        response.getEntity().getContent()).toString();
                System.out.print(jsonParsed);


            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonParsed;

        }
        /**
         * Appends "?" unless the URL already ends with it, then the encoded pairs. For example,
         * "…addressDelete" with id 42 becomes "…addressDelete?address_id=42".
         */
        protected String addLocationToUrl(String url){
            if(!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("address_id",String.valueOf(address_del_id)));



            // URL-encoding with UTF-8 stops spaces, "&" or "=" inside values from splitting the
            // query into extra parameters.
            String paramString = URLEncodedUtils.format(params,"utf-8");

            url += paramString;
            return url;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MyAddresss.this);
            progressDialog.setTitle("Deleting...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            // Brings the progress bar above the list and blocks touches, as the Retrofit methods
            // do; onPostExecute undoes both.
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected void onPostExecute(String s) {

            // Runs on the main thread, so the parser's toast and the dialogs are allowed here.
            addressModelList = returnParsedJsonObjectAddressDelete(s);
            String errorString = "";
            String messageString = "";

            for (AddressModel model : addressModelList){
                errorString = model.getError();
                messageString = model.getMessage();

            }
            if (errorString.equalsIgnoreCase("0")){

            SweetAlertDialog pDialog = new SweetAlertDialog(MyAddresss.this, SweetAlertDialog.SUCCESS_TYPE);
            pDialog.setTitleText("Congratulations");
            pDialog.setContentText(messageString);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    address_saved.setText(addressModelList.size() + "  Saved Address");
                    sweetAlertDialog.dismissWithAnimation();
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                    }
                });
            pDialog.show();
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(MyAddresss.this, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("Failed");
                pDialog.setContentText(messageString);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();

                    }
                });
                pDialog.show();
            }

            progressBar.setVisibility( View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);






        }
        /**
         * Joins the reply's lines with no separator; this works for JSON, where line breaks are
         * not significant. If reading fails partway, the text read so far is returned.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            }

            catch (IOException e) {
                e.printStackTrace();

            }

            return answer;
        }
    }

    /**
     * Turns a delete reply into error/message entries taken from the "address-msg" array. It
     * returns an empty list, after a "No Record" toast, when that array is missing.
     */
    private List<AddressModel> returnParsedJsonObjectAddressDelete(String result){

        JSONObject resultObject = null;
        List<AddressModel> addressList = new ArrayList<>();
        try {
            resultObject = new JSONObject(result);

            // optJSONArray yields null instead of throwing when the key is absent or is not an
            // array.
            jsonArray = resultObject.optJSONArray("address-msg");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonArray == null) {
            Toast.makeText(this, "No Record", Toast.LENGTH_SHORT).show();
        }else{

            // An element missing "error" or "msg" throws before it is added, so it is skipped and
            // the loop moves on.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jo_inside = jsonArray.getJSONObject(i);

                    AddressModel addressModel = new AddressModel();
                    addressModel.setError(jo_inside.getString("error"));
                    addressModel.setMessage(jo_inside.getString("msg"));

                    addressList.add(addressModel);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return addressList;
    }

    /**
     * Loads the user's saved addresses by email, then builds the list, the selection and the
     * mode-dependent buttons from the reply.
     */
    private void SaveAddressDetail(){

        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The email comes from the application object in onCreate; this is the only key sent.
        Call<JsonObject> call = apiService.saveAddressDetail(email);
        System.out.println("AAAAAA"+call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() == null) {
                    Toast.makeText(MyAddresss.this,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility( View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                // The progress bar and touch block are cleared here, before the adapter work, so
                // an exception further down would not leave the screen frozen.
                addressModelList = returnParsedJsonObjectAddress(response.body().toString());
                progressBar.setVisibility( View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Preselects the first address so a default exists. An empty list skips this,
                // avoiding get(0) on nothing.
                if (addressModelList.size() != 0){
                    addressModelList.get(0).setSelected(1);
                }

                // MODE 0 (checkout) shows the deliver button. Any other value, including the
                // default -1 when the extra is absent, shows the add-address row and hides the
                // button.
                int mode = getIntent().getIntExtra("MODE", -1);
                if (mode == 0) {
                    deliverHereBtn.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    deliverHereBtn.setVisibility(View.GONE);
                }

                // A new adapter is created on each load; refreshItem always uses the latest one
                // through the static field.
                addresssAdapter = new AddresssAdapter(addressModelList,mode,MyAddresss.this);
                myAddressRecyclerView.setAdapter(addresssAdapter);
                ((SimpleItemAnimator) myAddressRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                addresssAdapter.notifyDataSetChanged();
                // The label shows the number of parsed addresses, for example "3  Saved Address".
                address_saved.setText(addressModelList.size() + "  Saved Address");


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(MyAddresss.this,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility( View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        });







    }

    /**
     * Plain-HTTP version of the saved-address load, sending the email as user_email. Its
     * post-execute step builds the list and adapter as the Retrofit callback does.
     */
    private class AsynDataClassSavedAddress extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {

            // Endpoint is the base URL resource followed by "saved_address".
            String url = addLocationToUrl(getString(R.string.url)+"saved_address");

            System.out.println("Returned Jsoeeeen object hello "+url.toString());
            HttpClient myClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost myConnection = new HttpPost(url);
            String jsonParsed = "";

            try {

                HttpResponse response = myClient.execute(myConnection);

                jsonParsed= inputStreamToString(
                        response.getEntity().getContent()).toString();
                System.out.println("Returned Json object hello "+jsonParsed);


            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonParsed;
        }

        protected String addLocationToUrl(String url){
            if(!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("user_email", email));

            String paramString = URLEncodedUtils.format(params,"utf-8");

            url += paramString;
            return url;
        }


        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(MyAddresss.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected void onPostExecute(String s) {




            addressModelList = returnParsedJsonObjectAddress(s);
            progressBar.setVisibility( View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if (addressModelList.size() != 0){
                addressModelList.get(0).setSelected(1);
            }

            int mode = getIntent().getIntExtra("MODE", -1);
            if (mode == 0) {
                deliverHereBtn.setVisibility(View.VISIBLE);
            } else {
               // Unlike the Retrofit callback, this path hides the add-address row for any mode
               // other than 0.
               linearLayout.setVisibility(View.GONE);
                deliverHereBtn.setVisibility(View.GONE);
            }

            addresssAdapter = new AddresssAdapter(addressModelList,mode,MyAddresss.this);
                    myAddressRecyclerView.setAdapter(addresssAdapter);
            ((SimpleItemAnimator) myAddressRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            addresssAdapter.notifyDataSetChanged();
            address_saved.setText(addressModelList.size() + "  Saved Address");

        }
        /**
         * Same line-joining reader as in the other tasks; a read error returns the partial text.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            }

            catch (IOException e) {
                e.printStackTrace();

            }

            return answer;
        }
    }

    /**
     * Turns a saved-address reply into AddressModel objects taken from the "address_detail" array.
     * It returns an empty list, after a "No Record" toast, when that array is missing.
     */
    private  List<AddressModel> returnParsedJsonObjectAddress(String result){

        JSONObject resultObject = null;
        List<AddressModel> addressList = new ArrayList<>();
    try {
        resultObject = new JSONObject(result);

        // This overwrites the shared jsonArray field; a reply that is not JSON leaves an earlier
        // parse's array in place.
        jsonArray = resultObject.optJSONArray("address_detail");

    } catch (JSONException e) {
        e.printStackTrace();
    }

        if (jsonArray == null) {
            Toast.makeText(this, "No Record", Toast.LENGTH_SHORT).show();
        }else{

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jo_inside = jsonArray.getJSONObject(i);

                    AddressModel addressModel = new AddressModel();
                    // Elements without "address_id" are skipped with a "No Address Found!" toast,
                    // one toast per such element.
                    if (jo_inside.has("address_id")){
                        // All eight keys must be present. A missing one throws before the add
                        // below, so that element is dropped while earlier setters have already run
                        // on the discarded model. org.json's getInt also accepts a numeric string
                        // here.
                        addressModel.setId(jo_inside.getInt("address_id"));
                        addressModel.setFullname(jo_inside.getString("user_name"));
                        addressModel.setMobile(jo_inside.getString("user_mobile"));
                        addressModel.setAddress(jo_inside.getString("user_address"));
                        addressModel.setCity(jo_inside.getString("user_city"));
                        addressModel.setState(jo_inside.getString("user_state"));
                        addressModel.setCountry(jo_inside.getString("user_country"));
                        addressModel.setPincode(jo_inside.getString("user_pincode"));

                        addressList.add(addressModel);
                    } else {
                        Toast.makeText(this, "No Address Found!", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
         return addressList;
    }


    /**
     * Sends the product checkout with the stored address, payment type, fixed offer values, add_id
     * and the four offer discounts. It routes to the order detail screen, the payment activity or
     * an error dialog.
     */
    private void UserOrderCheckoutDetail(){
        regoffer = ((GlobalVariables) this.getApplication()).getTotalregidiscount();
        inviteoffer = ((GlobalVariables) this.getApplication()).getTotalinvitaiondiscount();
        useroffer = ((GlobalVariables) this.getApplication()).getTotaluserDscount();
        normaloffer = ((GlobalVariables) this.getApplication()).getTotalnormalOffer();

        if (regoffer == null || regoffer.isEmpty()){
            regoffer = "";
        }
        if (inviteoffer == null || inviteoffer.isEmpty()){
            inviteoffer = "";
        }

        if (useroffer == null || useroffer.isEmpty()){
            useroffer = "";
        }
        if (normaloffer == null || normaloffer.isEmpty()){
            normaloffer = "";
        }

        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // "offer not applied" and the empty coupon id are fixed values here.
        Call<JsonObject> call = apiService.userOrderCheckoutDetail(email,name,phoneno,state,city,country,pincode,address,Ptype,randomno,"offer not applied","",addId,regoffer,inviteoffer,useroffer,normaloffer);
        System.out.println("AAAAAA"+call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() == null) {
                    Toast.makeText(MyAddresss.this,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility( View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                // The parser returns null for a reply that is not JSON or lacks a non-empty
                // "detail_saved" array, and the null check below routes that to the error dialog.
                ProductList productList = returnParsedJsonObject(response.body().toString());
                // Success needs the slug to equal "details sucess saved" exactly, spelling
                // included.
                if (productList != null && "details sucess saved".equals(productList.getSlugName())) {
                    // For cash on delivery the order is confirmed first. For any other Ptype the
                    // payment activity opens at once with the same extras.
                    if (Ptype.equals("Cash On Delivery")) {

                        SweetAlertDialog pDialog = new SweetAlertDialog(MyAddresss.this, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText("Congratulations");
                        pDialog.setContentText("Your Order has been Placed Successfully");
                        pDialog.setCanceledOnTouchOutside(false);
                        // productList is effectively final, so the listener can read the amount
                        // and order number when the button is pressed.
                        pDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog1) {

                                Intent intent = new Intent(MyAddresss.this, OrderDetailActivity.class);
                                intent.putExtra("Amount", productList.getItemActualPrice());
                                intent.putExtra("orderno", productList.getItemId());
                                intent.putExtra("user", name);
                                intent.putExtra("address", address);
                                intent.putExtra("city", city);
                                intent.putExtra("state", state);
                                intent.putExtra("country", country);
                                intent.putExtra("pincode", pincode);
                                intent.putExtra("mobile", phoneno);
                                ((GlobalVariables) MyAddresss.this.getApplication()).setpType("cash");
                                startActivity(intent);
                                finish();


                            }
                        });
                        pDialog.show();


                    } else  {
                        Intent intent = new Intent(MyAddresss.this, MobiKwik_Payment.class);
                        intent.putExtra("Amount", productList.getItemActualPrice());
                        intent.putExtra("orderno", productList.getItemId());
                        intent.putExtra("user", name);
                        intent.putExtra("address", address);
                        intent.putExtra("city", city);
                        intent.putExtra("state", state);
                        intent.putExtra("country", country);
                        intent.putExtra("pincode", pincode);
                        intent.putExtra("mobile", phoneno);
                        ((GlobalVariables) MyAddresss.this.getApplication()).setpType("mobi");
                        startActivity(intent);
                        finish();
                    }


                }else {
                    // On a failed order, confirming the dialog sends the user to the main screen,
                    // using the email re-read from the application object.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(MyAddresss.this,SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("").
                            setContentText("Sorry! your order has not been placed.\nPlease try again later.").
                            setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Intent intent = new Intent(MyAddresss.this, MainActivity.class);
                            intent.putExtra("email", ((GlobalVariables) MyAddresss.this.getApplication()).getEmailid());
                            intent.putExtra("index", "0");
                            startActivity(intent);
                            finish();
                        }
                    }).show();
                }
                progressBar.setVisibility( View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Logs the failure message under the "error_cart" tag before the toast.
                Log.d("error_cart",t.getMessage());
                Toast.makeText(MyAddresss.this,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility( View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });



    }

    /**
     * Reads amount, order number and result text from the first "detail_saved" element. For
     * example, {"detail_saved":[{"amount":"250","order_no":"A17","insert":"details sucess
     * saved"}]} gives price "250", id "A17" and a success slug.
     */
    private ProductList returnParsedJsonObject(String result){


        ProductList productList = null;


    try {
        JSONObject resultObject = new JSONObject(result);
        jsonArray = resultObject.optJSONArray("detail_saved");
        // A missing "detail_saved" array returns null at once, without reaching the element
        // lookup.
        if (jsonArray == null) return productList;
        System.out.print(jsonArray.length());

    } catch (JSONException e) {
        e.printStackTrace();
    }

        JSONObject jsonObject = null;
        try {

            // Fields are read in order. If "insert" is absent, amount and order number are already
            // set, but the slug is not, so the caller treats the result as a failure.
            jsonObject = jsonArray.getJSONObject(0);
            productList = new ProductList();
            productList.setItemActualPrice(jsonObject.getString("amount"));
            productList.setItemId(jsonObject.getString("order_no"));
            productList.setSlugName(jsonObject.getString("insert"));


        }catch (JSONException e) {
            e.printStackTrace();
        }


        return productList;
    }



    /**
     * Plain-HTTP version of the product checkout, sending every field as a query parameter to
     * "checkout". Its post-execute step reuses returnParsedJsonObject.
     */
    private class AsynDataClass2 extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {

            String url = addLocationToUrl(getApplicationContext().getString(R.string.url)+"checkout");
            System.out.println("CheckOut_Url   "+url);


            HttpClient myClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost myConnection = new HttpPost(url);
            String jsonParsed = "";
            try {

                HttpResponse response = myClient.execute(myConnection);

                jsonParsed= inputStreamToString(
                        response.getEntity().getContent()).toString();
                System.out.println("Returned Json object hello "+jsonParsed.toString());
                System.out.println("hello url" + url);


            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonParsed;
        }
        protected String addLocationToUrl(String url){

            if(!url.endsWith("?"))
                url += "?";

            // Same parameter set as the Retrofit call. Here the offer values are read straight
            // from the application object, without the null-to-empty step.
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("email",email));
            params.add(new BasicNameValuePair("name",name));
            params.add(new BasicNameValuePair("mo",phoneno));
            params.add(new BasicNameValuePair("state",state));
            params.add(new BasicNameValuePair("city",city));
            params.add(new BasicNameValuePair("country",country));
            params.add(new BasicNameValuePair("pincode",pincode));
            params.add(new BasicNameValuePair("address",address));
            params.add(new BasicNameValuePair("payment_type",Ptype));
            params.add(new BasicNameValuePair("r_no",randomno));
            params.add(new BasicNameValuePair("offer","offer not applied"));
            params.add(new BasicNameValuePair("coupon_id",""));
            params.add(new BasicNameValuePair("add_id",addId));
            params.add(new BasicNameValuePair("regoffer", ((GlobalVariables) MyAddresss.this.getApplication()).getTotalregidiscount()));
            params.add(new BasicNameValuePair("inviteoffer", ((GlobalVariables) MyAddresss.this.getApplication()).getTotalinvitaiondiscount()));
            params.add(new BasicNameValuePair("useroffer",((GlobalVariables) MyAddresss.this.getApplication()).getTotaluserDscount()));
            params.add(new BasicNameValuePair("normaloffer", ((GlobalVariables) MyAddresss.this.getApplication()).getTotalnormalOffer()));



            String paramString = URLEncodedUtils.format(params,"utf-8");

            url += paramString;
            return url;
        }


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MyAddresss.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected void onPostExecute(String s) {




// The reply is parsed by the same method as the Retrofit path, so the success text and fields are
// the same.
ProductList productList = returnParsedJsonObject(s);

 if (productList != null && "details sucess saved".equals(productList.getSlugName())) {
     // Only the cash-on-delivery case opens the confirmation dialog here.
     if (Ptype.equals("Cash On Delivery")) {
         SweetAlertDialog pDialog = new SweetAlertDialog(MyAddresss.this, SweetAlertDialog.SUCCESS_TYPE);
         pDialog.setTitleText("Congratulations");
         pDialog.setContentText("Your Order has been Placed Successfully");
         pDialog.setCanceledOnTouchOutside(false);
         pDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
             @Override
             public void onClick(SweetAlertDialog sweetAlertDialog) {

                 Intent intent = new Intent(MyAddresss.this, OrderDetailActivity.class);
                   intent.putExtra("Amount", productList.getItemActualPrice());
                intent.putExtra("orderno", productList.getItemId());
                intent.putExtra("user", name);
                intent.putExtra("address", address);
                intent.putExtra("city", city);
                intent.putExtra("state", state);
                intent.putExtra("country", country);
                intent.putExtra("pincode", pincode);
                intent.putExtra("mobile", phoneno);
                 ((GlobalVariables) MyAddresss.this.getApplication()).setpType("cash");
                 startActivity(intent);
                 finish();


             }
         });
         pDialog.show();
     }
 } else {
     // On failure an error dialog appears, and the user stays on this screen.
     SweetAlertDialog pDialog = new SweetAlertDialog(MyAddresss.this, SweetAlertDialog.ERROR_TYPE);
     pDialog.setTitleText("");
     pDialog.setContentText("Sorry, We Are Unable To Place Order");
     pDialog.show();
 }

            progressBar.setVisibility( View.INVISIBLE);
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
            }

            catch (IOException e) {
                e.printStackTrace();

            }

            return answer;
        }
    }

    /**
     * Plain-HTTP version of the prescription checkout, posting to "prescription_check". Its reply
     * is judged by the same parser and success text as UserPrescriptionCheckoutDetail.
     */
    private class PrisecpationUploadAsync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            String url = addLocationToUrl(getApplicationContext().getString(R.string.url)+"prescription_check");

            System.out.println("hello url"+url);


            HttpClient myClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost myConnection = new HttpPost(url);
            String jsonParsed = "";
            try {

                HttpResponse response = myClient.execute(myConnection);

                jsonParsed= inputStreamToString(
                        response.getEntity().getContent()).toString();
                System.out.println("Returned Json object hello "+jsonParsed.toString());


            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonParsed;
        }
        protected String addLocationToUrl(String url){

            if(!url.endsWith("?"))
                url += "?";

            // Same fields as the Retrofit prescription call, including add_id and the four offer
            // values read raw from the application object.
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("email",email));
            params.add(new BasicNameValuePair("name",name));
            params.add(new BasicNameValuePair("mo",phoneno));
            params.add(new BasicNameValuePair("state",state));
            params.add(new BasicNameValuePair("city",city));
            params.add(new BasicNameValuePair("country",country));
            params.add(new BasicNameValuePair("pincode",pincode));
            params.add(new BasicNameValuePair("address", address));
            params.add(new BasicNameValuePair("r_no", String.valueOf(randomno)));
            params.add(new BasicNameValuePair("add_id", addId));
            params.add(new BasicNameValuePair("regoffer", ((GlobalVariables) MyAddresss.this.getApplication()).getTotalregidiscount()));
            params.add(new BasicNameValuePair("inviteoffer", ((GlobalVariables) MyAddresss.this.getApplication()).getTotalinvitaiondiscount()));
            params.add(new BasicNameValuePair("useroffer",((GlobalVariables) MyAddresss.this.getApplication()).getTotaluserDscount()));
            params.add(new BasicNameValuePair("normaloffer", ((GlobalVariables) MyAddresss.this.getApplication()).getTotalnormalOffer()));



            String paramString = URLEncodedUtils.format(params,"utf-8");

            url += paramString;
            return url;
        }


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MyAddresss.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected void onPostExecute(String s) {




            // Success again needs the exact "prescription placed" text from the first "upload"
            // element.
            ProductList productList = returnParsedJsonObjectPrescription(s);
            if (productList != null && "prescription placed".equals(productList.getSlugName())){

                SweetAlertDialog pDialog = new SweetAlertDialog(MyAddresss.this, SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setTitleText("Congratulation");
                pDialog.setContentText("Your Order has been Placed Successfully");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Confirming the success dialog returns to the main screen with the email
                        // and index "0", and closes this one.
                        Intent intent = new Intent(MyAddresss.this, MainActivity.class);
                        intent.putExtra("email",email);
                        intent.putExtra("index","0");
                        startActivity(intent);
                        finish();
                    }
                });
                pDialog.show();

            } else {
                // The warning keeps the user here so the order can be placed again.
                SweetAlertDialog pDialog5 = new SweetAlertDialog(MyAddresss.this, SweetAlertDialog.WARNING_TYPE);
                pDialog5.setCanceledOnTouchOutside(false);
                pDialog5.setTitleText("Sorry");
                pDialog5.setContentText("Your Order not Placed Successfully");
                pDialog5.show();
            }

            // Clears the progress bar and touch block on both the success and the warning paths.
            progressBar.setVisibility( View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);



        }
        /**
         * Same line-joining reader as in the other tasks; an IOException returns what was read so
         * far.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            }

            catch (IOException e) {
                e.printStackTrace();

            }

            return answer;
        }
    }




}
