/*
 * Collects a refund bank account for a returned order, stores it on the server and then marks the
 * return for collection. The submit listener validates the four fields. saveBankDetail sends them
 * with the signed-in user's email from the application object. Only a success reply, with "error"
 * equal to "0", triggers collectOrder with the ReturnNo extra, so the two calls always run in
 * sequence, each toggling the same progress bar. A successful collection closes the activity
 * through its confirmation dialog.
 */
package com.welravio.HomeModule.OrderModule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.welravio.Common.GlobalVariables;
import com.welravio.Common.Progress;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The refund bank account for a return (extra ReturnNo): saves it with "bankdetails", then asks for the
 * return to be collected ("ordercollect") and goes back to the order.
 */
public class BankDetailsActivity extends AppCompatActivity {

    /**
     * Inputs read on submit; each value is trimmed both for the emptiness check and for the
     * request.
     */
    EditText accountName, bankName, accountNumber, ifscCode;
    ProgressBar progressBar;
    /**
     * returnNo comes from the launching intent and emailId from the application object; both are
     * read once in onCreate and reused by the two calls.
     */
    String returnNo, emailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_details);
        setTitle("Bank Details");
        returnNo = getIntent().getStringExtra("ReturnNo");
        emailId = ((GlobalVariables) getApplication()).getEmailid();
        progressBar = findViewById(R.id.progressBar_cyclic);
        accountName = findViewById(R.id.account_name);
        bankName = findViewById(R.id.bank_name);
        accountNumber = findViewById(R.id.account_number);
        ifscCode = findViewById(R.id.ifsc_code);

        Button submit = findViewById(R.id.btn_bank_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field is checked rather than stopping at the first empty one, so all
                // missing fields get their error at once. For example, an empty bank name and an
                // empty IFSC code show two errors and no request is sent.
                boolean valid = true;
                if (accountName.getText().toString().trim().isEmpty()) {
                    accountName.setError("Please Enter Account Holder Name");
                    valid = false;
                }
                if (bankName.getText().toString().trim().isEmpty()) {
                    bankName.setError("Please Enter Bank Name");
                    valid = false;
                }
                if (accountNumber.getText().toString().trim().isEmpty()) {
                    accountNumber.setError("Please Enter Account Number");
                    valid = false;
                }
                if (ifscCode.getText().toString().trim().isEmpty()) {
                    ifscCode.setError("Please Enter IFSC Code");
                    valid = false;
                }
                // Whitespace-only input counts as empty, so the request goes out only when all
                // four trimmed values have text.
                if (valid) {
                    saveBankDetail();
                }
            }
        });
    }

    private void showProgress(boolean show) {
        // Delegates to the shared Progress helper with this activity and its bar, so both requests
        // drive the same indicator.
        Progress.show(this, progressBar, show);
    }

    /** bankdetails -> {"bankdetails":[{"msg","error"}]}, error "0" when saved. */
    private void saveBankDetail() {
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).getUserBankDetail(emailId,
                accountName.getText().toString().trim(), bankName.getText().toString().trim(),
                accountNumber.getText().toString().trim(), ifscCode.getText().toString().trim());
        showProgress(true);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Hidden before parsing so the indicator stops whichever branch follows, including
                // the parse-error toast.
                showProgress(false);
                try {
                    JSONObject result = new JSONObject(response.body().toString()).getJSONArray("bankdetails").getJSONObject(0);
                    // Only an "error" of exactly "0" counts as saved and moves on to the collect
                    // request. Any other value shows the server's msg and leaves the form filled
                    // in for another attempt.
                    if (result.getString("error").equals("0")) {
                        collectOrder();
                    } else {
                        new SweetAlertDialog(BankDetailsActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Failed")
                                .setContentText(result.getString("msg"))
                                .show();
                    }
                } catch (JSONException e) {
                    // A reply without the bankdetails array or its error field lands here, and the
                    // return is not collected.
                    Toast.makeText(BankDetailsActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showProgress(false);
                Toast.makeText(BankDetailsActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** ordercollect?status=collect&return= -> {"order-collect":[{"msg":"order save"}]}. */
    private void collectOrder() {
        // The "collect" status and the return number from the launching intent identify which
        // return the server should mark.
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).getUserOrderReturnDetail("collect", returnNo);
        showProgress(true);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                showProgress(false);
                // Starts empty so that a reply missing order-collect or msg falls through to the
                // error dialog instead of the success path.
                String msg = "";
                try {
                    msg = new JSONObject(response.body().toString()).getJSONArray("order-collect").getJSONObject(0).getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success is matched on the exact text "order save"; any other message, even one
                // that differs only in case, shows the error dialog.
                if (msg.equals("order save")) {
                    SweetAlertDialog dialog = new SweetAlertDialog(BankDetailsActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText("");
                    dialog.setContentText("Your Order Returned Successfully");
                    // Outside taps do not dismiss this dialog, so the user leaves through the
                    // confirm button, which also finishes the activity and returns to the screen
                    // that launched it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    new SweetAlertDialog(BankDetailsActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText("Some Error Occur Please Try Again")
                            .show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showProgress(false);
                Toast.makeText(BankDetailsActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
