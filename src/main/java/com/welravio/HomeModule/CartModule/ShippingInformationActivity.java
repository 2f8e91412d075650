/*
 * Collects a shipping address in a form, checks it field by field, and submits it to the server
 * through a Retrofit call, then opens the MyAddresss screen. The launching intent's extras decide
 * the mode: update_address prefills the form for editing, and from_manage is read again on leaving
 * to choose the MODE passed on. Typing a six-character pincode starts a lookup that fills the city
 * and state fields. validate and onClickContinue copy the form into shared String fields, and the
 * request builders read those fields, so the copy must come first. Two nested AsyncTask classes
 * build query strings from the same fields with an older HTTP client and parse JSON replies.
 */
package com.welravio.HomeModule.CartModule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.welravio.Common.DataBaseHandler;
import com.welravio.Common.GlobalVariables;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.model.AddressModel;
import com.welravio.model.PincodeModel;
import com.vikktorn.picker.City;
import com.vikktorn.picker.CityPicker;
import com.vikktorn.picker.CountryPicker;
import com.vikktorn.picker.State;
import com.vikktorn.picker.StatePicker;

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
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own listener for the country spinner, so onItemSelected keeps the country field in
 * step with the spinner.
 */
public class ShippingInformationActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Written by both JSON parsers below and read right after each write.
     */
    JSONArray jsonArray = null;
    EditText nameText;
    EditText pincodeText;
    EditText addressText;
    EditText mobileNumberText;
    EditText pickCity;
    EditText pickStateButton;
    RadioButton cash, address_button;
    RadioGroup paymenttype;
    Button btncontinue;
    Spinner pickCountrySpinner;
    private CountryPicker countryPicker;
    private StatePicker statePicker;
    private CityPicker cityPicker;
    String[] pincodearray;
    public static List<State> stateObject;
    public static List<City> cityObject;
    public static int stateID;
    public static int countryID;
    int randomno = 0;
    String couponId;
    private DataBaseHandler db;
    /**
     * Payment label; the cash button's listener sets it to this same value, and the payment group
     * is hidden in onCreate.
     */
    String Ptype = "Cash On Delivery";
    /**
     * Form values copied from the views by validate and onClickContinue; userSaveAddress and
     * addLocationToUrl build requests from them, so they must be filled first. email comes from
     * the application object and is never edited here.
     */
    String name, address, phoneno, state, pincode, city, email, shipingInfoId, country, type, offerType;
    String emailId, addId;
    ProgressDialog progressDialog;
    LinearLayout newLayout;
    List<AddressModel> addressModelList = new ArrayList<>();
    RelativeLayout savedLayout;
    /**
     * Server id of the address being edited: empty for a new address, set from the
     * update_address_id extra in update mode, and sent as the first request parameter.
     */
    String update_address_id = "";
    /**
     * The starting intent must carry a Bundle, since onCreate, the success dialog and
     * onBackPressed all read its extras.
     */
    Intent update;
    /**
     * Spinner shown during each network call; it is paired with FLAG_NOT_TOUCHABLE so touches are
     * ignored until a reply or failure arrives.
     */
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_information);

        progressBar = (ProgressBar) findViewById(R.id.progressBar_cyclic);
        // Local address store, used here only by createAddress.
        db = new DataBaseHandler(this);
        update = getIntent();
        pickCountrySpinner = (Spinner) findViewById(R.id.pickCountry);
        // onItemSelected copies the chosen entry into country, which userSaveAddress sends with
        // the address.
        pickCountrySpinner.setOnItemSelectedListener(this);

// Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.countries_array, R.layout.spinner_item);
// Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// Apply the adapter to the spinner
        pickCountrySpinner.setAdapter(adapter);
        // Preselects entry 92 of the countries array, so a country is chosen even if the user
        // never opens the spinner.
        pickCountrySpinner.setSelection(92);

        TextView textView = findViewById(R.id.address_line);
        newLayout = (LinearLayout) findViewById(R.id.newlayout);
        nameText = (EditText) findViewById(R.id.input_name1);
        mobileNumberText = (EditText) findViewById(R.id.mobile_layout1);
        pincodeText = (EditText) findViewById(R.id.input_pincode1);
        pickCity = (EditText) findViewById(R.id.pick_city);
        pickStateButton = (EditText) findViewById(R.id.pickState);
        addressText = (EditText) findViewById(R.id.input_address1);
        // Account details held by the application object; validate later overwrites name and
        // phoneno with the form values, while email is sent as it is.
        email = ((GlobalVariables) getApplication()).getEmailid();
        name = ((GlobalVariables) getApplication()).getName();
        phoneno = ((GlobalVariables) getApplication()).getMobileNo();
        offerType = ((GlobalVariables) getApplication()).getOffertype();
        paymenttype = (RadioGroup) findViewById(R.id.paymenttype);
        cash = (RadioButton) findViewById(R.id.cash);
        // With the payment choice hidden, Ptype stays at cash on delivery.
        paymenttype.setVisibility(View.GONE);
        type = ((GlobalVariables) getApplication()).getOrder();
        cash.setChecked(true);
        cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ptype = "Cash On Delivery";
            }
        });
        // Address and pincode start empty and editable; update mode below may refill them.
        addressText.setText("");
        addressText.setEnabled(true);
        pincodeText.setText("");
        pincodeText.setEnabled(true);
        addId = "";
        // The watcher fires on every edit, so the lookup runs each time the text becomes exactly
        // six characters, whether by typing the sixth digit, pasting, or deleting back down to
        // six.
        pincodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Look up city and state once a full pincode is entered
                if(pincodeText.length()==6){
                    callPincodeApi();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Continue runs validation first and submits only when every field passes.
        btncontinue = (Button) findViewById(R.id.btn_continue);
        btncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // getBoolean returns false when the key is absent, so a new address keeps the empty form
        // and the default button label.
        if (update.getExtras().getBoolean("update_address")) {
            textView.setText("Update Address");
            nameText.setText(update.getExtras().getString("update_address_name"));
            mobileNumberText.setText(update.getExtras().getString("update_address_mobile"));
            addressText.setText(update.getExtras().getString("update_address_new"));
            pickCity.setText(update.getExtras().getString("update_address_city"));
            pickStateButton.setText(update.getExtras().getString("update_address_state"));
            // The pincode watcher is already attached, so prefilling a six-character pincode also
            // starts a lookup, and its reply can overwrite the city and state set just above.
            pincodeText.setText(update.getExtras().getString("update_address_pincode"));
            btncontinue.setText("Update Address");
            // Read as an int and sent as text, so 15 becomes "15"; a missing key gives "0" rather
            // than the empty string used for new addresses.
            update_address_id = String.valueOf(update.getExtras().getInt("update_address_id"));
        }

    }

    /**
     * Looks up the entered pincode and fills city and state from the reply. Touches on the window
     * are ignored while the request is outstanding; both callbacks hide the spinner and clear the
     * flag. It builds its own Retrofit instance on ApiClient.BASE_URL rather than using
     * ApiClient.getClient().
     */
    private void callPincodeApi() {
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiClient.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);

        // parseInt turns the text into a number, so "560001" becomes 560001 and a leading zero is
        // dropped; text that is not a plain integer throws here, before the request is queued.
        Call<List<PincodeModel>> call = apiInterface.getPincode(Integer.parseInt(pincodeText.getText().toString()));
        call.enqueue(new Callback<List<PincodeModel>>() {
            @Override
            public void onResponse(Call<List<PincodeModel>> call, Response<List<PincodeModel>> response) {
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Retrofit gives a null body for an unsuccessful HTTP status, which is reported
                // with the same generic message as a network failure.
                List<PincodeModel> pincodes = response.body();
                // Only the first result is examined. An empty list or a status of "Error" means the
                // pincode matched nothing; otherwise city and state come from its first post office.
                if (pincodes == null) {
                    Toast.makeText(getApplicationContext(), "Error Occur Please Try Again", Toast.LENGTH_SHORT).show();
                } else if(pincodes.isEmpty() || pincodes.get(0).getStatus().equals("Error")){
                    Toast.makeText(ShippingInformationActivity.this, "Please Enter Correct Pincode.", Toast.LENGTH_SHORT).show();
                }else{
                    // City and state come from the first post office of the first result.
                    pickCity.setText(pincodes.get(0).getPostOffice().get(0).getCity());
                    pickStateButton.setText(pincodes.get(0).getPostOffice().get(0).getState());
                }
            }

            @Override
            public void onFailure(Call<List<PincodeModel>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Error Occur Please Try Again", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int postion, long id) {
        // An item was selected. You can retrieve the selected item using
        //    parent.getItemAtPosition(position);

        country = parent.getItemAtPosition(postion).toString();
    }

    /**
     * Clearing the selection leaves country as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Saves an address in the local database. The last constructor argument is 1 for the first
     * address stored and 0 for later ones, based on the count before insertion. The address of the
     * first stored entry is then shown as a toast.
     */
    private void createAddress(String nm, String phn, String ml, String address, String cty, String std) {
        // For example, with 0 rows the new entry gets 1, and with 3 rows it gets 0.
        if (db.getAddressCount() > 0) {
            AddressModel addressModel = new AddressModel(nm, "", phn, ml, address, cty, std, 0);
            db.insertAddress(addressModel);
        } else {
            AddressModel addressModel = new AddressModel(nm, "", phn, ml, address, cty, std, 1);
            db.insertAddress(addressModel);
        }
        System.out.println(db.getAllAddress());
        System.out.println(db.getAddressCount());


        // Shows the first stored entry, which is the new one only when the table held no rows
        // before.
        Toast.makeText(ShippingInformationActivity.this, "" + db.getAllAddress().get(0).getAddress(), Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns true when the text ends in a run of letters and whitespace. With find() and only the
     * $ anchor, just a suffix must match: "12 Main" passes because " Main" matches, while "Pune1"
     * fails because it ends in a digit.
     */
    public static boolean validateLetters(String txt) {

        String regx = "[a-zA-Z\\s]+$";
        Pattern pattern = Pattern.compile(regx, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(txt);
        return matcher.find();

    }

    /**
     * Submits only when validate passes; otherwise the per-field errors that validate set are what
     * the user sees.
     */
    public void login() {
        if (!validate()) {
            onLoginFailed();
        } else {
            onClickContinue();
        }
    }

    public void onLoginFailed() {

    }

    /**
     * Copies every field into the shared fields and checks each one, setting an error on each
     * failing view and clearing it on each passing view. All six checks run even after one fails,
     * so every bad field is flagged at once; the result is true only if all pass.
     */
    public boolean validate() {
        boolean valid = true;
        name = nameText.getText().toString();
        phoneno = mobileNumberText.getText().toString();
        address = addressText.getText().toString();
        state = pickStateButton.getText().toString();
        pincode = pincodeText.getText().toString();
        city = pickCity.getText().toString();
        phoneno = mobileNumberText.getText().toString();

        // A blank name fails the trim test before the regex runs; otherwise the name must satisfy
        // validateLetters.
        if (name.isEmpty() || name.trim().length() == 0 || !validateLetters(name)) {
            Log.d("Name:", name);
            nameText.setError(Html.fromHtml("Please Enter Your Name"));
            valid = false;
        } else {
            Log.d("nameerror:", name);
            nameText.setError(null);
        }
        // Length is counted after trimming, so " 9876543210 " passes with ten characters, while
        // the stored phoneno keeps its spaces.
        if (phoneno.isEmpty() || phoneno.trim().length() != 10) {
            Log.d("phonenoIn:", phoneno);
            mobileNumberText.setError(Html.fromHtml("Please Enter 10 Digit Mobile Number"));
            valid = false;
        } else {
            Log.d("phoneerror:", city);
            mobileNumberText.setError(null);
        }
        // City follows the same rule as the name.
        if (city.isEmpty() || city.trim().length() == 0 || !validateLetters(city)) {
            Log.d("cityIn:", city);
            pickCity.setError(Html.fromHtml("Please Fill The City"));
            valid = false;
        } else {
            Log.d("cityerror:", city);
            pickCity.setError(null);
        }
        // The address only has to be non-blank; any characters are accepted.
        if (address.isEmpty() || address.trim().length() == 0) {
            addressText.setError(Html.fromHtml("Please Fill Valid The Address "));
            valid = false;
        } else {
            addressText.setError(null);
        }
        // State follows the same rule as the name and city.
        if (state.isEmpty() || state.trim().length() == 0 || !validateLetters(state)) {
            pickStateButton.setError(Html.fromHtml("Please Fill The state"));
            valid = false;
        } else {
            pickStateButton.setError(null);
        }
        // Length is counted untrimmed, so exactly six characters are needed: five fail and six
        // pass.
        if (pincode.isEmpty() || pincode.trim().length() == 0 || pincode.length() != 6) {
            pincodeText.setError(Html.fromHtml("Please Fill The Pincode"));
            valid = false;
        } else {
            pincodeText.setError(null);
        }

        return valid;
    }


    /**
     * Reads the views again right before the request so userSaveAddress sends exactly what is on
     * screen.
     */
    public void onClickContinue() {

        name = nameText.getText().toString();
        address = addressText.getText().toString();
        phoneno = mobileNumberText.getText().toString();
        state = pickStateButton.getText().toString();
        pincode = pincodeText.getText().toString();
        city = pickCity.getText().toString();
        userSaveAddress();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shipping_information, menu);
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
            // The settings item is consumed without any action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the address to the server through the shared ApiClient and shows a success or failure
     * dialog based on the reply. The same call covers new addresses and updates; the only
     * difference is whether update_address_id is empty. Touches are blocked from just before
     * enqueue until a callback runs.
     */
    private void userSaveAddress() {
        Call<JsonObject> call = ApiClient.getClient()
                .create(ApiInterface.class)
                .userSaveAddress(update_address_id, name, phoneno, email, address, city, state, country, pincode);
        // call.request() exposes the built request before sending, so its full URL can be printed.
        System.out.println("AAAAAA" + call.request().url());

        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null body ends the handling here, without parsing, after lifting the spinner
                // and the touch block.
                if (response.body() == null) {
                    Toast.makeText(ShippingInformationActivity.this, "Something Went Wrong Please Try Again later!",
                            Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                // The Gson object is turned back into text for the org.json parser, which reads
                // its address-msg array.
                addressModelList = returnParsedJsonObjectAddressAdd(response.body().toString());
                String error = "";
                String detail = "";
                // With several entries, the last one decides error and detail; with none, error
                // stays empty, so the failure dialog is shown with an empty message.
                for (AddressModel addressModel : addressModelList) {

                    error = addressModel.getError();
                    detail = addressModel.getMessage();
                }

                // A server code of "0" means success; the comparison ignores case.
                if (error.equalsIgnoreCase("0")) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(ShippingInformationActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("Congratulations");
                    pDialog.setContentText(detail);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent addressInt = new Intent(ShippingInformationActivity.this, MyAddresss.class);
                            // MODE is 1 when the form was opened with from_manage true and 0
                            // otherwise, the same rule onBackPressed uses.
                            addressInt.putExtra("MODE", update.getExtras().getBoolean("from_manage") ? 1 : 0);
                            startActivity(addressInt);
                            // Finishing removes this form from the back stack, so Back from the
                            // address list does not return to it.
                            finish();
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    pDialog.show();
                }else{
                    SweetAlertDialog pDialog = new SweetAlertDialog(ShippingInformationActivity.this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Failed");
                    pDialog.setContentText(detail);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    pDialog.show();
                }
                // Runs after either dialog is shown, so the spinner and touch block are cleared
                // while the dialog stays up.
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(ShippingInformationActivity.this, "Something Went Wrong Please Try Again later!",
                        Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Builds one AddressModel per entry of the address-msg array, keeping only its error and msg
     * strings. A reply without that array gives an empty list and a No Record toast.
     */
    private List<AddressModel> returnParsedJsonObjectAddressAdd(String result) {

        JSONObject resultObject = null;
        List<AddressModel> addressModelList = new ArrayList<AddressModel>();

        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("address-msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //json array null error
        if (jsonArray == null) {
            Toast.makeText(ShippingInformationActivity.this, "No Record", Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < jsonArray.length(); i++) {

                try {

                    JSONObject object = jsonArray.getJSONObject(i);
                    AddressModel addressModel2 = new AddressModel();
                    // getString throws when a key is absent; the catch drops only this entry and
                    // the loop continues, so the list can be shorter than the array.
                    addressModel2.setError(object.getString("error"));
                    addressModel2.setMessage(object.getString("msg"));
                    addressModelList.add(addressModel2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        return addressModelList;
    }

    /**
     * Sends the same address fields as userSaveAddress with the older HTTP client, as a query
     * string on the address_save path under R.string.url. The background thread only fetches text;
     * parsing, dialogs and view changes happen in onPostExecute on the main thread.
     */
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {

        /**
         * Appends the fields as a UTF-8 URL-encoded query in a fixed order, adding '?' only when
         * the URL lacks it, so base + "address_save" becomes base +
         * "address_save?user_add_id=...&user_pincode=...".
         */
        protected String addLocationToUrl(String url) {

            if (!url.endsWith("?")) {
                url += "?";
            }

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("user_add_id", update_address_id));
            params.add(new BasicNameValuePair("user_name", name));
            params.add(new BasicNameValuePair("user_mobile", phoneno));
            params.add(new BasicNameValuePair("user_email", email));
            params.add(new BasicNameValuePair("user_address", address));
            params.add(new BasicNameValuePair("user_city", city));
            params.add(new BasicNameValuePair("user_state", state));
            params.add(new BasicNameValuePair("user_country", country));
            params.add(new BasicNameValuePair("user_pincode", pincode));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;

            return url;
        }

        @Override
        protected String doInBackground(String... params) {
            // The parameters travel in the URL of a POST that has no body.
            String urlLink = addLocationToUrl(getApplicationContext().getString(R.string.url) + "address_save");
            System.out.println("Add_Url   " + urlLink);
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(urlLink);
            InputStream inputStream = null;

            String result = "";
            try {
                // On a protocol or I/O error the exception is printed and the empty string is
                // passed to onPostExecute.
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
                result = inputStreamToString(inputStream).toString();
                System.out.println("Returned Json object hello " + result.toString());
                System.out.println("hello url" + urlLink);

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ShippingInformationActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            // Shows the spinner and blocks touches before the request starts; onPostExecute undoes
            // both.
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected void onPostExecute(String result) {
            // Handles the reply as the Retrofit path does: the last address-msg entry decides, and
            // "0" means success.
            addressModelList = returnParsedJsonObjectAddressAdd(result);
            String error = "";
            String detail = "";
            for (AddressModel addressModel : addressModelList) {

                error = addressModel.getError();
                detail = addressModel.getMessage();
            }

            if (error.equalsIgnoreCase("0")) {
                SweetAlertDialog pDialog = new SweetAlertDialog(ShippingInformationActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setTitleText("Congratulations");
                pDialog.setContentText(detail);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent addressInt = new Intent(ShippingInformationActivity.this, MyAddresss.class);
                        addressInt.putExtra("MODE", update.getExtras().getBoolean("from_manage") ? 1 : 0);
                        startActivity(addressInt);
                        finish();
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                pDialog.show();
            }else{
                SweetAlertDialog pDialog = new SweetAlertDialog(ShippingInformationActivity.this, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText("Failed");
                pDialog.setContentText(detail);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                pDialog.show();
            }
            progressBar.setVisibility(View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }//onPostExecute method


        // convert InputStream to String
        private StringBuilder inputStreamToString(InputStream is) {
            // Joins lines with their line breaks removed, so "{\n}" becomes "{}"; the reader uses
            // the default charset, and a read error returns whatever was read up to that point.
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

    @Override
    public void onBackPressed() {
        // After the default back handling, opens MyAddresss with MODE 1 if from_manage was true
        // and 0 otherwise, matching the success path, and finishes this form.
        super.onBackPressed();
        Intent intent = new Intent(this, MyAddresss.class);
        intent.putExtra("MODE", update.getExtras().getBoolean("from_manage") ? 1 : 0);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the first entry of the shipping-address array and, unless its status is "0", copies
     * address, city, state, country, pincode and id into the shared fields; the form views are not
     * touched. A missing key stops the copy partway, so the fields assigned before it keep their
     * new values.
     */
    private void returnParsedJsonObjectShippingAddress(String result) {

        JSONObject resultObject = null;
        List<String> listdata = new ArrayList<String>();

        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("shipping-address");
            System.out.print(jsonArray.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            JSONObject object = jsonArray.getJSONObject(0);
            // A status of "0" leaves every field as it was.
            if (!object.getString("status").equals("0")) {
                address = object.getString("address");
                city = object.getString("city");
                state = object.getString("state");
                country = object.getString("country");
                pincode = object.getString("pincode");
                shipingInfoId = object.getString("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the saved shipping address for the account email from the shippingaddress path and
     * loads it into the shared fields through returnParsedJsonObjectShippingAddress.
     */
    private class ExistingAddress extends AsyncTask<String, Void, String> {

        protected String addLocationToUrl(String url) {

            if (!url.endsWith("?")) {
                url += "?";
            }

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            // Only the email is sent, under the name e_mail.
            params.add(new BasicNameValuePair("e_mail", email));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;

            return url;
        }

        @Override
        protected String doInBackground(String... params) {
            String urlLink = addLocationToUrl(getApplicationContext().getString(R.string.url) + "shippingaddress");
            System.out.println("hello url" + urlLink);
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(urlLink);
            InputStream inputStream = null;

            String result = "";
            try {
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
                result = inputStreamToString(inputStream).toString();
                System.out.println("Returned Json object hello " + result.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }


        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ShippingInformationActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            // Shows the spinner and blocks touches until onPostExecute runs.
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected void onPostExecute(String result) {
            // Parses on the main thread, then lifts the touch block set in onPreExecute.
            returnParsedJsonObjectShippingAddress(result);
            progressBar.setVisibility(View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }//onPostExecute method


        // convert InputStream to String
        private StringBuilder inputStreamToString(InputStream is) {
            // Same line-joining reader as in AsynDataClass2: line breaks are dropped, and text
            // read before an error is kept.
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
