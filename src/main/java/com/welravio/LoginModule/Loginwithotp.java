/*
 * Signs a user in by mobile number in two steps through the one getLoginOtp endpoint. sendOtp
 * sends only the mobile number, and once the reply says "otp sent" the same button runs verifyOtp,
 * which sends the number again with name, email, OTP and referral code. The otpSent and newUser
 * fields carry the state between the two steps: otpSent picks which step the button runs, and
 * newUser decides whether the name and email fields are shown and checked. A successful
 * verification goes through startSession, which records the user in three places and replaces the
 * task with the home screen.
 */
package com.welravio.LoginModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.welravio.Common.GlobalVariables;
import com.welravio.Common.Progress;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.UserSessionManager;
import com.welravio.model.Data_Class;

import java.util.ArrayList;

import cn.pedant.SweetAlert.SweetAlertDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in by mobile number: login_with_otp without a code sends the OTP, with the code signs in.
 * A new mobile also needs name and email (and may carry a referral code).
 */
public class Loginwithotp extends AppCompatActivity {

    EditText mobileText, nameText, emailText, referralText, otpText;
    LinearLayout newUserLayout;
    Button otpButton;
    TextView resendOtp, heading;
    ProgressBar progressBar;
    /**
     * Becomes true only after a reply of "otp sent" and is never reset, so from then on the main
     * button always verifies and the resend link is the only way to ask for another code.
     */
    boolean otpSent = false;
    /**
     * Comes from the send reply's status, and is also forced true by a "details required" verify
     * reply. It gates both the new-user fields and their validation.
     */
    boolean newUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginwithotp);
        setTitle("Login");
        progressBar = findViewById(R.id.progressBar_cyclic);
        heading = findViewById(R.id.otp_heading);
        mobileText = findViewById(R.id.input_mobile);
        newUserLayout = findViewById(R.id.new_user_layout);
        nameText = findViewById(R.id.input_name);
        emailText = findViewById(R.id.input_email);
        referralText = findViewById(R.id.input_referral);
        otpText = findViewById(R.id.input_otp);
        otpButton = findViewById(R.id.btn_otp);
        resendOtp = findViewById(R.id.resend_otp);

        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves both steps, and its label changes to "Verify & Login" at the
                // moment otpSent flips.
                if (!otpSent) {
                    sendOtp();
                } else {
                    verifyOtp();
                }
            }
        });
        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend runs the whole send step again, including the UI switch. The mobile field
                // is disabled by then, so the same number is reused.
                sendOtp();
            }
        });
        findViewById(R.id.login_with_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Loginwithotp.this, LoginActivity.class));
            }
        });
    }

    private void sendOtp() {
        final String mobile = mobileText.getText().toString().trim();
        // Only the trimmed length is checked: exactly 10 characters go on, while a 9- or
        // 11-character entry stops here with an error on the field and no request is made.
        if (mobile.length() != 10) {
            mobileText.setError(Html.fromHtml("<font color='#000' >Please Enter Valid 10 Digit Mobile Number</font>"));
            return;
        }
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Empty name, email, OTP and referral make this a send request rather than a sign-in.
        Call<ArrayList<Data_Class>> call = apiService.getLoginOtp(mobile, "", "", "", "");
        // The spinner is shown before enqueue, and each of the two callbacks hides it again.
        showProgress(true);
        call.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Data_Class>> call, @NonNull Response<ArrayList<Data_Class>> response) {
                showProgress(false);
                // Only the first element of the reply list is read.
                Data_Class reply = response.body().get(0);
                // The exact message "otp sent" is the only success. Any other message is shown as
                // it is in the error dialog.
                if (reply.getMsg().equals("otp sent")) {
                    otpSent = true;
                    // newUser is true only when the status equals "new user". Because the literal
                    // is on the left, a null status gives false.
                    newUser = "new user".equals(reply.getStatus());
                    // Disabling the field keeps the number the OTP went to as the one verifyOtp
                    // reads later.
                    mobileText.setEnabled(false);
                    otpText.setVisibility(View.VISIBLE);
                    resendOtp.setVisibility(View.VISIBLE);
                    newUserLayout.setVisibility(newUser ? View.VISIBLE : View.GONE);
                    heading.setText(newUser ? "New here? Tell us about you" : "Enter the OTP sent to your mobile number");
                    otpButton.setText("Verify & Login");
                    Toast.makeText(Loginwithotp.this, "OTP sent to " + mobile, Toast.LENGTH_SHORT).show();
                } else {
                    new SweetAlertDialog(Loginwithotp.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(reply.getMsg())
                            .show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                showProgress(false);
                Toast.makeText(Loginwithotp.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void verifyOtp() {
        String otp = otpText.getText().toString().trim();
        String name = nameText.getText().toString().trim();
        String email = emailText.getText().toString().trim();
        // All checks run before returning, so every invalid field shows its error at once rather
        // than one per press.
        boolean valid = true;
        if (otp.isEmpty()) {
            otpText.setError(Html.fromHtml("<font color='#000' >Please Enter One Time Password</font>"));
            valid = false;
        }
        // Name and email are required only for a new user. For an existing user, whatever the
        // fields hold (usually empty) is still sent.
        if (newUser && name.isEmpty()) {
            nameText.setError(Html.fromHtml("<font color='#000' >Please Enter Your Name</font>"));
            valid = false;
        }
        // The e-mail must match the whole Patterns.EMAIL_ADDRESS pattern, so an empty field fails.
        if (newUser && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailText.setError(Html.fromHtml("<font color='#000' >Please Enter Valid Email-id</font>"));
            valid = false;
        }
        if (!valid) {
            return;
        }
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The mobile number is read again from the disabled field. The referral code is sent as
        // typed and may be empty.
        Call<ArrayList<Data_Class>> call = apiService.getLoginOtp(mobileText.getText().toString().trim(), name, email, otp,
                referralText.getText().toString().trim());
        showProgress(true);
        call.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<Data_Class>> call, @NonNull Response<ArrayList<Data_Class>> response) {
                showProgress(false);
                Data_Class reply = response.body().get(0);
                // Success is signalled by the error field being "0". It is tested before any
                // message, so the message of a success reply is never looked at.
                if ("0".equals(reply.getError())) {
                    startSession(Loginwithotp.this, reply.getName(), reply.getEmail(), reply.getMobile(), reply.getRegistration_id());
                } else if (reply.getMsg().equals("otp not match")) {
                    new SweetAlertDialog(Loginwithotp.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops!")
                            .setContentText("Your OTP is not matched.")
                            .show();
                } else if (reply.getMsg().equals("details required")) {
                    // The server may ask for details for a user the send step did not mark as new.
                    // Setting newUser makes the next press validate name and email, and because
                    // otpSent stays true, the user only fills them in and presses again.
                    newUser = true;
                    newUserLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(Loginwithotp.this, "Please Enter Your Name And Email-id", Toast.LENGTH_SHORT).show();
                } else {
                    new SweetAlertDialog(Loginwithotp.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText(reply.getMsg())
                            .show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                showProgress(false);
                Toast.makeText(Loginwithotp.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showProgress(boolean show) {
        Progress.show(this, progressBar, show);
    }

    /**
     * Stores the signed-in user (session, medivik prefs, GlobalVariables) and opens the home screen.
     * Used by both login screens.
     */
    static void startSession(Activity activity, String name, String email, String mobile, String registrationId) {
        // Writes the name, the e-mail and the logged-in flag that
        // UserSessionManager.isUserLoggedIn and getUserDetails read back.
        new UserSessionManager(activity.getApplicationContext()).createUserLoginSession(name, email);
        // A second preferences file keeps the e-mail and registration id for later screens, and
        // sets both token flags to false for this sign-in.
        activity.getSharedPreferences("medivik", Context.MODE_PRIVATE).edit()
                .putString("user_email", email)
                .putString("registration_id", registrationId)
                .putBoolean("fb_token", false)
                .putBoolean("google_token", false)
                .apply();
        // The cast requires the application class to be GlobalVariables.
        GlobalVariables globalVariables = (GlobalVariables) activity.getApplication();
        globalVariables.setEmailid(email);
        globalVariables.setRegistrationId(registrationId);
        globalVariables.setName(name);
        globalVariables.setMobileNo(mobile);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("index", "0");
        // NEW_TASK together with CLEAR_TASK removes the login screens from the back stack, so Back
        // from home does not return to them, and finish also closes the calling screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
