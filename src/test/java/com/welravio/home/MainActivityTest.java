/*
 * Tests MainActivity as the host of the home screen: which section or screen each index extra and
 * each web link opens, the drawer signed in and signed out, log out, and the cart action with its
 * badge. Sections appear in the R.id.frame fragment; other screens show up as intents, read either
 * from the activity or, where the start goes through the application, from the application's
 * shadow. The drawer menu is filled from a server response, so drawer waits for it, and items are
 * picked by their ids as the code stands. Intents are consumed as they are read, so each check
 * takes the start it expects right after the action that caused it.
 */
package com.welravio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.welravio.AllStoreFragment;
import com.welravio.BlogModule.BlogActivity;
import com.welravio.HomeModule.AboutUsModule.AboutUsActivity;
import com.welravio.HomeModule.CartModule.ShowCartFragment;
import com.welravio.HomeModule.OfferModule.OfferFragment;
import com.welravio.HomeModule.OrderModule.MyOderFragment;
import com.welravio.HomeModule.PrescriptionModule.My_Diagnostic_reports;
import com.welravio.HomeModule.PrescriptionModule.UploadPrescriptionFragment;
import com.welravio.HomeModule.UserModule.MedicashActivity;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.HomeModule.UserModule.ReferBannerActivity;
import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.HomeModule.WelcomeModule.WelocmeFragment;
import com.welravio.LoginModule.Loginwithotp;
import com.welravio.MainActivity;
import com.welravio.R;
import com.welravio.ShopTest;
import com.welravio.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** MainActivity, the host of the home screen: the sections it opens on, the drawer, log out and the cart. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShopTest {

    /** Signs in as the login screens do: the session, the medivik preferences, then MainActivity with email + index. */
    static MainActivity signedIn(String name, String email, String index) {
        Context app = RuntimeEnvironment.getApplication();
        // The "fb_token" and "google_token" flags are set false along with the email, so the
        // sign-in is neither of those kinds.
        new UserSessionManager(app).createUserLoginSession(name, email);
        app.getSharedPreferences("medivik", Context.MODE_PRIVATE).edit().putString("user_email", email)
                .putBoolean("fb_token", false).putBoolean("google_token", false).apply();
        return launch(new Intent().putExtra("email", email).putExtra("index", index));
    }

    static MainActivity signedOut() {
        // A bare ACTION_MAIN intent, no email or index, gives the signed-out home screen.
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    static Fragment shown(MainActivity a) {
        // Runs pending main-looper work first, so a fragment committed just before is in the
        // frame.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(MainActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static Class<?> started(MainActivity a) {
        // Consumes the next intent; null when nothing was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : classOf(i);
    }

    static Class<?> classOf(Intent i) {
        try {
            // A class name that does not load fails the test as an assertion, not as a checked
            // exception.
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Menu drawer(MainActivity a) {
        // The menu is empty until the server's response fills it, so the wait holds until it has
        // items.
        Menu m = ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu();
        waitFor(() -> m.size() > 0);
        return m;
    }

    static void pick(MainActivity a, int id) {
        // Acts as a tap on the item with that id, then idles so dialogs, fragments and starts it
        // posts have happened.
        drawer(a).performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity created from intent (its onCreate picks the section); the section it put in the frame. */
    static Fragment section(Intent intent) {
        // Only create() runs; executePendingTransactions then attaches the fragment that onCreate
        // committed, which may be null if the index opens a separate screen.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    static Intent extras(String index) {
        return new Intent().putExtra("email", "asha@example.com").putExtra("index", index);
    }

    static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.shop.example/" + path));
    }

    static Class<?> startedByApp() {
        // Reads starts made through the application context, which the activity's shadow does not
        // record.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : classOf(i);
    }

    @Test
    public void extrasOpenTheNamedSection() {
        assertTrue(section(extras("0")) instanceof WelocmeFragment);
        Fragment upload = section(extras("1"));
        assertTrue(upload instanceof UploadPrescriptionFragment);
        assertEquals("", upload.getArguments().getString("nav"));
        // Index "2" puts nothing in the frame and starts MyOderFragment through the application.
        assertEquals(null, section(extras("2")));
        assertEquals(MyOderFragment.class, startedByApp());
        Fragment search = section(extras("10"));
        assertTrue(search instanceof SearchFragment);
        assertEquals("", search.getArguments().getString("spinnertext"));
        assertEquals("", search.getArguments().getString("itemname"));
        // Unlike the other indexes, this one is carried through start and postCreate before the
        // frame and the toolbar title are read.
        MainActivity cart = Robolectric.buildActivity(MainActivity.class, extras("5")).create().start().postCreate(null).get();
        assertTrue(cart.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ShowCartFragment);
        assertEquals("My Cart", ((Toolbar) cart.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void deepLinksMapToSectionsOrAskToSignIn() {
        // a link opened in a browser or another app reaches MainActivity
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link("user/my-orders").addCategory(Intent.CATEGORY_BROWSABLE), 0).activityInfo.name);
        // Signed out, a link starts Loginwithotp and closes the home screen.
        MainActivity out = Robolectric.buildActivity(MainActivity.class, link("my-orders")).create().get();
        assertEquals(Loginwithotp.class, started(out));
        assertTrue(out.isFinishing());

        // Only the email preference is written here, with no session, and that is enough for links
        // to open their sections.
        RuntimeEnvironment.getApplication().getSharedPreferences("medivik", Context.MODE_PRIVATE).edit()
                .putString("user_email", "asha@example.com").apply();
        // An orders link and a tracking link both start MyOderFragment through the application,
        // leaving the frame empty.
        assertEquals(null, section(link("user/my-orders")));
        assertEquals(MyOderFragment.class, startedByApp());
        assertEquals(null, section(link("track/ORD1002")));
        assertEquals(MyOderFragment.class, startedByApp());
        assertTrue(section(link("user/prescriptions")) instanceof UploadPrescriptionFragment);
        assertTrue(section(link("user/carts")) instanceof ShowCartFragment);
        assertTrue(section(link("single/dolo-650")) instanceof SearchFragment);
        // A link that maps to no listed section falls back to the home fragment.
        assertTrue(section(link("about")) instanceof WelocmeFragment);
    }

    @Test
    public void signedInDrawerGreetsTheUserAndEveryItemOpensItsScreen() {
        MainActivity a = signedIn("Asha Rao", "asha@example.com", "0");
        waitFor(() -> text(a, R.id.signin).equals("Hello, Asha Rao"));
        Menu m = drawer(a);
        List<String> titles = new ArrayList<>();
        // Titles are compared in menu order, so adding or moving an item changes this list.
        for (int i = 0; i < m.size(); i++) titles.add(m.getItem(i).getTitle().toString());
        assertEquals("[My Profile, Medicash, My Orders, Uploaded Prescription, My Diagnostic Reports, About Us, Blogs, "
                + "Refer and Earn, Offers, Logout]", titles.toString());

        pick(a, -1);
        assertEquals(MyProfileActivity.class, started(a));
        pick(a, -125);
        // The Medicash screen is passed the signed-in email as an extra.
        Intent medicash = shadowOf(a).getNextStartedActivity();
        assertEquals(MedicashActivity.class, classOf(medicash));
        assertEquals("asha@example.com", medicash.getStringExtra("email"));
        pick(a, -121);
        assertEquals(My_Diagnostic_reports.class, started(a));
        pick(a, -130);
        assertEquals(BlogActivity.class, started(a));
        pick(a, -151);
        assertEquals(ReferBannerActivity.class, started(a));
        pick(a, -122);
        Intent about = shadowOf(a).getNextStartedActivity();
        assertEquals(AboutUsActivity.class, classOf(about));
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        // Pressing the up button on the About Us screen closes it.
        shadowOf(aboutUs).clickMenuItem(android.R.id.home);
        assertTrue(aboutUs.isFinishing());

        pick(a, -3);
        // This start waits on a response, unlike the ones above, so the test waits until an intent
        // is there.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MyOderFragment.class, started(a));
        pick(a, -55);
        assertTrue(shown(a) instanceof AllStoreFragment);
        pick(a, -5);
        assertTrue(shown(a) instanceof OfferFragment);
        waitFor(() -> text(a, R.id.offer_text).contains("Coupons"));
        // The offer text reports the coupon count and the largest saving on two lines.
        assertEquals("2 Coupons Available\nSave up to ₹100 on your order", text(a, R.id.offer_text));
    }

    @Test
    public void myOrdersWithNoOrderSaysSo() {
        MainActivity a = signedIn("Ravi Kumar", "ravi@example.com", "0");
        pick(a, -3);
        // With no orders the reply is a SweetAlert dialog, and no screen is started.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Order Not Found.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void signedOutEachGatedItemAsksToLogIn() {
        int[] ids = {-151, -125, -121, -3, -1, -55};
        // Each message belongs to the id at the same index in ids.
        String[] messages = {"Kindly login to See Your Refer Cash", "Kindly login to See Your Medicash", "Kindly login to See Your Reports",
                "Kindly login to go to orders", "Kindly login to go to profile", "Kindly login to See Your Store Prescriptions"};
        for (int i = 0; i < ids.length; i++) {
            // A fresh signed-out activity per item, so each check sees only its own dialog and
            // start.
            MainActivity a = signedOut();
            pick(a, ids[i]);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Oops..", shadowOf(alert).getTitle().toString());
            assertEquals(messages[i], shadowOf(alert).getMessage().toString());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Loginwithotp.class, started(a));
            // Every gated item but the one with id -1 also closes the home screen after login
            // starts.
            assertEquals(ids[i] != -1, a.isFinishing());
        }
        MainActivity a = signedOut();
        // Signed out, the item with id -4 is titled Login and starts the login screen directly,
        // with no dialog.
        assertEquals("Login", drawer(a).findItem(-4).getTitle().toString());
        pick(a, -4);
        assertEquals(Loginwithotp.class, started(a));
        MainActivity b = signedOut();
        // The drawer header's login area opens the login screen and closes the home screen.
        b.findViewById(R.id.layout_login).performClick();
        assertEquals(Loginwithotp.class, started(b));
        assertTrue(b.isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndOpensTheLogin() {
        MainActivity a = signedIn("Asha Rao", "asha@example.com", "0");
        pick(a, -4);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Logout.", text(dialog.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.title_text));
        assertEquals("Do You Want To Logout Now.!", text(dialog.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text));
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Confirm runs the logout, and the idle lets its posted work finish before the session is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new UserSessionManager(a).isUserLoggedIn());
        // Log out empties the whole "medivik" preference file, not only the email entry.
        assertTrue(a.getSharedPreferences("medivik", Context.MODE_PRIVATE).getAll().isEmpty());
        // The login screen is started through the application, so its intent is read from the
        // application's shadow.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Loginwithotp.class, classOf(login));
    }

    @Test
    public void cartBadgeCountsTheCartAndTheActionOpensIt() {
        MainActivity out = signedOut();
        ((Toolbar) out.findViewById(R.id.toolbar)).getMenu().findItem(R.id.showCart).getActionView().performClick();
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
        assertEquals(Loginwithotp.class, started(out));
        assertTrue(out.isFinishing());

        MainActivity a = signedIn("Asha Rao", "asha@example.com", "0");
        View cart = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.showCart).getActionView();
        TextView badge = cart.findViewById(R.id.txtCount);
        // The badge stays hidden until the count arrives; 2 is the ASHA account's two cart lines.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        cart.performClick();
        waitFor(() -> shown(a) instanceof ShowCartFragment);
        assertEquals("My Cart", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void withTheServerDownTheHomeSaysSoAndStaysUsable() {
        // Stopped before launch, so every request made while the home screen loads fails.
        server.stop();
        MainActivity a = signedOut();
        waitFor(() -> "Something Went Wrong Please Try Again later!".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the window must be touchable again.
        waitFor(() -> (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        assertEquals(0, ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu().size());
        // With the drawer menu never filled, the header keeps its signed-out greeting, trailing
        // space included.
        assertEquals("Hello, Login ", text(a, R.id.signin));
    }
}
