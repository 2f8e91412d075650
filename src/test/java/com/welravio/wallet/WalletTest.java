/*
 * Drives MainActivity's drawer into the Medicash, refer banner and refer cash history screens, the
 * blog list and about us, plus OTP sign-up with a referral code. Each flow is checked both in the
 * views and in the server's records read back through the app's API client. home sets up the
 * signed-in state the login screens leave, launches MainActivity and waits for the drawer to be
 * filled. drawer fires one item by menu id and returns the intent it started, and open checks that
 * intent's target before building the activity. texts collects every TextView's text depth-first,
 * and row and the about-us check compare against it. The Medicash test restarts ShopTest's server
 * on a modified copy of its data file.
 */
package com.welravio.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.welravio.BlogModule.BlogActivity;
import com.welravio.BlogModule.BlogDetailActivity;
import com.welravio.HomeModule.AboutUsModule.AboutUsActivity;
import com.welravio.HomeModule.UserModule.MedicashActivity;
import com.welravio.HomeModule.UserModule.ReferBannerActivity;
import com.welravio.HomeModule.UserModule.ReferCashActivity;
import com.welravio.LoginModule.Loginwithotp;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.ShopTest;
import com.welravio.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shop.ShopServer;

/** Medicash, refer cash, refer and earn, blogs and about us, each from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ShopTest {
    static final String ASHA = "asha@example.com";

    /** The home screen, signed in as the login screens leave it (or signed out for ""), with its drawer filled. */
    static MainActivity home(String email) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // An empty email means signed out: no session or preference is written and the intent has
        // no extras. A null email would throw NullPointerException here.
        if (!email.isEmpty()) {
            new UserSessionManager(app).createUserLoginSession("Asha Rao", email);
            app.getSharedPreferences("medivik", Context.MODE_PRIVATE).edit().putString("user_email", email)
                    .putBoolean("fb_token", false).putBoolean("google_token", false).apply();
            intent.putExtra("email", email).putExtra("index", "0");
        }
        MainActivity main = launch(intent);
        // Item -151 appears once the drawer menu has been filled, so waiting for it keeps tests
        // from tapping items before they exist.
        waitFor(() -> ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(-151) != null);
        return main;
    }

    /** Taps a drawer item and returns the screen it starts (null when none). */
    static Intent drawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
        // Only the next started intent is returned. An item that shows a dialog instead gives
        // null, as in the signed-out test.
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails as soon as the drawer started some other screen, before cls is built with the
        // intent and its extras.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Parent before children, in child-index order. Button and EditText are TextView subclasses,
     * so their texts are collected too.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static List<String> row(RecyclerView list, int i) {
        // Reads a laid-out RecyclerView child by index, so only rows on screen can be read. In
        // these lists index 0 is the header row.
        return texts(list.getChildAt(i), new ArrayList<>());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void medicashShowsTheBalanceAndCreditsAndDebits() throws Exception {
        // asha's history as the server keeps it, with a medicash payment (debit) after the seeded cashback
        server.stop();
        Path data = Files.createTempFile("shop", ".json");
        Files.writeString(data, Files.readString(Path.of("stubs/server/shop-data.json")).replace("\"time\": \"14:20\"}",
                "\"time\": \"14:20\"},\n {\"email\": \"asha@example.com\", \"order_no\": \"ORD1001\", \"amount\": \"-20\", \"current_medicash\": \"100\","
                        + " \"reason\": \"Used on order ORD1001\", \"status\": \"debit\", \"date\": \"2024-04-20\", \"time\": \"09:05\"}"));
        System.setProperty("shop.data", data.toString());
        server = ShopServer.start(18080);
        System.clearProperty("shop.data");

        Intent intent = drawer(home(ASHA), -125);
        assertEquals(ASHA, intent.getStringExtra("email"));
        MedicashActivity medicash = open(MedicashActivity.class, intent);
        RecyclerView list = medicash.findViewById(R.id.medicash_recycleview);
        // Three children: the header, the seeded credit and the spliced debit.
        waitFor(() -> list.getChildCount() == 3);

        // The balance shows 120. The debit's "-20" appears without its sign as " Rs.20", and
        // 24-hour times become 12-hour: "14:20" shows as "02:20 PM" and "09:05" as "09:05 AM".
        assertEquals(" ₹120", text(medicash, R.id.user_current_medicash));
        assertEquals(Arrays.asList("Order No", "Amount", "Medicash", "Date", "Time"), row(list, 0));
        assertEquals(Arrays.asList("ORD0990", " Rs.120", " Rs.120", "2024-04-10", "02:20 PM"), row(list, 1));
        assertEquals(Arrays.asList("ORD1001", " Rs.20", " Rs.100", "2024-04-20", "09:05 AM"), row(list, 2));
        // Amount colour separates the two rows: the credit row uses PrimaryColor and the debit row
        // red.
        TextView credit = list.getChildAt(1).findViewById(R.id.user_amount_used), debit = list.getChildAt(2).findViewById(R.id.user_amount_used);
        assertEquals(medicash.getResources().getColor(R.color.PrimaryColor), credit.getCurrentTextColor());
        assertEquals(Color.RED, debit.getCurrentTextColor());

        // A short tap only shows a hint toast. The reason stored with the row appears on a long
        // press.
        list.getChildAt(2).performClick();
        assertEquals("Long press to see mesaage", ShadowToast.getTextOfLatestToast());
        list.getChildAt(2).performLongClick();
        assertEquals("Used on order ORD1001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referAndEarnShowsCodeAndCashAndOpensTheReferCashHistory() {
        MainActivity main = home(ASHA);
        // Waits until the drawer header greeting shows the session name. This text overload,
        // declared below, looks the id up from the root view.
        waitFor(() -> text(main.findViewById(R.id.navigation_view).getRootView(), R.id.signin).equals("Hello, Asha Rao"));
        ReferBannerActivity banner = open(ReferBannerActivity.class, drawer(main, -151));
        // The banner shows the user's refer cash total and referral code as the server holds them.
        assertEquals("Refer Cash :- ₹50", text(banner, R.id.showRefercash));
        assertEquals("ASHA1", text(banner, R.id.user_refer_code));

        banner.findViewById(R.id.user_refer_cash).performClick();
        // Tapping the refer cash field starts ReferCashActivity. Its list has a header row and one
        // referral row.
        ReferCashActivity history = open(ReferCashActivity.class, shadowOf(banner).getNextStartedActivity());
        RecyclerView list = history.findViewById(R.id.refer_cash_recycleview);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(" ₹50", text(history, R.id.user_refer_cash));
        assertEquals(Arrays.asList("User", "Amount", "Refercash", "Date", "Time"), row(list, 0));
        assertEquals(Arrays.asList("Neha Singh", "50", "50", "2024-04-12", "09:30 AM"), row(list, 1));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void shareSendsTheBannerImageAndTheLinks() throws Exception {
        ReferBannerActivity banner = open(ReferBannerActivity.class, drawer(home(ASHA), -151));
        // The banner drawable must decode to a bitmap, since sharing writes that picture into the
        // media store.
        assertNotNull(BitmapFactory.decodeResource(banner.getResources(), R.drawable.refer_bannerpost));
        // the device's media store (Robolectric's own file path is closed to it on this JVM) keeps the picture here
        Uri stored = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // Whatever the app writes to that URI lands in the byte buffer. The buffer is decoded at
        // the end to show a real image was written.
        shadowOf(banner.getContentResolver()).registerOutputStream(stored, picture);
        banner.findViewById(R.id.refer_share).performClick();

        String links = "Download App From Link\nhttps://play.google.com/store/apps/details?id=com.welravio&hl=en_GB\n"
                + "Visit Website\nhttps://www.shop.example\n";
        Intent chooser = shadowOf(banner).getNextStartedActivity();
        assertNull(shadowOf(banner).getNextStartedActivity()); // one tap, one chooser
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps an ACTION_SEND intent carrying the image type, the two download and
        // website lines as text, and the stored image URI.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(links, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(stored, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNotNull(BitmapFactory.decodeByteArray(picture.toByteArray(), 0, picture.size()));
    }

    @Test
    public void signUpWithAReferralCodeCreditsTheReferrer() throws Exception {
        // Sign-up uses one button twice. The first btn_otp tap requests an OTP and makes the OTP
        // field visible; the second submits name, email, referral code and OTP, here the number's
        // last four digits.
        Loginwithotp login = Robolectric.buildActivity(Loginwithotp.class).setup().get();
        ((EditText) login.findViewById(R.id.input_mobile)).setText("9988776655");
        login.findViewById(R.id.btn_otp).performClick();
        waitFor(() -> login.findViewById(R.id.input_otp).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.input_name)).setText("Kiran Das");
        ((EditText) login.findViewById(R.id.input_email)).setText("kiran@example.com");
        ((EditText) login.findViewById(R.id.input_referral)).setText("asha1");
        ((EditText) login.findViewById(R.id.input_otp)).setText("6655");
        login.findViewById(R.id.btn_otp).performClick();
        // A started activity marks a successful sign-up.
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);

        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        JsonObject asha = api.getRefercashHistory(ASHA).execute().body();
        // The lower-case code still matched the upper-case banner code. The referrer's total went
        // from 50 to 100, and the new entry at index 1 records 50 with running total 100.
        assertEquals("100", asha.get("userReferCash").getAsString());
        JsonObject entry = asha.getAsJsonArray("refercashHistory").get(1).getAsJsonObject();
        assertEquals("Kiran Das", entry.get("user").getAsString());
        assertEquals("50", entry.get("amount").getAsString());
        assertEquals("100", entry.get("refercash").getAsString());

        // an unknown code credits nobody; the new user starts with no refer cash of their own
        api.getLoginOtp("9988776600", "", "", "", "").execute();
        api.getLoginOtp("9988776600", "Meera", "meera@example.com", "6600", "NOSUCH").execute();
        assertEquals(2, api.getRefercashHistory(ASHA).execute().body().getAsJsonArray("refercashHistory").size());
        // The user who signed up with the code gets no refer cash and an empty history.
        JsonObject kiran = api.getRefercashHistory("kiran@example.com").execute().body();
        assertEquals("0", kiran.get("userReferCash").getAsString());
        assertEquals(0, kiran.getAsJsonArray("refercashHistory").size());
    }

    @Test
    public void blogsListTheHealthArticlesAndOpenOne() {
        // Opened signed out, so the blog item works without a session.
        BlogActivity blogs = open(BlogActivity.class, drawer(home(""), -130));
        RecyclerView list = blogs.findViewById(R.id.blog_all_recyclerView);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(2, list.getChildCount());
        assertEquals(Arrays.asList("Five Tips To Manage A Fever At Home", "Simple steps to manage a fever"), row(list, 0));
        assertEquals(Arrays.asList("Why Vitamin D Matters", "The sunshine vitamin explained"), row(list, 1));

        // Tapping the second row opens its detail screen with that article's title, date and body.
        list.getChildAt(1).performClick();
        BlogDetailActivity article = open(BlogDetailActivity.class, shadowOf(blogs).getNextStartedActivity());
        assertEquals("Why Vitamin D Matters", text(article, R.id.blog_detail_title));
        assertEquals("2024-04-08", text(article, R.id.blog_detail_date));
        assertEquals("Vitamin D keeps bones strong. Morning sun and a balanced diet help.", text(article, R.id.blog_detail_description));
    }

    @Test
    public void aboutUsOpensFromTheDrawer() {
        AboutUsActivity about = open(AboutUsActivity.class, drawer(home(ASHA), -122));
        assertEquals("About Us", about.getTitle().toString());
        // The assertion message lists every text shown, so a failure shows what appeared instead.
        List<String> shown = texts(about.findViewById(android.R.id.content), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains(about.getString(R.string.about_text)));
    }

    @Test
    public void signedOutWalletItemsAskToLogIn() {
        MainActivity main = home("");
        // Signed out, the Medicash item starts nothing and shows a login prompt instead.
        assertNull(drawer(main, -125));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kindly login to See Your Medicash", shadowOf(dialog).getMessage().toString());
        // Closes the first prompt before the refer item raises its own.
        dialog.dismiss();
        assertNull(drawer(main, -151));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kindly login to See Your Refer Cash", shadowOf(dialog).getMessage().toString());
        // The refer prompt's positive button starts the OTP login screen once the looper has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Loginwithotp.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
