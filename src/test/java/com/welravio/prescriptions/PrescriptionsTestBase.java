package com.welravio.prescriptions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.welravio.Common.GlobalVariables;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.ShopTest;
import com.welravio.UserSessionManager;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Signing in as the login screens do, device pictures delivered as activity results, what the server holds. */
abstract class PrescriptionsTestBase extends ShopTest {
    final Context app = RuntimeEnvironment.getApplication();
    final ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

    /** MainActivity opened on index after signing in (email "" opens it as a guest, as the bottom bars do). */
    MainActivity home(String email, String index) {
        if (!email.isEmpty()) {
            new UserSessionManager(app).createUserLoginSession("User", email);
            app.getSharedPreferences("medivik", Context.MODE_PRIVATE).edit().putString("user_email", email).apply();
        }
        return launch(new Intent().putExtra("email", email).putExtra("index", index));
    }

    GlobalVariables global() {
        return (GlobalVariables) app;
    }

    static Bitmap picture(int color) {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Taps the gallery button; the device's gallery answers with a content uri of a picture. */
    void pickFromGallery(Activity a, int button, int color) {
        a.findViewById(button).performClick();
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        assertEquals("image/*", asked.intent.getType());
        Uri uri = Uri.parse("content://media/external/images/media/" + color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(color).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** Taps the camera button (permission granted); the camera answers with its thumbnail, or is cancelled. */
    void takePhoto(Activity a, int button, int color, boolean ok) {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(button).performClick();
        idle();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        shadowOf(a).receiveResult(asked.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                ok ? new Intent().putExtra("data", picture(color)) : null);
        idle();
    }

    /** Waits until the activity starts the given screen and returns that intent. */
    static Intent started(Activity a, Class<?> screen) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Title and text of the SweetAlert dialog on top, once there is one with a title. */
    static String alert() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText() + " / "
                + ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText();
    }

    static void confirmAlert() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }


    /** The user's uploaded prescriptions as the server lists them (store_prescription). */
    JsonArray stored(String email) throws Exception {
        return api.getUserPrescriptionDetail(email).execute().body().getAsJsonArray("store");
    }

    /** Fetches an image URL the server gave and returns the colour in its middle. */
    static int colorAt(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
    }

    /** Solid colours survive JPEG nearly unchanged. */
    static void assertColor(int expected, int actual) {
        if (Math.abs(Color.red(expected) - Color.red(actual)) > 12 || Math.abs(Color.green(expected) - Color.green(actual)) > 12
                || Math.abs(Color.blue(expected) - Color.blue(actual)) > 12) {
            throw new AssertionError(String.format("colour %08x, expected %08x", actual, expected));
        }
    }
}
