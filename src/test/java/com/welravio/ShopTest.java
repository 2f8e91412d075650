package com.welravio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import shop.ShopServer;

/**
 * Base of the app's tests: the stand-in shop server on the port the url setting names, fresh for each
 * test, and the SDK init providers started as the host starts them.
 */
public abstract class ShopTest {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(18080);
        // the host's part: Android starts these manifest providers before any activity
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Robolectric.setupContentProvider(FacebookInitProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
        // What the app still asks of the server now fails at once. Those answers are let in here,
        // while this test's app is up: one that reached the main looper as the next test starts
        // would run before that test has an application (a toast or a dialog then throws there).
        int[] quiet = {0};
        waitFor(() -> (requestUnderWay() ? (quiet[0] = 0) : ++quiet[0]) >= 10);
    }

    /** An OkHttp call (its thread is named after the url meanwhile) or an AsyncTask is running. */
    private static boolean requestUnderWay() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) return true;
        }
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
    }

    /**
     * Starts MainActivity as the launcher does. On a device the first frame (which builds the
     * toolbar's options menu with the cart badge) comes long before a network answer; here the
     * server answers at once, so the window is shown and its first frame run before the sections
     * start and ask for the cart badge.
     */
    public static MainActivity launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent)
                .create().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.start().postCreate(null).resume().topActivityResumed(true).get();
    }

    /** Runs the main looper (and its clock) until cond holds; network answers arrive from other threads. */
    public static void waitFor(BooleanSupplier cond) {
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (!cond.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The visible, non-empty texts under a view, in drawing order. */
    public static List<String> shownTexts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shownTexts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
