/*
 * Robolectric tests open My Profile from the home screen's drawer. With an e-mail sign-in, they
 * read the profile's name, e-mail, mobile and wallet line. A blank name and a short mobile are
 * refused with field errors, and a valid save is confirmed by a toast and then by reading the
 * stored profile back from api. Without a sign-in, the same drawer item raises a login prompt
 * whose positive button starts Loginwithotp. The steps use inherited helpers (launch, waitFor,
 * drawer, next, type, tap, error, started).
 */
package com.welravio.login;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.welravio.MainActivity;
import com.welravio.R;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.LoginModule.Loginwithotp;
import com.welravio.model.Profile.ProfileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's My Profile: the profile shown, name and mobile saved, the drawer greeting following. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends LoginSteps {

    @Test
    public void profileShowsAndSavesNameAndMobileAndTheGreetingFollows() throws Exception {
        MainActivity home = launch(emailSignIn("asha@example.com", "asha1234"));
        // The greeting is polled instead of asserted once, so the home screen has time to fill it
        // in, and the drawer is only opened after the signed-in name shows.
        waitFor(() -> text(home, R.id.signin).equals("Hello, Asha Rao"));
        // Menu item id -1 leads to My Profile for a signed-in user; on a signed-out drawer the
        // same id brings up the login prompt instead.
        drawer(home).performIdentifierAction(-1, 0);
        MyProfileActivity profile = next(MyProfileActivity.class);
        waitFor(() -> text(profile, R.id.profile_name).equals("Asha Rao"));
        assertEquals("asha@example.com", text(profile, R.id.profile_email));
        assertEquals("9876543210", text(profile, R.id.profile_mobile));
        assertEquals("Medicash: ₹120   Refer Cash: ₹50\nRefer Code: ASHA1", text(profile, R.id.profile_wallet));

        // A single space as the name and five digits as the mobile fail both checks at once, so
        // one tap yields both field errors and nothing is saved.
        type(profile, R.id.profile_name, " ");
        type(profile, R.id.profile_mobile, "98765");
        tap(profile, R.id.btn_update_profile);
        assertEquals("Please Enter Your Name", error(profile, R.id.profile_name));
        assertEquals("Please Enter Valid 10 Digit Mobile Number", error(profile, R.id.profile_mobile));
        type(profile, R.id.profile_name, "Asha Menon");
        type(profile, R.id.profile_mobile, "9876500000");
        tap(profile, R.id.btn_update_profile);
        // The success toast is polled because it comes after the save call; the profile is then
        // fetched straight from api by e-mail (first list entry), so the check is against stored
        // data and not the screen.
        waitFor(() -> "Profile Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
        ProfileModel.UserProfileList saved = api.getUserProfile("asha@example.com").execute().body().getUserProfileList().get(0);
        assertEquals("Asha Menon 9876500000", saved.getName() + " " + saved.getMobile());

        // back on the home screen, its drawer greets the new name
        profile.finish();
        // Pausing and then resuming home replays the lifecycle of coming back to it after
        // profile.finish(), so whatever it reloads on resume should now greet the new name.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitFor(() -> text(home, R.id.signin).equals("Hello, Asha Menon"));
    }

    @Test
    public void signedOutMyProfileAsksToLogInFirst() {
        // A plain ACTION_MAIN intent launches home with no sign-in extras, so item -1 shows an
        // AlertDialog instead of opening the profile.
        drawer(launch(new Intent(Intent.ACTION_MAIN))).performIdentifierAction(-1, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kindly login to go to profile", String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage()));
        // The dialog's positive button is expected to start Loginwithotp; started() is given the
        // class to expect.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(Loginwithotp.class);
    }
}
