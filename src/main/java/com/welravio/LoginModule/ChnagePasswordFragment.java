/*
 * Lets a signed-in user change their password: the button handler checks connectivity, validate()
 * checks the three fields, and userChangePassword() sends the new password, the registration id
 * and the old password through a Retrofit call. returnParsedJsonObject() reduces the reply to the
 * "msg" string of the first element of its "thirdparty" array, and that string picks a success or
 * error dialog. While a request runs, a progress bar is shown and the window ignores touches; the
 * reply handlers undo both. A nested AsyncTask builds the same request as a URL-encoded query over
 * Apache HttpClient and reuses the same parser and dialogs.
 */
package com.welravio.LoginModule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.welravio.Common.GlobalVariables;
import com.welravio.ConnectionDetector;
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

public class ChnagePasswordFragment extends Fragment{
    /**
     * Each layout wraps an EditText; validate() and both request paths read the text through
     * getEditText() and set error messages on the layout itself.
     */
    TextInputLayout oldPasswordText, _passwordText,cPasswordText;
    String emailId;
    ProgressDialog progressDialog;
    /**
     * Reset to null at the start of every parse, so a reply without the array cannot reuse one
     * left from an earlier reply.
     */
    JSONArray jsonArray = null;
    /**
     * registrationId is filled once in onCreateView from the application object and sent with
     * every request; cd is rebuilt on each click.
     */
    ConnectionDetector cd;String registrationId="";
    ProgressBar progressBar;
    Boolean isInternetPresent= false;
    Button changepass;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chnage_password, container, false);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar_cyclic);
        oldPasswordText = (TextInputLayout)view.findViewById(R.id.oldPassword);
        _passwordText = (TextInputLayout) view.findViewById(R.id.newPassword);
        cPasswordText = (TextInputLayout) view.findViewById(R.id.confirmPassword);
        changepass = (Button) view.findViewById(R.id.btn_changepass);
        registrationId = ((GlobalVariables)getActivity().getApplication()).getRegistrationId();

        changepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked on every click, so the result reflects the network at
                // the moment of submission.
                cd = new ConnectionDetector(getActivity()
                        .getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent) {
                    chngePass();
                }
                else{
                    new SweetAlertDialog(getActivity(),SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Oops ! No Internet Connection")
                            .setContentText("You don't have internet connection.")
                            .show();
                }

            }
        });
        return view;
    }

    /**
     * Checks all three fields without stopping at the first failure, so each problem field shows
     * its own error at once. For example, an empty old password together with a mismatched
     * confirmation flags both fields and returns false. Fields that pass have their error cleared,
     * which removes messages left from an earlier attempt.
     */
    public boolean validate() {
        boolean valid = true;

        String oldPassword = oldPasswordText.getEditText().getText().toString();
        String password = _passwordText.getEditText().getText().toString();
        String cpassword = cPasswordText.getEditText().getText().toString();

        if (password.isEmpty()) {
            _passwordText.setError(Html.fromHtml("<font color='#000' >Please Fill The New Password</font>"));
            valid = false;
        } else {
            _passwordText.setError(null);
        }

        if (oldPassword.isEmpty()) {
            oldPasswordText.setError(Html.fromHtml("<font color='#000' >Please Fill The Old Password</font>"));
            valid = false;
        } else {
            oldPasswordText.setError(null);
        }
        if (cpassword.isEmpty()) {

            cPasswordText.setError(Html.fromHtml("<font color='#000' >Please Fill The Confirm Password</font>"));
            valid = false;
        } else {
            // The match check runs only when the confirmation is non-empty; with an empty new
            // password and a confirmation of "abc", both the empty-field error and the mismatch
            // error appear.
            if(password.equals(cpassword)) {
                cPasswordText.setError(null);
            }else{
                cPasswordText.setError(Html.fromHtml("<font color='#FF0000' >Your Password And Confirm Password Not Matched</font>"));
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Nothing is sent unless validate() passes; the connectivity check is left to the caller.
     */
    public void chngePass(){
        if (!validate()) {
            return;
        }
        userChangePassword();
    }

    private void userChangePassword() {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        // The argument order is new password, registration id, then old password.
        Call<JsonObject> call = apiService.userChangePassword(_passwordText.getEditText().getText().toString(),registrationId,oldPasswordText.getEditText().getText().toString());
        progressBar.bringToFront();
        progressBar.setVisibility(ProgressBar.VISIBLE);
        // Blocks touches on the whole window so the button cannot start a second request; each
        // reply branch that still has an activity clears this flag again, otherwise the screen
        // would stay frozen.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The fragment may be detached by the time the reply arrives; getActivity() then
                // returns null, and using it for dialogs or the window would throw, so the reply
                // is dropped.
                if (getActivity() == null) {
                    return;
                }
                // A null body, as Retrofit gives for a non-2xx status, or a reply without the
                // "thirdparty" array or "msg" yields null and is handled like a network failure.
                String msg = response.body() == null ? null : returnParsedJsonObject(response.body().toString());
                if (msg == null) {
                    Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                // Exactly "update" means success and "not update" a server-side failure; any other
                // non-null msg is shown as a wrong old password.
                if(msg.equals("update")){
                    new SweetAlertDialog(getActivity(),SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("congratulations")
                            .setContentText("Your Password Successfully Changed")
                            .setConfirmText("ok")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                }
                            })
                            .show();

                }
                else if (msg.equals("not update")){
                    new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops ")
                            .setContentText("Some Error Occur Please Try Again.")
                            .show();
                }else{
                    new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops ")
                            .setContentText("Your Old Password Not Matched.")
                            .show();
                }
                // Reached after any of the three dialogs; the null-msg branch above returns early
                // and clears the same state itself.
                progressBar.setVisibility(ProgressBar.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Transport errors and conversion failures land here; the progress bar and touch
                // lock are released just as in onResponse.
                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(ProgressBar.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

    }

    /**
     * Background form of the same request: onPreExecute locks the UI, doInBackground posts to the
     * "change" path under the base URL string resource, and onPostExecute maps the reply to the
     * same three dialogs as onResponse.
     */
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {

        /**
         * Appends "?" when missing, then pwd, reg and old, form-encoded in UTF-8; with new
         * password "n1", id "42" and old password "o1", the query becomes
         * "change?pwd=n1&reg=42&old=o1".
         */
        protected String addLocationToUrl(String url){
            if(!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("pwd", _passwordText.getEditText().getText().toString()));
            params.add(new BasicNameValuePair("reg", registrationId));
            params.add(new BasicNameValuePair("old",oldPasswordText.getEditText().getText().toString()));
            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... urls) {
            // The fields travel in the query string, so the POST carries no body.
            String url = addLocationToUrl(getActivity().getString(R.string.url)+"change");
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post = new HttpPost(url);
            // Stays empty if the request throws; the parser turns an empty string into null
            // because it is not a JSON object.
            String result="";
            try {
                HttpResponse response = client.execute(post);
                result = inputStreamToString(response.getEntity().getContent()).toString();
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
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressBar.bringToFront();
            progressBar.setVisibility(ProgressBar.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected void onPostExecute(String result) {
            String msg= returnParsedJsonObject(result);
            if(msg.equals("update")){
                new SweetAlertDialog(getActivity(),SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("congratulations")
                        .setContentText("Your Password Successfully Changed")
                        .setConfirmText("ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                            }
                        })
                        .show();

            }
            else if (msg.equals("not update")){
                new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops ")
                        .setContentText("Some Error Occur Please Try Again.")
                        .show();
            }else{
                new SweetAlertDialog(getActivity(),SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops ")
                        .setContentText("Your Old Password Not Matched.")
                        .show();
            }
            progressBar.setVisibility(ProgressBar.INVISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        /**
         * Joins lines with no separator, so line breaks in the reply are dropped; a read error
         * keeps whatever text was read before it.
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
     * Returns null when the text is not a JSON object, has no "thirdparty" array, the array is
     * empty, or its first element has no "msg"; for example {"thirdparty":[{"msg":"update"}]}
     * gives "update".
     */
    private String returnParsedJsonObject(String result) {

        JSONObject resultObject = null;
        String returnedResult = null;
        jsonArray = null;

        try {
            resultObject = new JSONObject(result);
            // optJSONArray returns null rather than throwing when the key is absent or not an
            // array, which the null check below relies on.
            jsonArray = resultObject.optJSONArray("thirdparty");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) {
            return returnedResult;
        }

        try {
            JSONObject jsonObject = null;
            // An empty array makes this throw JSONException, which is caught, so null is returned.
            jsonObject = jsonArray.getJSONObject(0);
            returnedResult = jsonObject.getString("msg");

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return returnedResult;
    }

    public void showAlertDialog(Context context, String title, String message, Boolean status) {

        // The dialog cannot be cancelled by Back or an outside tap; its OK button only closes it.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }
}
