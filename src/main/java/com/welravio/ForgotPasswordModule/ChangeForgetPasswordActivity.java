/*
 * Lets a user set a new password for the email passed in by the launching screen. A tap on the
 * change button runs validation, then a stricter length check, then sends the password and email
 * to the server through Retrofit while a progress bar shows and the window ignores touches. The
 * JSON reply is reduced to one status string stored in a ProductList's item id; "password changed"
 * shows a success dialog whose OK button closes the screen, and "password change error" shows an
 * error dialog. An inner AsyncTask holds an equivalent request built with Apache HttpClient,
 * sending the same two parameters in the URL query string.
 */
package com.welravio.ForgotPasswordModule;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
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
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeForgetPasswordActivity extends AppCompatActivity {
    EditText _passwordText, cPasswordText;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    /**
     * Reset and refilled by each returnParsedJsonObject call, so it only ever reflects the latest
     * reply.
     */
    JSONArray jsonArray = null;
    String email;
    TextView changepass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_forget_password);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_cyclic);
        // The launching intent must carry extras with an "email" entry; with no extras getExtras()
        // returns null and this line throws.
        email = getIntent().getExtras().getString("email");
        // Change Password Activity--- widgets
        _passwordText = (EditText) findViewById(R.id.input_password);
        cPasswordText = (EditText) findViewById(R.id.input_Confirmpassword);
        changepass = (TextView) findViewById(R.id.btn_change);
        changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    /**
     * validate accepts a trimmed length of 4 or more, but this check requires more than 4, so
     * "abcd" passes validate and then only gets the toast; a request is sent for 5 or more
     * characters.
     */
    public void changePassword() {
        if (!validate()) {
            return;
        }
        String password = _passwordText.getText().toString();
        String confirmPassword = cPasswordText.getText().toString();
        if (password.trim().length() > 4 && confirmPassword.trim().length() > 4) {
            userPasswordMatch();
        } else {
            Toast.makeText(this, "Password Should Be Greater Than 4 Letters Or Digits", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean validate() {
        // Both fields are checked in every call, with no early return, so each one shows its own
        // error in a single tap.
        boolean valid = false;
        boolean valid2 = false;
        String password = _passwordText.getText().toString();
        String confirmPassword = cPasswordText.getText().toString();
        if (password.isEmpty() || password.trim().length() < 4) {
            _passwordText.setError(Html.fromHtml("<font color='#000' >Please Fill The Password At Least 4 Characters Or Digits</font>"));
            valid = false;
        } else {
            valid = true;
            _passwordText.setError(null);
        }
        // The match check compares the untrimmed strings, so "abcde " and "abcde" fail as
        // mismatched even though both pass the trimmed length checks.
        if ((confirmPassword.isEmpty()) || (confirmPassword.trim().length() < 4)) {
            cPasswordText.setError(Html.fromHtml("<font color='#000' >Please Fill The Confirm Password</font>"));
        } else {
            if (password.equals(confirmPassword)) {
                valid2 = true;
                cPasswordText.setError(null);
            } else {
                cPasswordText.setError(Html.fromHtml("<font color='#FF0000' >Your Password And Confirm Password Not Matched</font>"));
                valid2 = false;
            }
        }

        // True only when the password passes the length check and the confirmation both passes the
        // length check and equals it.
        return valid && valid2;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_change_forget_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void userPasswordMatch() {
        //Creating an object of our api interface
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

        //Defining the call
        Call<JsonObject> call = api.userPasswordMatch(_passwordText.getText().toString(), email);
        // Brought to front so the spinner draws above the other views while the request runs.
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);

        // Block touches while the request is running
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


        //Executing the call
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Retrofit gives a null body for non-2xx replies; an empty ProductList is used
                // then, so that case and an unparsable reply both take the null item id branch
                // below.
                ProductList prolist = response.body() == null ? new ProductList() : returnParsedJsonObject(response.body().toString());
                // The touch-blocking flag must be cleared before returning, or the window would
                // stay unresponsive after the toast.
                if (prolist.getItemId() == null) {
                    Toast.makeText(ChangeForgetPasswordActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                // Status strings are matched exactly; any other non-null value shows no dialog and
                // just unlocks the screen below.
                if (prolist.getItemId().equals("password changed")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangeForgetPasswordActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    sweetAlertDialog.setTitleText("");
                    sweetAlertDialog.setCustomImage(R.drawable.lock_forgot);
                    sweetAlertDialog.setContentText("Your Password Changed Successfully");
                    // The dialog cannot be dismissed by tapping outside, so the user has to press
                    // OK, which closes this screen.
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setConfirmText("OK");
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    });
                    sweetAlertDialog.show();

                } else if (prolist.getItemId().equals("password change error")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangeForgetPasswordActivity.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("Oops")
                            .setContentText("Some Error Occur Please Try Again")
                            .show();
                }
                // Reached after either dialog or an unknown status, so the UI is always unlocked
                // on a reply.
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Called for network failures and for a reply Retrofit could not convert; the
                // screen is unlocked so the user can try again.
                Toast.makeText(ChangeForgetPasswordActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Expects a reply shaped like {"pass_chng":[{"password_value":"password changed"}]} and
     * returns a ProductList whose item id is that value. If the text is not JSON, the key is
     * missing or not an array, the array is empty (getJSONObject(0) throws), or password_value is
     * absent, the item id stays null.
     */
    private ProductList returnParsedJsonObject(String result) {
        ProductList prolist = new ProductList();
        JSONObject resultObject = null;
        jsonArray = null;

        try {
            resultObject = new JSONObject(result);
            // optJSONArray returns null rather than throwing when the key is missing or holds a
            // non-array value, and that null is caught by the check below.
            jsonArray = resultObject.optJSONArray("pass_chng");
            } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            return prolist;
        }

        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            prolist.setItemId(jsonObject.getString("password_value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return prolist;
    }

    /**
     * Sends the same password and email as the Retrofit call, but as query parameters of a POST to
     * the "pass_match" path, then handles the reply on the UI thread.
     */
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {

        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("password_match", _passwordText.getText().toString()));
            params.add(new BasicNameValuePair("email_f", email));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... params) {
            String url = getApplicationContext().getString(R.string.url);
            String url1 = url + "pass_match";
            String generatedUrl = addLocationToUrl(url1);
            HttpClient Client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httppostreq = new HttpPost(generatedUrl);
            StringBuilder sb;
            String Json_response = "";
            // On any I/O or protocol error Json_response stays "", which later fails JSON parsing
            // and yields a null item id.
            try {

                HttpResponse response = Client.execute(httppostreq);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                sb = inputStreamToString(is);
                Json_response = sb.toString();

                System.out.println("Returned Json object hello " + Json_response.toString());

            } catch (ClientProtocolException e) {

                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return Json_response;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ChangeForgetPasswordActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String file_url) {
            ProductList prolist = returnParsedJsonObject(file_url);
            if (prolist.getItemId().equals("password changed")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangeForgetPasswordActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                sweetAlertDialog.setTitleText("");
                sweetAlertDialog.setCustomImage(R.drawable.lock_forgot);
                sweetAlertDialog.setContentText("Your Password Changed Successfully");
                sweetAlertDialog.setCanceledOnTouchOutside(false);
                sweetAlertDialog.setConfirmText("OK");
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        finish();
                    }
                });
                sweetAlertDialog.show();

            } else if (prolist.getItemId().equals("password change error")) {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ChangeForgetPasswordActivity.this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("Oops")
                        .setContentText("Some Error Occur Please Try Again")
                        .show();
            }
            // This path shows the spinner but never sets the touch-blocking flag, so only the
            // spinner is hidden here.
            progressBar.setVisibility(View.INVISIBLE);
        }

        /**
         * readLine drops line terminators, so a multi-line reply is joined into one line; that
         * does not affect JSON parsing.
         */
        private StringBuilder inputStreamToString(InputStream inputstream) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new

                    InputStreamReader(inputstream));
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
