/*
 * Walks the account screens the way a user would, using the LoginSteps helpers. Each outcome is
 * checked on screen, through field errors and SweetAlert content, and also at the server, by
 * calling the login endpoint directly to see which password it now accepts. Forgot password moves
 * from the e-mail screen to the code screen to the new-password screen, each built from the intent
 * the previous screen started. Change password signs in, opens the profile from the drawer and
 * fills the three fields of the fragment placed in profile_frame.
 */
package com.welravio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.welravio.MainActivity;
import com.welravio.Common.GlobalVariables;
import com.welravio.R;
import com.welravio.ForgotPasswordModule.ChangeForgetPasswordActivity;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.LoginModule.CheckOtpActivity;
import com.welravio.LoginModule.ChnagePasswordFragment;
import com.welravio.LoginModule.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Forgot password (code by e-mail, then a new password) and change password while signed in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends LoginSteps {

    /**
     * Calls the login endpoint synchronously and returns its error flag. The tests read "1" as a
     * rejected pair and "0" as an accepted one.
     */
    private String loginError(String email, String password) throws Exception {
        return api.getLoginCheck(email, password, "").execute().body().getError();
    }

    @Test
    public void forgotPasswordByCodeThenTheNewPasswordReplacesTheOldOne() throws Exception {
        LoginActivity login = emailScreen();
        type(login, R.id.input_email, "nobody@example.com");
        // An unknown e-mail gets an alert and never reaches the code screen.
        assertEquals("Your Email-id is not valid", alert(() -> tap(login, R.id.link_forgot)));
        type(login, R.id.input_email, "asha@example.com");
        SweetAlertDialog sent = dialog(() -> tap(login, R.id.link_forgot));
        assertEquals("One time password sent in your Email-id.", content(sent));
        confirm(sent);

        CheckOtpActivity check = next(CheckOtpActivity.class);
        // The hint is compared with its trailing space, exactly as the screen shows it.
        assertEquals("asha@example.com ", text(check, R.id.email_hint));
        tap(check, R.id.btn_checkOtp);
        // An empty code is stopped at the field with an error, before any alert appears.
        assertEquals("Please Enter One Time Password", error(check, R.id.input_otp));
        type(check, R.id.input_otp, "0000");
        assertEquals("Your OTP is not matched.", alert(() -> tap(check, R.id.btn_checkOtp)));
        type(check, R.id.input_otp, "3210");
        // Only the matching code moves on, opening the new-password screen.
        tap(check, R.id.btn_checkOtp);

        ChangeForgetPasswordActivity change = next(ChangeForgetPasswordActivity.class);
        type(change, R.id.input_password, "fresh-pass");
        type(change, R.id.input_Confirmpassword, "fresh-pass");
        assertEquals("Your Password Changed Successfully", alert(() -> tap(change, R.id.btn_change)));
        // After the change, the old password is rejected and the new one is accepted.
        assertEquals("1", loginError("asha@example.com", "asha1234"));
        assertEquals("0", loginError("asha@example.com", "fresh-pass"));
    }

    @Test
    public void resendBecomesAvailableAfterTheCountdownAndSendsAnotherCode() {
        LoginActivity login = emailScreen();
        type(login, R.id.input_email, "asha@example.com");
        SweetAlertDialog sent = dialog(() -> tap(login, R.id.link_forgot));
        confirm(sent);
        CheckOtpActivity check = next(CheckOtpActivity.class);
        // While the countdown runs, the label shows the remaining seconds, and a tap brings up no
        // new dialog, so the latest dialog is still the first one.
        assertTrue(text(check, R.id.resend_otp).matches("Resend OTP in  \\d+ sec"));
        tap(check, R.id.resend_otp);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(sent, ShadowDialog.getLatestDialog());
        // Advancing the main looper by 31 seconds must carry the countdown to its end, after which
        // the label reads "Resend OTP" and a tap sends another code.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertEquals("Resend OTP", text(check, R.id.resend_otp));
        assertEquals("One time password sent in your Email-id.", alert(() -> tap(check, R.id.resend_otp)));
    }

    private static void fill(View form, String old, String fresh, String again) {
        ((TextInputLayout) form.findViewById(R.id.oldPassword)).getEditText().setText(old);
        ((TextInputLayout) form.findViewById(R.id.newPassword)).getEditText().setText(fresh);
        ((TextInputLayout) form.findViewById(R.id.confirmPassword)).getEditText().setText(again);
    }

    @Test
    public void changePasswordWhileSignedInNeedsTheOldOne() throws Exception {
        // The sign-in intent is launched as the home screen, and a drawer item then opens the
        // profile. Idling lets the fragment transaction finish so the form can be found in
        // profile_frame.
        drawer(launch(emailSignIn("asha@example.com", "asha1234"))).performIdentifierAction(-1, 0);
        MyProfileActivity profile = next(MyProfileActivity.class);
        tap(profile, R.id.btn_change_password);
        shadowOf(Looper.getMainLooper()).idle();
        View form = ((ChnagePasswordFragment) profile.getSupportFragmentManager().findFragmentById(R.id.profile_frame)).getView();
        // Every attempt presses the same button, so the order of checks shows: an empty old
        // password and mismatched new passwords are caught on the form, and only a wrong old
        // password reaches the server's alert.
        Runnable submit = () -> form.findViewById(R.id.btn_changepass).performClick();

        submit.run();
        assertEquals("Please Fill The Old Password", String.valueOf(((TextInputLayout) form.findViewById(R.id.oldPassword)).getError()));
        fill(form, "asha1234", "new-pass1", "new-pass2");
        submit.run();
        assertEquals("Your Password And Confirm Password Not Matched",
                String.valueOf(((TextInputLayout) form.findViewById(R.id.confirmPassword)).getError()));
        fill(form, "asha0000", "new-pass1", "new-pass1");
        assertEquals("Your Old Password Not Matched.", alert(submit));
        fill(form, "asha1234", "new-pass1", "new-pass1");
        assertEquals("Your Password Successfully Changed", alert(submit));
        assertEquals("1", loginError("asha@example.com", "asha1234"));
        assertEquals("0", loginError("asha@example.com", "new-pass1"));
    }

    @Test
    public void leavingTheChangePasswordFormBeforeTheAnswerComesIsNoCrash() throws Exception {
        drawer(launch(emailSignIn("asha@example.com", "asha1234"))).performIdentifierAction(-1, 0);
        MyProfileActivity profile = next(MyProfileActivity.class);
        tap(profile, R.id.btn_change_password);
        shadowOf(Looper.getMainLooper()).idle();
        View form = ((ChnagePasswordFragment) profile.getSupportFragmentManager().findFragmentById(R.id.profile_frame)).getView();
        fill(form, "asha1234", "new-pass1", "new-pass1");
        form.findViewById(R.id.btn_changepass).performClick();
        // The test passes when handling the late answer without the form raises nothing and the
        // server has still applied the change.
        profile.onBackPressed();  // back to the profile before the server answers
        long left = System.nanoTime();
        waitFor(() -> System.nanoTime() - left > 1_000_000_000L);  // the answer arrives meanwhile
        assertEquals("0", loginError("asha@example.com", "new-pass1"));
    }

    @Test
    public void openedAgainFromTheLauncherTheSignedInUserStaysSignedIn() throws Exception {
        launch(emailSignIn("asha@example.com", "asha1234"));
        GlobalVariables memory = (GlobalVariables) RuntimeEnvironment.getApplication();  // what a restart loses
        memory.setEmailid("");
        memory.setRegistrationId(null);

        // With the e-mail and registration id cleared, the greeting and a successful change show
        // that the user is still identified after the launcher starts the home screen again.
        MainActivity home = launch(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> text(home, R.id.signin).equals("Hello, Asha Rao"));
        drawer(home).performIdentifierAction(-1, 0);
        MyProfileActivity profile = next(MyProfileActivity.class);
        tap(profile, R.id.btn_change_password);
        shadowOf(Looper.getMainLooper()).idle();
        View form = ((ChnagePasswordFragment) profile.getSupportFragmentManager().findFragmentById(R.id.profile_frame)).getView();
        fill(form, "asha1234", "new-pass1", "new-pass1");
        assertEquals("Your Password Successfully Changed", alert(() -> form.findViewById(R.id.btn_changepass).performClick()));
    }
}
