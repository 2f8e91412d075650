/*
 * Drives the forgot-password OTP check: it reads the email from the "Email_pass" extra, then sends
 * the entered OTP and that email through the Retrofit call userCheckOtp. When the reply says the
 * OTP matches, it opens ChangeForgetPasswordActivity with the email. A 30 second countdown unlocks
 * a resend link that calls userForgotDetail; on "mail sent" that relaunches this same activity.
 * Each request shows the progress bar and blocks touches on the window until its callback ends.
 * Both parsers read JSON into a ProductList and share the jsonArray field. An AsyncTask holds the
 * same OTP check written with Apache HttpClient.
 */
package com.welravio.LoginModule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.welravio.ForgotPasswordModule.ChangeForgetPasswordActivity;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckOtpActivity extends AppCompatActivity {
    /**
     * _checkOtp acts as the submit button; resend_otp shows the countdown first and only later
     * becomes the resend link.
     */
    TextView _checkOtp,resend_otp;
    /**
     * Set once in onCreate and reused by every request; it is also handed on to the next screen or
     * to the relaunched copy of this activity.
     */
    String email;
    EditText otp;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    /**
     * Scratch field that both parsers overwrite. Each parser resets it to null first, so a failed
     * parse cannot pick up an array left over from an earlier response.
     */
    JSONArray jsonArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_otp);

        progressBar=(ProgressBar) findViewById(R.id.progressBar_cyclic);

        // Requires the launching intent to carry extras. The resend path supplies the same
        // "Email_pass" key when it restarts this activity.
        email = getIntent().getExtras().getString("Email_pass");
        otp = (EditText) findViewById(R.id.input_otp);

        _checkOtp = (TextView) findViewById(R.id.btn_checkOtp);
        resend_otp=(TextView)findViewById(R.id.resend_otp);
        // Starts gray and has no click listener; the listener is attached only in onFinish, so
        // taps during the countdown do nothing.
        resend_otp.setVisibility(View.VISIBLE);
        resend_otp.setTextColor(Color.GRAY);
        // Resend becomes clickable only after the 30 second countdown
        new CountDownTimer(30000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // toSeconds truncates. With 12,400 ms left this gives 12, and the text becomes
                // "Resend OTP in  12 sec", with two spaces because the format string starts with
                // one.
                resend_otp.setText("Resend OTP in " + String.format(" %d sec", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                resend_otp.setText("Resend OTP");
                resend_otp.setTextColor(Color.WHITE);
                // A successful resend recreates the activity, which starts a fresh 30 second
                // countdown before the link works again.
                resend_otp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userForgotDetail();
                    }
                });
            }
        }.start();

        TextView emailHint=(TextView)findViewById(R.id.email_hint);
        // Shows the address the OTP was sent to, followed by a trailing space.
        emailHint.setText(email+" ");

        _checkOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkOtp();
            }
        });

    }

    /**
     * Stops before any network request when validation fails, so an empty field never reaches the
     * server.
     */
    public void checkOtp() {

        if (!validate()) {
            return;
        }
        userCheckOtp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_check_otp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks only that the field is non-empty; length and digits are left to the server.
     * setError(null) clears an error shown earlier once the user has typed something.
     */
    public boolean validate() {
        boolean valid = true;
        String enteredOtp = otp.getText().toString();

        if (enteredOtp.isEmpty()) {
            otp.setError(Html.fromHtml("<font color='#000' >" + "Please Enter One Time Password" + "</font>"));
            valid = false;
        } else {
            otp.setError(null);
        }

        return valid;
    }


    /**
     * Asks the server to email a new OTP to the stored address. It handles the reply by its exact
     * status string and restarts this screen on success.
     */
    private void userForgotDetail(){
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.userForgotDetail(email);
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE stops every touch on the window, so no second request can start.
        // Every exit of the callback below clears it; otherwise the screen would stay frozen.
        CheckOtpActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // A null body, which Retrofit gives for example on a non-2xx response, is treated
                // like an unparseable reply: it yields a fresh ProductList whose id is checked
                // next.
                ProductList  p1 = response.body() == null ? new ProductList() : returnParsedJsonObjectResend(response.body().toString());
                // A null id means the JSON lacked the expected array or value. The early return
                // unblocks the window and avoids calling equals on null below.
                if (p1.getItemId() == null) {
                    Toast.makeText(CheckOtpActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    CheckOtpActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                // Matches exact server strings. An id that equals none of the three shows no
                // dialog, but the window is still unblocked after the chain.
                if (p1.getItemId().equals("mail sent")) {
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CheckOtpActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    sweetAlertDialog.setCustomImage(R.drawable.lock_forgot);
                    sweetAlertDialog.setTitleText("Password Sent");
                    sweetAlertDialog.setContentText("One time password sent in your Email-id.");
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setConfirmText("OK");
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Relaunching this activity with the same email and no animation
                            // clears the OTP field and restarts the timer. finish() drops the old
                            // instance so Back does not return to it.
                            Intent intent = new Intent(CheckOtpActivity.this, CheckOtpActivity.class);

                            intent.putExtra("Email_pass", email);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                    });
                    sweetAlertDialog.show();
                } else if (p1.getItemId().equals("mail not send")) {
                    new SweetAlertDialog(CheckOtpActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Authentication Failed")
                            .setContentText("Some Error Occur Please Try Again")
                            .show();

                } else if (p1.getItemId().equals("mail id not activate or valid")) {
                    new SweetAlertDialog(CheckOtpActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Authentication Failed")
                            .setContentText("Your Email-id is not valid")
                            .show();
                }
                // Also runs in the "mail sent" case, while the dialog is still open; the dialog
                // itself keeps focus because it cannot be dismissed by touching outside it.
                progressBar.setVisibility(View.INVISIBLE);
                CheckOtpActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                Toast.makeText(CheckOtpActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                CheckOtpActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }


    /**
     * Sends the typed OTP and the email, using the same progress bar and touch blocking as the
     * resend request.
     */
    private void userCheckOtp() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonObject> call = apiInterface.userCheckOtp(otp.getText().toString(),email);
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        CheckOtpActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                ProductList  p1 = response.body() == null ? new ProductList() : returnParsedJsonObject(response.body().toString());
                if (p1.getItemId() == null) {
                    Toast.makeText(CheckOtpActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    CheckOtpActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                // Only the exact string "OTP match" moves on. The email is passed under the key
                // "email", and finish() keeps this screen out of the back stack.
                if (p1.getItemId().equals("OTP match")) {

                    Intent intent=new Intent(CheckOtpActivity.this, ChangeForgetPasswordActivity.class);
                    intent.putExtra("email",email);
                    startActivity(intent);
                    finish();

                } else if(p1.getItemId().equals("OTP not match")){

                    new SweetAlertDialog(CheckOtpActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops!")
                            .setContentText("Your OTP is not matched.")
                            .show();
                }
                // Runs after the match branch too, so flags are cleared even when the activity is
                // finishing.
                progressBar.setVisibility(View.INVISIBLE);
                CheckOtpActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                Toast.makeText(CheckOtpActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                CheckOtpActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Runs the same OTP check as an AsyncTask. It posts to the "otp_match" endpoint with the
     * values in the query string and an empty body, off the main thread. It then parses the reply
     * on the main thread with returnParsedJsonObject.
     */
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {


        /**
         * Adds '?' only when it is missing, then form-encodes the pairs in order. For example, an
         * OTP typed as "12 34" becomes "otp=12+34&email_o=…" after the base URL.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";
            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("otp", otp.getText().toString()));
            params.add(new BasicNameValuePair("email_o", email));
            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... params) {
            String url_select = getApplicationContext().getString(R.string.url);
            String url = addLocationToUrl(url_select + "otp_match");

            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(url);
            String jsonResult = "";

            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Reads the whole response body as one string before parsing.
                jsonResult = inputStreamToString(
                        response.getEntity().getContent()).toString();
                System.out.println("Returned Json object hello "
                        + jsonResult.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonResult;
        }

        /**
         * Runs on the main thread before doInBackground, so touches are blocked before the request
         * is sent.
         */
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CheckOtpActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);

            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            CheckOtpActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        /**
         * Branches on the same two strings as the Retrofit callback, then unblocks the window.
         */
        protected void onPostExecute(String result) {

            ProductList p1 = returnParsedJsonObject(result);

            if (p1.getItemId().equals("OTP match")) {
                Intent intent=new Intent(CheckOtpActivity.this, ChangeForgetPasswordActivity.class);
                intent.putExtra("email",email);
                startActivity(intent);
                finish();

            } else if(p1.getItemId().equals("OTP not match")){

                new SweetAlertDialog(CheckOtpActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops!")
                        .setContentText("Your OTP is not matched.")
                        .show();
            }

            progressBar.setVisibility(View.INVISIBLE);
            CheckOtpActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        /**
         * readLine strips line terminators, so lines are joined with nothing between them. That is
         * harmless for JSON. The reader uses the platform default charset.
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
     * Expects a shape like {"forget_pass":[{"forget_value":"mail sent"}]}. Invalid JSON or a
     * missing key leaves jsonArray null and returns the item with its id untouched. An empty array
     * makes getJSONObject(0) throw, which is caught, with the same result.
     */
    private ProductList returnParsedJsonObjectResend(String result) {

        JSONObject resultObject = null;
        ProductList item1 = new ProductList();
        jsonArray = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("forget_pass");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            return item1;
        }
        try {
            item1.setItemId(jsonArray.getJSONObject(0).getString("forget_value"));
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return item1;
    }
    /**
     * Same scheme as the resend parser, but reads the "otp_match_pass" array and the "otp_value"
     * of its first element.
     */
    private ProductList returnParsedJsonObject(String result) {

        JSONObject resultObject = null;
        ProductList item1 = new ProductList();
        jsonArray = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("otp_match_pass");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            return item1;
        }
        try {
            item1.setItemId(jsonArray.getJSONObject(0).getString("otp_value"));
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return item1;
    }
}
