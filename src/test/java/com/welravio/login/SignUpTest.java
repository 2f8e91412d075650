/*
 * Tests cover e-mail sign-up through LoginActivity. Submitting the form starts
 * CheckOtpSignUpActivity with e-mail and mobile extras but no code. That screen activates the
 * account with a code the server checks, after which e-mail sign-in reaches MainActivity. The
 * second test covers each form error and a duplicate e-mail. It also covers an early sign-in on an
 * account that is not yet activated, which is routed back to activation with the same extras.
 */
package com.welravio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.welravio.MainActivity;
import com.welravio.R;
import com.welravio.LoginModule.CheckOtpSignUpActivity;
import com.welravio.LoginModule.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Sign-up by e-mail, activation with the code sent to the mobile (CheckOtpSignUpActivity), then sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends LoginSteps {

    /**
     * Opens the form through link_signup and fills all four fields with a fixed name and password,
     * without submitting. Callers tap btn_signup themselves, so they can expect either a new
     * screen or an alert.
     */
    private static void signUp(LoginActivity login, String email, String mobile) {
        tap(login, R.id.link_signup);
        type(login, R.id.signup_name, "Neha Shah");
        type(login, R.id.signup_email, email);
        type(login, R.id.signup_mobile, mobile);
        type(login, R.id.signup_password, "neha1234");
    }

    /**
     * otp_layout is the TextInputLayout, so the code is set on its inner EditText; nothing is
     * submitted here.
     */
    private static void enterCode(CheckOtpSignUpActivity screen, String code) {
        ((TextInputLayout) screen.findViewById(R.id.otp_layout)).getEditText().setText(code);
    }

    @Test
    public void signUpThenActivateWithTheCodeThenSignIn() {
        LoginActivity login = emailScreen();
        signUp(login, "neha@example.com", "9555512345");
        // The link has to have revealed signup_layout before the submit tap means anything.
        assertEquals(View.VISIBLE, login.findViewById(R.id.signup_layout).getVisibility());
        tap(login, R.id.btn_signup);
        // Joining e-mail, mobile and hasExtra("Otp") into one string compares all three in a
        // single assert; "false" means no code travels in the intent.
        Intent intent = started(CheckOtpSignUpActivity.class);
        assertEquals("neha@example.com 9555512345 false",  // the code goes to the mobile only, the server checks it
                intent.getStringExtra("emailId") + " " + intent.getStringExtra("mobileNo") + " " + intent.hasExtra("Otp"));

        CheckOtpSignUpActivity screen = Robolectric.buildActivity(CheckOtpSignUpActivity.class, intent).setup().get();
        // All but the last three digits are masked: 9555512345 shows as XXXXXXX345.
        assertTrue(text(screen, R.id.message).endsWith("ending with XXXXXXX345"));
        enterCode(screen, "1111");
        assertEquals("Your OTP is not matched Please enter correct Otp", alert(() -> tap(screen, R.id.btn_checkOtp)));
        // Resend shows progressBar_cyclic; waiting until it is INVISIBLE again lets the resend
        // finish before the next code is entered.
        tap(screen, R.id.resendOtp);
        waitFor(() -> screen.findViewById(R.id.progressBar_cyclic).getVisibility() == View.INVISIBLE);
        // "2345", the last four digits of 9555512345, is accepted, and confirming the success
        // dialog leads on to LoginActivity.
        enterCode(screen, "2345");
        SweetAlertDialog done = dialog(() -> tap(screen, R.id.btn_checkOtp));
        assertEquals("Your Email Activated Successfully", content(done));
        confirm(done);

        // Signing in with the new credentials reaches MainActivity, proving the activation took
        // effect.
        LoginActivity again = next(LoginActivity.class);
        type(again, R.id.input_email, "neha@example.com");
        type(again, R.id.input_password, "neha1234");
        tap(again, R.id.btn_login);
        assertEquals("neha@example.com", started(MainActivity.class).getStringExtra("email"));
    }

    @Test
    public void signUpChecksTheFormAndAnInactiveAccountIsSentBackToActivate() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.link_signup);
        // Submitting the empty form gives all four field errors at once; the password must be at
        // least four characters.
        tap(login, R.id.btn_signup);
        assertEquals("Please Enter Your Name", error(login, R.id.signup_name));
        assertEquals("Please Enter Valid Email-id", error(login, R.id.signup_email));
        assertEquals("Please Enter Valid 10 Digit Mobile Number", error(login, R.id.signup_mobile));
        assertEquals("Please Fill The Password At Least 4 Characters Or Digits", error(login, R.id.signup_password));
        signUp(login, "asha@example.com", "9555512345");
        assertEquals("email already registered", alert(() -> tap(login, R.id.btn_signup)));
        signUp(login, "neha@example.com", "9555512345");
        tap(login, R.id.btn_signup);
        started(CheckOtpSignUpActivity.class);

        // A fresh LoginActivity signs in with the registered but not yet activated account.
        // Instead of MainActivity, it starts CheckOtpSignUpActivity with the stored mobile and
        // shows a toast.
        LoginActivity early = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(early, R.id.input_email, "neha@example.com");
        type(early, R.id.input_password, "neha1234");
        tap(early, R.id.btn_login);
        Intent again = started(CheckOtpSignUpActivity.class);
        assertEquals("9555512345 false", again.getStringExtra("mobileNo") + " " + again.hasExtra("Otp"));
        assertEquals("Please Activate Your Account", ShadowToast.getTextOfLatestToast());
        CheckOtpSignUpActivity screen = Robolectric.buildActivity(CheckOtpSignUpActivity.class, again).setup().get();
        enterCode(screen, "2345");
        // Here the success message is read through alert() rather than through dialog() and
        // content() as in the first test.
        assertEquals("Your Email Activated Successfully", alert(() -> tap(screen, R.id.btn_checkOtp)));
    }
}
