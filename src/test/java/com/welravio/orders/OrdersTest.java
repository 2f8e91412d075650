package com.welravio.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.OrderModule.MyOderFragment;
import com.welravio.HomeModule.OrderModule.OrderProductDetailsActivity;
import com.welravio.MainActivity;
import com.welravio.R;
import com.welravio.ShopTest;
import com.welravio.UserSessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Sign-in, the way to My Orders, and small finders shared by the order tests. */
abstract class OrdersTest extends ShopTest {
    static final String ASHA = "asha@example.com";

    /** Signs the user in as the login screens do (session, medivik prefs, GlobalVariables). */
    static void signIn(String email) {
        Context app = RuntimeEnvironment.getApplication();
        new UserSessionManager(app).createUserLoginSession("Asha Rao", email);
        app.getSharedPreferences("medivik", Context.MODE_PRIVATE).edit().putString("user_email", email).apply();
        ((GlobalVariables) app).setEmailid(email);
    }

    /** The signed-in home screen, once its answers (drawer items, payment type) are in. */
    static MainActivity home(String email) {
        signIn(email);
        MainActivity main = launch(new Intent().putExtra("email", email).putExtra("index", "0"));
        waitFor(() -> ((GlobalVariables) main.getApplication()).getPayment_type() != null
                && ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().size() > 0);
        return main;
    }

    /** Drawer "My Orders" (item -3) of the given home screen. */
    static void tapMyOrders(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(-3, 0);
    }

    /** Asha's home, drawer "My Orders", and the orders screen it starts. */
    static MyOderFragment myOrders() {
        MainActivity main = home(ASHA);
        tapMyOrders(main);
        return show(MyOderFragment.class, started(main, MyOderFragment.class));
    }

    /** Order details as a list row opens them (OrderNo, status, userId), for signed-in Asha, once the reply is shown. */
    static OrderProductDetailsActivity details(String no, String status) {
        signIn(ASHA);
        OrderProductDetailsActivity a = show(OrderProductDetailsActivity.class,
                new Intent().putExtra("OrderNo", no).putExtra("status", status).putExtra("userId", "1"));
        waitFor(() -> ((ListView) a.findViewById(R.id.listview)).getAdapter() != null);
        return a;
    }

    static <T extends Activity> T show(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the given one starts of class cls (others started before are skipped). */
    static Intent started(Activity from, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** The row of an orders list showing the given text, once it is laid out. */
    static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The visible, non-empty texts under a view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The first view of a class under root (e.g. the EditText a dialog holds). */
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    /** A plain GET on the stand-in server (its state, or its admin/order helper). */
    static String get(String path) {
        try (InputStream in = new URL("http://localhost:18080/Tests/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Asha's order as the server's my_order_new lists it. */
    static JsonObject order(String no) {
        for (JsonElement e : JsonParser.parseString(get("my_order_new?order_email=" + ASHA)).getAsJsonObject().getAsJsonArray("order_detail")) {
            if (e.getAsJsonObject().get("order_no").getAsString().equals(no)) return e.getAsJsonObject();
        }
        return null;
    }

    static int cartCount(String email) {
        return JsonParser.parseString(get("cart_count?email_id=" + email)).getAsJsonArray().get(0).getAsJsonObject().get("count").getAsInt();
    }
}
