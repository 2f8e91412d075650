/*
 * Tests cover several sign-in paths. With a mobile number and code through Loginwithotp, they
 * check the MainActivity intent's extras and the logged-in session, then sign out through the
 * drawer's Logout item and its SweetAlertDialog. A number with no account is asked for a name and
 * e-mail before it is registered. E-mail and password sign-in goes through LoginActivity, and
 * LoginOtpActivity's submit is checked. A last test only builds requests from api, without sending
 * them, and checks that none carries a query string.
 */
package com.welravio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.welravio.Common.GlobalVariables;
import com.welravio.MainActivity;
import com.welravio.R;
import com.welravio.UserSessionManager;
import com.welravio.LoginModule.LoginActivity;
import com.welravio.LoginModule.LoginOtpActivity;
import com.welravio.LoginModule.Loginwithotp;
import com.welravio.model.Profile.ProfileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Signing in: by mobile number and code, by e-mail and password, signing out; LoginOtpActivity's submit; secrets in the body. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends LoginSteps {
    /**
     * The application is used to build UserSessionManager, to read the "medivik" shared
     * preferences and, cast to GlobalVariables, to read the registration id.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the code to the number, enters it (the last 4 digits), and returns the intent for the home screen. */
    private static Intent otpSignIn(Loginwithotp login, String mobile) {
        // The same btn_otp is tapped twice: first to send the number, then to submit the code. The
        // code is the number from index 6 on, so "9876543210" gives "3210".
        type(login, R.id.input_mobile, mobile);
        tap(login, R.id.btn_otp);
        // The code is only typed once visibleAfterAnswer has seen input_otp come up after the
        // send.
        visibleAfterAnswer(login, R.id.input_otp);
        type(login, R.id.input_otp, mobile.substring(6));
        tap(login, R.id.btn_otp);
        // The intent that started MainActivity is returned so callers can check its extras.
        return started(MainActivity.class);
    }

    @Test
    public void signInWithMobileAndCodeThenSignOutAndBackIn() {
        // Asha's number signs in to her e-mail account; "index" is "0" on the home intent built by
        // this path.
        Intent home = otpSignIn(loginScreen(), "9876543210");
        assertEquals("asha@example.com", home.getStringExtra("email"));
        assertEquals("0", home.getStringExtra("index"));
        assertTrue(new UserSessionManager(app).isUserLoggedIn());
        // "user_email" in "medivik" holds the signed-in e-mail; after logout it is checked to be
        // back to the empty default.
        assertEquals("asha@example.com", app.getSharedPreferences("medivik", Context.MODE_PRIVATE).getString("user_email", ""));

        MainActivity main = launch(home);
        waitFor(() -> text(main, R.id.signin).equals("Hello, Asha Rao"));
        Menu menu = drawer(main);
        // For a signed-in user, drawer item -4 is titled Logout; performIdentifierAction runs it
        // as a tap would, and dialog() captures the SweetAlertDialog it raises.
        assertEquals("Logout", menu.findItem(-4).getTitle().toString());
        SweetAlertDialog logout = dialog(() -> menu.performIdentifierAction(-4, 0));
        assertEquals("Do You Want To Logout Now.!", content(logout));
        // Confirming moves to Loginwithotp and clears both the session flag and the stored e-mail,
        // which the next two asserts check.
        confirm(logout);
        Loginwithotp again = next(Loginwithotp.class);
        assertFalse(new UserSessionManager(app).isUserLoggedIn());
        assertEquals("", app.getSharedPreferences("medivik", Context.MODE_PRIVATE).getString("user_email", ""));

        // Signing in again on the screen reached after logout shows the flow works from there, not
        // only on a freshly built screen.
        assertEquals("asha@example.com", otpSignIn(again, "9876543210").getStringExtra("email"));
    }

    @Test
    public void codeScreenChecksTheNumberAndTheCodeAndAsksANewNumberForNameAndEmail() throws Exception {
        Loginwithotp login = Robolectric.buildActivity(Loginwithotp.class).setup().get();
        type(login, R.id.input_mobile, "98765");
        tap(login, R.id.btn_otp);
        // Five digits fail the ten-digit check as a field error, and no code field appears.
        assertEquals("Please Enter Valid 10 Digit Mobile Number", error(login, R.id.input_mobile));
        type(login, R.id.input_mobile, "9876543210");
        tap(login, R.id.btn_otp);
        visibleAfterAnswer(login, R.id.input_otp);
        // An empty code gives the field error. "0000" is not the last four digits of 9876543210
        // ("3210"), so the mismatch text comes back in an alert.
        tap(login, R.id.btn_otp);
        assertEquals("Please Enter One Time Password", error(login, R.id.input_otp));
        type(login, R.id.input_otp, "0000");
        assertEquals("Your OTP is not matched.", alert(() -> tap(login, R.id.btn_otp)));

        // A second, fresh screen handles an unknown number: the answer reveals new_user_layout and
        // changes the heading.
        Loginwithotp fresh = Robolectric.buildActivity(Loginwithotp.class).setup().get();
        type(fresh, R.id.input_mobile, "9555512345");
        tap(fresh, R.id.btn_otp);
        visibleAfterAnswer(fresh, R.id.new_user_layout);
        assertEquals("New here? Tell us about you", text(fresh, R.id.otp_heading));
        // "2345" is the last four digits of 9555512345, so the code passes and the tap reports the
        // empty name and e-mail fields instead.
        type(fresh, R.id.input_otp, "2345");
        tap(fresh, R.id.btn_otp);
        assertEquals("Please Enter Your Name", error(fresh, R.id.input_name));
        assertEquals("Please Enter Valid Email-id", error(fresh, R.id.input_email));
        type(fresh, R.id.input_name, "Neha Shah");
        type(fresh, R.id.input_email, "neha@example.com");
        tap(fresh, R.id.btn_otp);
        // Once name and e-mail are filled, the same tap registers and signs in; the profile is
        // read back from api to confirm both name and mobile were stored.
        assertEquals("neha@example.com", started(MainActivity.class).getStringExtra("email"));
        ProfileModel.UserProfileList neha = api.getUserProfile("neha@example.com").execute().body().getUserProfileList().get(0);
        assertEquals("Neha Shah 9555512345", neha.getName() + " " + neha.getMobile());
    }

    @Test
    public void emailSignInRefusesAWrongPasswordWithTheServersMessage() {
        LoginActivity login = emailScreen();
        // Tapping login with both fields empty yields both field errors from a single tap.
        tap(login, R.id.btn_login);
        assertEquals("Please Enter Valid Email-id", error(login, R.id.input_email));
        assertEquals("Please Enter Your Password", error(login, R.id.input_password));
        type(login, R.id.input_email, "asha@example.com");
        type(login, R.id.input_password, "asha9999");
        // For a wrong password, the alert shows the server's own lowercase text rather than a
        // screen-made message.
        assertEquals("invalid email or password", alert(() -> tap(login, R.id.btn_login)));
        type(login, R.id.input_password, "asha1234");
        tap(login, R.id.btn_login);
        Intent home = started(MainActivity.class);
        assertEquals("asha@example.com", home.getStringExtra("email"));
        // "1001" is the registration id the sign-in leaves on the Application, read through the
        // GlobalVariables cast.
        assertEquals("1001", ((GlobalVariables) app).getRegistrationId());
        assertTrue(new UserSessionManager(app).isUserLoggedIn());
    }

    @Test
    public void loginOtpActivitySubmitAsksForTheCode() {
        LoginOtpActivity screen = Robolectric.buildActivity(LoginOtpActivity.class).setup().get();
        tap(screen, R.id.otp_submit_button);
        started(Loginwithotp.class);
    }

    @Test
    public void passwordsAndBankDetailsGoInTheFormBodyNotTheUrl() {
        // request() only builds the HTTP request, and url().query() is null when the URL has no
        // query part, so e-mails, passwords and bank fields cannot be travelling in the URL.
        assertNull(api.getLoginCheck("asha@example.com", "asha1234", "").request().url().query());
        assertNull(api.userRegistrationDetail("Neha", "neha@example.com", "9555512345", "neha1234", "").request().url().query());
        assertNull(api.getUserBankDetail("asha@example.com", "Asha Rao", "SBI", "30012345678", "SBIN0001234").request().url().query());
        assertNull(api.userPasswordMatch("fresh-pass", "asha@example.com").request().url().query());
        assertNull(api.userUpdatePassword("fresh-pass", "asha@example.com").request().url().query());
        assertNull(api.userChangePassword("fresh-pass", "1001", "asha1234").request().url().query());
    }
}
