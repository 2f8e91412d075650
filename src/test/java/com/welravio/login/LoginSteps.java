package com.welravio.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.welravio.MainActivity;
import com.welravio.R;
import com.welravio.ShopTest;
import com.welravio.LoginModule.LoginActivity;
import com.welravio.LoginModule.Loginwithotp;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Steps the account tests share: the screens a user walks through, and what they show. */
abstract class LoginSteps extends ShopTest {
    final ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

    /** The next screen the app started (waiting for a network answer), built as Android would. */
    static <T extends Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    static Intent started(Class<?> cls) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Menu drawer(MainActivity home) {
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        waitFor(() -> menu.findItem(-4) != null);
        return menu;
    }

    /** A "Login" tap on the home screen's drawer: the sign-in screen it opens. */
    static Loginwithotp loginScreen() {
        drawer(launch(new Intent(Intent.ACTION_MAIN))).performIdentifierAction(-4, 0);
        return next(Loginwithotp.class);
    }

    /** Its "Login with Email and Password" link. */
    static LoginActivity emailScreen() {
        tap(loginScreen(), R.id.login_with_email);
        return next(LoginActivity.class);
    }

    /** Signs in by e-mail and password; the intent that opens the home screen. */
    static Intent emailSignIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_email, email);
        type(login, R.id.input_password, password);
        tap(login, R.id.btn_login);
        return started(MainActivity.class);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String error(Activity a, int id) {
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    /** Runs an action and returns the SweetAlert it brings up (after the server answers). */
    static SweetAlertDialog dialog(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    static String alert(Runnable action) {
        return content(dialog(action));
    }

    static String content(SweetAlertDialog d) {
        return ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    static void confirm(SweetAlertDialog d) {
        d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    static void visibleAfterAnswer(Activity a, int id) {
        waitFor(() -> a.findViewById(id).getVisibility() == View.VISIBLE);
    }
}
