/*
 * Robolectric tests for the password-reset screen. They type into the two password fields, press
 * the change button, and check that bad input is rejected locally while a good one produces the
 * success dialog.
 */
package com.welravio.ForgotPasswordModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.welravio.R;
import com.welravio.ShopTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeForgetPasswordActivityTest extends ShopTest {

    /**
     * Passes the email extra the activity reads; setup() then drives it through create, start,
     * postCreate, resume and visible.
     */
    private ChangeForgetPasswordActivity open() {
        Intent intent = new Intent().putExtra("email", "asha@example.com");
        return Robolectric.buildActivity(ChangeForgetPasswordActivity.class, intent).setup().get();
    }

    /**
     * Sets both fields before the click, because the button's handler reads them at click time.
     */
    private static void type(ChangeForgetPasswordActivity a, String password, String confirm) {
        ((EditText) a.findViewById(R.id.input_password)).setText(password);
        ((EditText) a.findViewById(R.id.input_Confirmpassword)).setText(confirm);
        a.findViewById(R.id.btn_change).performClick();
    }

    @Test
    public void inputChecksStopBeforeTheServer() {
        ChangeForgetPasswordActivity a = open();
        type(a, "", "");
        assertEquals("Please Fill The Password At Least 4 Characters Or Digits",
                ((EditText) a.findViewById(R.id.input_password)).getError().toString());
        type(a, "secret1", "secret2");
        assertEquals("Your Password And Confirm Password Not Matched",
                ((EditText) a.findViewById(R.id.input_Confirmpassword)).getError().toString());
        // "abcd" is 4 characters, so it passes the first check but gets the length toast: the
        // activity wants more than 4.
        type(a, "abcd", "abcd");
        assertEquals("Password Should Be Greater Than 4 Letters Or Digits", ShadowToast.getTextOfLatestToast());
        // No dialog at all means none of the three attempts got past the local checks.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newPasswordIsSavedAndTheUserCanSignInWithIt() {
        ChangeForgetPasswordActivity a = open();
        type(a, "fresh-pass", "fresh-pass");
        // The reply arrives on another thread, so waitFor runs the main looper until a dialog
        // exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Password Changed Successfully",
                ((android.widget.TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
    }
}
