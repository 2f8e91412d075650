/*
 * Lets a user set a new password and reports the server's answer. onCreate reads the user name
 * from the launching intent and wires the toolbar and button. A click checks connectivity, then
 * chngePass runs validate and a length check before userUpdatePassword sends the new password and
 * user name through the Retrofit client. Both the Retrofit callback and the AsyncTask path reduce
 * the reply to one status string with returnParsedJsonObject and map it to a success or error
 * dialog. While a request runs, a progress bar is shown and the window ignores touches; each
 * outcome path restores both.
 */
package com.welravio.LoginModule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.welravio.Common.GlobalVariables;
import com.welravio.ConnectionDetector;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;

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

public class ChangePasswordActivity extends AppCompatActivity {

    /**
     * _passwordText holds the new password and cPasswordText its confirmation; validate compares
     * the two.
     */
    EditText cPasswordText, _passwordText;
    ConstraintLayout changepass;
    ProgressDialog progressDialog;
    /**
     * Holds the "change_password" array from the latest parsed reply; returnParsedJsonObject
     * resets it before each parse.
     */
    JSONArray jsonArray = null;
    Toolbar tool;
    /**
     * The account the password belongs to: sent to the server with the new password and passed on
     * to MainActivity as "email" after success.
     */
    String userName = "";
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    ProgressBar progressBar;
    /**
     * Application-wide email read from GlobalVariables in onCreate.
     */
    String emailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        progressBar = findViewById(R.id.progressBar_cyclic);
        _passwordText = findViewById(R.id.input_password);
        cPasswordText = findViewById(R.id.input_password1);
        changepass = findViewById(R.id.btn_changepass);
        // Expects the launching intent to carry extras with a "username" string; getExtras()
        // returns null when the intent has no extras.
        userName = getIntent().getExtras().getString("username");

        tool = findViewById(R.id.tool_change);
        tool.setTitle("Change Password");
        tool.setTitleTextColor(Color.WHITE);
        tool.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(tool);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The navigation arrow only closes this screen; nothing is sent.
        tool.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emailId = ((GlobalVariables) this.getApplication()).getEmailid();
        changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new detector is built on every click, so connectivity is checked at the time
                // of each press rather than once at start-up.
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (!isInternetPresent) {
                    new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Oops ! No Internet Connection")
                            .setContentText("You don't have internet connection.")
                            .show();
                } else {
                    chngePass();
                }
            }
        });
    }

    /**
     * Checks both fields and sets or clears each field's error, so stale errors vanish once fixed.
     * Example: "abcd" and "abce" are both non-empty but unequal, so the confirm field gets the red
     * mismatch error and false is returned. An empty new password with a filled confirmation still
     * runs the second check, which then reports a mismatch.
     */
    public boolean validate() {
        boolean valid = true;
        String password = _passwordText.getText().toString();
        String cPassword = cPasswordText.getText().toString();

        if (password.isEmpty()) {
            _passwordText.setError(Html.fromHtml("<font color='#000' >Please Fill The New Password</font>"));
            valid = false;
        } else {
            _passwordText.setError(null);
        }
        if (cPassword.isEmpty()) {
            cPasswordText.setError(Html.fromHtml("<font color='#000' >Please Fill The Confirm Password</font>"));
            valid = false;
        } else if (password.equals(cPassword)) {
            cPasswordText.setError(null);
        } else {
            cPasswordText.setError(Html.fromHtml("<font color='#FF0000' >Your Password And Confirm Password Not Matched</font>"));
            valid = false;
        }
        return valid;
    }

    /**
     * Passing validate means the two texts are equal, so the length test below applies to one
     * value. Example: "abcd" has length 4, which is not above 4, so only the toast appears;
     * "abcde" goes on to the request.
     */
    public void chngePass() {
        if (!validate()) {
            return;
        }
        String newPassword = _passwordText.getText().toString();
        String cnfPassword = cPasswordText.getText().toString();
        if(newPassword.length() > 4 && cnfPassword.length() > 4) {
            userUpdatePassword();
        } else {
            Toast.makeText(ChangePasswordActivity.this, "Password Should be greater than 4 letters or digits", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the current new-password text and userName through ApiInterface, then answers on the
     * Retrofit callback. The progress bar and touch block set here must be cleared on every exit,
     * or the screen stays frozen.
     */
    private void userUpdatePassword(){
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.userUpdatePassword(_passwordText.getText().toString(),userName);
        System.out.println("AAAAAA" + call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE keeps the button from being pressed again while the call is in
        // flight.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                // Retrofit gives a null body for unsuccessful HTTP responses; that case and a
                // reply without a readable status both become null and take the generic error
                // path.
                String s = response.body() == null ? null : returnParsedJsonObject(response.body().toString());
                if (s == null) {
                    Toast.makeText(ChangePasswordActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    // Returning early skips the dialog handling, so the progress bar and touch
                    // block are restored right before it.
                    return;
                }
                Log.i("Value Is:::   ", s);
                // Only the exact status "update" counts as success; "not match" and any other
                // status each get an error dialog.
                if (s.equals("update")) {
                    SweetAlertDialog dialogSuccsess = new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    dialogSuccsess.setTitleText("Congratulations");
                    dialogSuccsess.setContentText("Your Password Changed Successfully");
                    // The dialog can't be dismissed by touching outside it, so leaving goes
                    // through the confirm button below.
                    dialogSuccsess.setCanceledOnTouchOutside(false);
                    dialogSuccsess.setConfirmText("Ok");
                    dialogSuccsess.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // On confirm, opens MainActivity with userName as "email" and index
                            // "0", then finish takes this screen off the back stack.
                            Intent intent = new Intent(ChangePasswordActivity.this, MainActivity.class);
                            intent.putExtra("email", userName);
                            intent.putExtra("index","0");
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialogSuccsess.show();
                } else if (s.equals("not match")) {
                    new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Failed..")
                            .setContentText("Old Password Not Matched")
                            .show();
                } else {
                    new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops ")
                            .setContentText("Your Old Password Not Matched.")
                            .show();
                }
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures land here; the UI is unlocked as in onResponse.
                Toast.makeText(ChangePasswordActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Performs the same password update as an HttpPost on a background thread, then shows the same
     * dialogs as the Retrofit callback on the UI thread.
     */
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {

        /**
         * Appends the form fields as a query string. Example: a base ending in "password_update"
         * gains "?" and then "new_p=<password>&email_change=<user>", each value URL-encoded as
         * UTF-8. A base already ending in "?" gets no second "?".
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?")) {
                url += "?";
            }
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("new_p", _passwordText.getText().toString()));
            params.add(new BasicNameValuePair("email_change", userName));
            String paramString = URLEncodedUtils.format(params, "utf-8");
            return url + paramString;
        }

        @Override
        protected String doInBackground(String... params) {
            // The base address comes from the R.string.url resource with the endpoint name
            // appended.
            String url = getApplicationContext().getString(R.string.url) + "password_update";
            url = addLocationToUrl(url);
            HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httppost = new HttpPost(url);
            StringBuilder builder = new StringBuilder();
            String str="";
            try {
                HttpResponse httpResponse = httpclient.execute(httppost);
                Log.i("Response of JSON IS::", httpResponse.toString());
                InputStream inputStream = httpResponse.getEntity().getContent();
                builder = inputStreamToString(inputStream);
                System.out.println("Returned Json object hello " + builder.toString());
                Log.i("Returned Json object hello", builder.toString());
                // On ClientProtocolException or IOException str stays "", which onPostExecute
                // passes to the parser.
                str = builder.toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPreExecute() {


            // The ProgressDialog is configured but not shown; the visible wait indicator is the
            // progress bar below.
            progressDialog = new ProgressDialog(ChangePasswordActivity.this);
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        @Override
        protected void onPostExecute(String result) {
            String s = returnParsedJsonObject(result);
            Log.i("Value Is:::   ", s);

            // Same status mapping as the Retrofit onResponse: "update" succeeds, anything else
            // shows an error.
            if (s.equals("update")) {
                SweetAlertDialog dialogSuccsess = new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                dialogSuccsess.setTitleText("Congratulations");
                dialogSuccsess.setContentText("Your Password Changed Successfully");
                dialogSuccsess.setCanceledOnTouchOutside(false);
                dialogSuccsess.setConfirmText("Ok");
                dialogSuccsess.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent intent = new Intent(ChangePasswordActivity.this, MainActivity.class);
                        intent.putExtra("email", userName);
                        intent.putExtra("index","0");
                        startActivity(intent);
                        finish();
                    }
                });
                dialogSuccsess.show();
            } else if (s.equals("not match")) {
                new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Failed..")
                        .setContentText("Old Password Not Matched")
                        .show();
            } else {
                new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops ")
                        .setContentText("Your Old Password Not Matched.")
                        .show();
            }
            progressBar.setVisibility(View.INVISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        /**
         * Reads the stream line by line; readLine drops the line breaks, so the lines are joined
         * without separators. That is harmless for JSON, which does not need them. A read error
         * keeps whatever was read so far.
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
     * Pulls one status string out of a reply. Example: {"change_password":[{"status":"update"}]}
     * yields "update". A missing key or unparsable text leaves jsonArray null and gives null. An
     * empty array makes getJSONObject(0) throw, also giving null.
     */
    private String returnParsedJsonObject(String result) {
        JSONObject resultObject;
        // Clearing the field first keeps a previous reply's array from being read when this parse
        // fails.
        jsonArray = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.getJSONArray("change_password");
            System.out.print("LENGTH OF JSON IS:" + jsonArray.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            return null;
        }
        String status = null;
        try {
            // Only the first entry's status is used
            JSONObject object;
            object = jsonArray.getJSONObject(0);
            status = object.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Builds a modal dialog that can't be cancelled with back or outside taps; the OK button's
     * listener does nothing, and the dialog closes on its own when the button is pressed.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes a plain activity; the extra finish call has no
        // further effect.
        super.onBackPressed();
        finish();
    }
}
