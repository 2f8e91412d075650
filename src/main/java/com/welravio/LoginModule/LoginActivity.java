/*
 * Runs three account flows from one screen that switches between a login layout and a signup
 * layout. Each flow first validates its fields through checkEmail and checkFilled, which put an
 * error on the field and return false, and then sends one Retrofit request with the progress
 * display on. A successful login hands the user to Loginwithotp.startSession. An inactive account
 * and a fresh registration both go to CheckOtpSignUpActivity through openSignUpOtp. A sent reset
 * mail leads to CheckOtpActivity once the dialog is confirmed.
 */
package com.welravio.LoginModule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.welravio.Common.Progress;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.model.Login.LoginUserModel;

import cn.pedant.SweetAlert.SweetAlertDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * E-mail + password sign-in (login_check), sign-up (registration, then the OTP screen) and
 * forgot password (forget_password, then CheckOtpActivity).
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * The login fields and the signup fields live in separate layouts, and the links keep only one
     * layout visible at a time.
     */
    EditText emailText, passwordText, nameSignup, emailSignup, mobileSignup, passwordSignup, referralSignup;
    LinearLayout loginLayout, signupLayout;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Login");
        progressBar = findViewById(R.id.progressBar_cyclic);
        loginLayout = findViewById(R.id.login_layout);
        signupLayout = findViewById(R.id.signup_layout);
        emailText = findViewById(R.id.input_email);
        passwordText = findViewById(R.id.input_password);
        nameSignup = findViewById(R.id.signup_name);
        emailSignup = findViewById(R.id.signup_email);
        mobileSignup = findViewById(R.id.signup_mobile);
        passwordSignup = findViewById(R.id.signup_password);
        referralSignup = findViewById(R.id.signup_referral);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.link_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });
        findViewById(R.id.btn_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        findViewById(R.id.link_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping visibility clears neither layout, so text typed in one stays when the
                // user switches back.
                loginLayout.setVisibility(View.GONE);
                signupLayout.setVisibility(View.VISIBLE);
                setTitle("Sign Up");
            }
        });
        findViewById(R.id.link_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signupLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                setTitle("Login");
            }
        });
        findViewById(R.id.link_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OTP login replaces this screen rather than stacking on top of it.
                startActivity(new Intent(LoginActivity.this, Loginwithotp.class));
                finish();
            }
        });
    }

    private boolean checkEmail(EditText field) {
        // Uses the platform's EMAIL_ADDRESS pattern on the trimmed text, so an empty field fails
        // as well.
        if (!Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches()) {
            field.setError(Html.fromHtml("<font color='#000' >Please Enter Valid Email-id</font>"));
            return false;
        }
        return true;
    }

    private boolean checkFilled(EditText field, String message) {
        if (field.getText().toString().trim().isEmpty()) {
            // The message is wrapped in a font tag and rendered with Html.fromHtml for the error
            // popup.
            field.setError(Html.fromHtml("<font color='#000' >" + message + "</font>"));
            return false;
        }
        return true;
    }

    private void login() {
        // checkFilled is placed before "&& valid" so it always runs, and an invalid e-mail and an
        // empty password both get their errors from one press. With the operands swapped, the
        // second check would be skipped whenever the first one failed.
        boolean valid = checkEmail(emailText);
        valid = checkFilled(passwordText, "Please Enter Your Password") && valid;
        if (!valid) {
            return;
        }
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The e-mail is trimmed but the password is sent exactly as typed; the third argument is a
        // fixed empty string.
        Call<LoginUserModel> call = apiService.getLoginCheck(emailText.getText().toString().trim(), passwordText.getText().toString(), "");
        showProgress(true);
        call.enqueue(new Callback<LoginUserModel>() {
            @Override
            public void onResponse(@NonNull Call<LoginUserModel> call, @NonNull Response<LoginUserModel> response) {
                showProgress(false);
                LoginUserModel user = response.body();
                // Error "0" signs the user in, "2" sends them to activation, and any other value
                // shows the server's msg.
                if (user.getError().equals("0")) {
                    Loginwithotp.startSession(LoginActivity.this, user.getName(), user.getEmail(), user.getMobile(), user.getRegistration());
                } else if (user.getError().equals("2")) {
                    // Registered but not activated yet: finish the activation with the code sent again
                    Toast.makeText(LoginActivity.this, "Please Activate Your Account", Toast.LENGTH_SHORT).show();
                    openSignUpOtp(user.getMobile(), user.getEmail());
                } else {
                    new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Login Failed")
                            .setContentText(user.getMsg())
                            .show();
                }
            }

            @Override
            public void onFailure(Call<LoginUserModel> call, Throwable t) {
                showProgress(false);
                Toast.makeText(LoginActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void signUp() {
        boolean valid = checkFilled(nameSignup, "Please Enter Your Name");
        // The same ordering as in login, so every invalid field gets its error in one pass.
        valid = checkEmail(emailSignup) && valid;
        // The mobile number must be exactly 10 characters and the password at least 4, both after
        // trimming. For example, "12345678901" fails and "abcd" passes.
        if (mobileSignup.getText().toString().trim().length() != 10) {
            mobileSignup.setError(Html.fromHtml("<font color='#000' >Please Enter Valid 10 Digit Mobile Number</font>"));
            valid = false;
        }
        if (passwordSignup.getText().toString().trim().length() < 4) {
            passwordSignup.setError(Html.fromHtml("<font color='#000' >Please Fill The Password At Least 4 Characters Or Digits</font>"));
            valid = false;
        }
        if (!valid) {
            return;
        }
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The password is again sent untrimmed, even though its length check used the trimmed
        // text. The referral code may be empty.
        Call<JsonObject> call = apiService.userRegistrationDetail(nameSignup.getText().toString().trim(), emailSignup.getText().toString().trim(),
                mobileSignup.getText().toString().trim(), passwordSignup.getText().toString(), referralSignup.getText().toString().trim());
        showProgress(true);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                showProgress(false);
                // Reads the first element of the "registration" array. Only the msg "registered"
                // counts as success, and the mobile and email from that reply are what the OTP
                // screen receives.
                JsonObject reply = response.body().getAsJsonArray("registration").get(0).getAsJsonObject();
                if (reply.get("msg").getAsString().equals("registered")) {
                    openSignUpOtp(reply.get("mobile").getAsString(), reply.get("email").getAsString());
                } else {
                    new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Registration Failed")
                            .setContentText(reply.get("msg").getAsString())
                            .show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showProgress(false);
                Toast.makeText(LoginActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openSignUpOtp(String mobile, String email) {
        Intent intent = new Intent(LoginActivity.this, CheckOtpSignUpActivity.class);
        intent.putExtra("mobileNo", mobile);
        intent.putExtra("emailId", email);
        startActivity(intent);
        // CheckOtpSignUpActivity opens a fresh LoginActivity once the account is active
        finish();
    }

    private void forgotPassword() {
        // The reset uses the login e-mail field, so the address must be typed there.
        if (!checkEmail(emailText)) {
            return;
        }
        // A final copy, so the dialog callback uses the address validated now even if the field is
        // edited later.
        final String email = emailText.getText().toString().trim();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.userForgotDetail(email);
        showProgress(true);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                showProgress(false);
                // The outcome is the forget_value string of the first forget_pass element. Each
                // known string picks its own dialog, and any other value gets the generic error.
                String value = response.body().getAsJsonArray("forget_pass").get(0).getAsJsonObject().get("forget_value").getAsString();
                if (value.equals("mail sent")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    sweetAlertDialog.setCustomImage(R.drawable.lock_forgot);
                    sweetAlertDialog.setTitleText("Password Sent");
                    sweetAlertDialog.setContentText("One time password sent in your Email-id.");
                    // Outside touches don't dismiss this dialog. OK opens CheckOtpActivity with
                    // the e-mail under "Email_pass".
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setConfirmText("OK");
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismissWithAnimation();
                            Intent intent = new Intent(LoginActivity.this, CheckOtpActivity.class);
                            intent.putExtra("Email_pass", email);
                            startActivity(intent);
                        }
                    });
                    sweetAlertDialog.show();
                } else if (value.equals("mail id not activate or valid")) {
                    new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Authentication Failed")
                            .setContentText("Your Email-id is not valid")
                            .show();
                } else {
                    new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Authentication Failed")
                            .setContentText("Some Error Occur Please Try Again")
                            .show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showProgress(false);
                Toast.makeText(LoginActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showProgress(boolean show) {
        // One shared helper both shows and hides the progress display.
        Progress.show(this, progressBar, show);
    }
}
