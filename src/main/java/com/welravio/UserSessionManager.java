/*
 * Keeps login state in the "UserSession" preferences. createUserLoginSession sets the logged-in
 * flag with the name and e-mail, getUserDetails and isUserLoggedIn read them back as empty strings
 * or false when absent, and logoutUser wipes the file and restarts at the OTP login screen.
 */
package com.welravio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welravio.LoginModule.Loginwithotp;

import java.util.HashMap;

public class UserSessionManager {

    private static final String PREF_NAME = "UserSession";
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";

    SharedPreferences pref;
    Context context;

    public UserSessionManager(Context context) {
        this.context = context;
        // The session is read from and written to this one private file, whichever context is
        // passed in.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // Called by the login screens once the server accepts the user
    public void createUserLoginSession(String name, String email) {
        pref.edit()
                .putBoolean(IS_USER_LOGIN, true)
                .putString(KEY_NAME, name)
                .putString(KEY_EMAIL, email)
                .apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        // Missing values come back as "" rather than null, so callers can use them without a null
        // check.
        user.put(KEY_NAME, pref.getString(KEY_NAME, ""));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, ""));
        return user;
    }

    public boolean isUserLoggedIn() {
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

    // Clears the session and opens the login screen in a new task, closing the screens behind
    public void logoutUser() {
        // clear removes every key in this file, including the logged-in flag, so isUserLoggedIn
        // returns false afterwards.
        pref.edit().clear().apply();
        Intent i = new Intent(context, Loginwithotp.class);
        // NEW_TASK lets the context be a non-Activity one, and CLEAR_TASK drops every screen left
        // from the session.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }
}
