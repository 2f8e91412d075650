/*
 * Activates a newly registered account with an OTP sent to the user's mobile. It reads the mobile
 * number and email from intent extras and shows the last three digits of the number. Submit
 * validates the field, then AsynDataClass2 posts the email and OTP to "reg_otp". It reads the
 * "msg" of the "reg-otp" array: "account activated" leads to LoginActivity, and any other reply
 * shows an error dialog. The resend link runs AsynDataClass3, which posts the email to "resend".
 * Both tasks block touches in onPreExecute and restore them in onPostExecute, and both parsers
 * share the jsonArray field.
 */
package com.welravio.LoginModule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputLayout;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOtpSignUpActivity extends AppCompatActivity {
    /**
     * A TextInputLayout, so the typed text is read through getEditText() and errors are shown on
     * the layout.
     */
    TextInputLayout otp;
    Button submit;
    TextView resendOtp,message;
    JSONArray jsonArray = null;
    /**
     * Both come from the "mobileNo" and "emailId" extras. The email is the only identifier sent to
     * the server.
     */
    String email,mobileNo;
     ProgressDialog progressDialog;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_otp_sign_up);
        progressBar=(ProgressBar) findViewById(R.id.progressBar_cyclic);

        Intent intent = getIntent();
       mobileNo = intent.getExtras().getString("mobileNo");
      email= intent.getExtras().getString("emailId");

        // Needs a number of at least three characters; a shorter one makes substring throw. For
        // example, "5551234567" yields "567", which is shown after "XXXXXXX".
        String lastDigits=mobileNo.substring(mobileNo.length() - 3);
        message=(TextView)findViewById(R.id.message);
        message.setText("Your One Time Password OTP for this Account Activation has been Sent to your registered" +
                " mobiles number ending with XXXXXXX"+lastDigits);

        resendOtp = (TextView) findViewById(R.id.resendOtp);
        // There is no countdown here, so a resend can be requested at once. The window's touch
        // block during a request prevents a second one from overlapping.
        resendOtp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // An AsyncTask instance can run only once, so each tap creates a new one.
               new AsynDataClass3().execute();
            }
        });

        otp = (TextInputLayout) findViewById(R.id.otp_layout);

        submit = (Button)findViewById(R.id.btn_checkOtp);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                matchOtp();
            }
        });
    }

    /**
     * An empty OTP stops here before any request is made.
     */
    public void matchOtp() {

        if (!validate()) {
            return;
        }
       // The server compares the entered OTP with the one it sent when it activates the account
       new AsynDataClass2().execute();

    }

    /**
     * Checks only for non-empty text; the HTML wrapper sets the error message color. A later
     * non-empty entry clears the error.
     */
    public boolean validate(){
        boolean valid = true;
        String enteredOtp = otp.getEditText().getText().toString();

        if (enteredOtp.isEmpty()) {
            otp.setError(Html.fromHtml("<font color='#000' >" + "Please Enter One Time Password" + "</font>"));
            valid = false;
        } else {
            otp.setError(null);
        }

        return valid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_check_otp_sign_up, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the "msg" of the first element of the "reg-otp" array. Invalid JSON, a missing key or
     * an empty array all return the item with its id unset, which onPostExecute reports as a
     * generic error.
     */
    private ProductList returnParsedJsonObject(String result) {

        JSONObject resultObject = null;
        ProductList item1 = new ProductList();
        jsonArray = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("reg-otp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            return item1;
        }
        try {
            item1.setItemId(jsonArray.getJSONObject(0).getString("msg"));
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return item1;
    }
    /**
     * Same scheme for the "resend-otp" array, also reading "msg".
     */
    private ProductList returnParsedJsonObjectResend(String result) {

        JSONObject resultObject = null;
        ProductList item1 = new ProductList();
        jsonArray = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("resend-otp");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            return item1;
        }
        try {
            item1.setItemId(jsonArray.getJSONObject(0).getString("msg"));
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return item1;
    }

    /**
     * Posts the email and OTP to "reg_otp" in the background and shows a dialog for the reply on
     * the main thread.
     */
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {


        /**
         * Adds '?' if missing, then form-encodes email first and the OTP second, for example
         * "reg_otp?email=…&otp=1234".
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";
            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("email", email));
            params.add(new BasicNameValuePair("otp", otp.getEditText().getText().toString()));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... params) {
            String url_select = getApplicationContext().getString(R.string.url);
            // The endpoint path is "reg_otp", with an underscore, while the response key read by
            // the parser is "reg-otp", with a hyphen.
            String url = addLocationToUrl(url_select + "reg_otp");

            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(url);
            String jsonResult = "";

            try {
                HttpResponse response = httpClient.execute(httpPost);
                jsonResult = inputStreamToString(
                        response.getEntity().getContent()).toString();
                System.out.println("Returned Json object hello "
                        + jsonResult.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // On a thrown exception this stays "". new JSONObject("") then fails in the parser,
            // the id stays unset, and the user sees the generic error dialog.
            return jsonResult;
        }

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CheckOtpSignUpActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);

            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            CheckOtpSignUpActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        protected void onPostExecute(String result) {

            ProductList p1 = returnParsedJsonObject(result);

            // Putting the literal first lets a null id fall through to the final else without an
            // exception.
            if ("account activated".equals(p1.getItemId())) {
                new SweetAlertDialog(CheckOtpSignUpActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Congratulation")
                        .setContentText("Your Email Activated Successfully")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Only the success dialog's confirm button leads to the login
                                // screen. finish() removes this screen from the back stack.
                                Intent intent = new Intent(CheckOtpSignUpActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();
            }else if ("otp not match".equals(p1.getItemId())) {
                new SweetAlertDialog(CheckOtpSignUpActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops ")
                        .setContentText("Your OTP is not matched Please enter correct Otp")
                        .show();
            }else{
                new SweetAlertDialog(CheckOtpSignUpActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops ")
                        .setContentText("Some Error Occur Please Try Again")
                        .show();
            }
            // Runs right after the dialog is shown, not when it is confirmed, so touches are
            // restored while the dialog is still open.
            progressBar.setVisibility(View.INVISIBLE);
            CheckOtpSignUpActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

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
    /**
     * Asks the server to resend the activation OTP for the stored email. It uses the same blocking
     * pattern as AsynDataClass2.
     */
    private class AsynDataClass3 extends AsyncTask<String, Void, String> {


        /**
         * Sends only the email, form-encoded after '?', for example "resend?email=…".
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";
            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("email", email));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... params) {
            String url_select = getApplicationContext().getString(R.string.url);
            String url = addLocationToUrl(url_select + "resend");

            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(url);
            String jsonResult = "";

            // The server sends the new OTP to the mobile; the response only says it was sent
            try {
                HttpResponse response = httpClient.execute(httpPost);
                jsonResult = inputStreamToString(
                        response.getEntity().getContent()).toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResult;
        }

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CheckOtpSignUpActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);

            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            CheckOtpSignUpActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        /**
         * No dialog is chosen from the parsed reply. The method only hides the progress bar and
         * restores touch, whatever the server answered or if the request failed.
         */
        protected void onPostExecute(String result) {

            ProductList p1 = returnParsedJsonObjectResend(result);
            progressBar.setVisibility(View.INVISIBLE);
            CheckOtpSignUpActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        /**
         * Joins the body's lines with no separator, since readLine drops line terminators, and
         * returns whatever was read before any IOException.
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
