package com.welravio.products;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welravio.MainActivity;
import com.welravio.R;
import com.welravio.ShopTest;
import com.welravio.UserSessionManager;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the product screens' tests: the home screen, the fragment on top, texts, typing. */
abstract class ProductsTestBase extends ShopTest {
    MainActivity activity;

    /** The home screen as the launcher opens it, or after signing in the way the login screens do. */
    MainActivity home(String email) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (email != null) {
            Context app = org.robolectric.RuntimeEnvironment.getApplication();
            new UserSessionManager(app).createUserLoginSession("User", email);
            app.getSharedPreferences("medivik", Context.MODE_PRIVATE).edit().putString("user_email", email)
                    .putBoolean("fb_token", false).putBoolean("google_token", false).apply();
            intent.putExtra("email", email).putExtra("index", "0");
        }
        // frames come at their time (15 ms apart) rather than at once, so an endless redraw of the
        // now visible window (the product page's scroll view asks for one frame after another)
        // cannot keep the looper busy for ever
        ShadowChoreographer.setPaused(true);
        activity = launch(intent);
        // the window manager's part on a device: the shown window is visible and has the input focus
        // (here its host visibility stays GONE, and drop-down suggestions need both)
        Object root = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        ((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.linearmain)).getChildCount() > 0);
        return activity;
    }

    /** Taps the home screen's category tile with this name. */
    void tapTile(String name) {
        ViewGroup tiles = activity.findViewById(R.id.linearmain);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (shownTexts(tiles.getChildAt(i), new ArrayList<>()).contains(name)) tiles.getChildAt(i).performClick();
        }
    }

    /** Runs the main looper a few frames on (a fragment transaction may wait for the next frame). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    Fragment top() {
        settle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    /** The cells of a grid once the server has answered: one list of texts per cell. */
    List<List<String>> cells(int gridId) {
        waitFor(() -> {
            AdapterView<?> g = activity.findViewById(gridId);
            return g != null && g.getAdapter() != null && g.getChildCount() == g.getAdapter().getCount();
        });
        AdapterView<?> grid = activity.findViewById(gridId);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) out.add(shownTexts(grid.getChildAt(i), new ArrayList<>()));
        return out;
    }

    void tapCell(int gridId, int position) {
        AdapterView<?> grid = activity.findViewById(gridId);
        grid.performItemClick(grid.getChildAt(position), position, 0);
        settle();
    }

    /** Taps a search box, types into it and presses the keyboard's search key. */
    void search(int boxId, String query) {
        AutoCompleteTextView box = activity.findViewById(boxId);
        box.requestFocusFromTouch();
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** Types into a search box once its suggestions have loaded; returns the suggestions shown. */
    List<String> type(int boxId, String query) {
        AutoCompleteTextView box = activity.findViewById(boxId);
        waitFor(() -> box.getAdapter() != null);
        box.requestFocusFromTouch();
        box.setText(query);
        waitFor(() -> box.isPopupShowing());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < box.getAdapter().getCount(); i++) {
            View row = box.getAdapter().getView(i, null, null);
            out.add(((TextView) row.findViewById(R.id.text_view_name)).getText().toString());
        }
        return out;
    }

    /** Taps the suggestion at position in the drop-down under a search box. */
    void pick(int boxId, int position) {
        AutoCompleteTextView box = activity.findViewById(boxId);
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(box, "mPopup")).getListView();
        // the drop-down's own window is not laid out here: lay its rows out as it would be
        list.measure(View.MeasureSpec.makeMeasureSpec(box.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, box.getWidth(), list.getMeasuredHeight());
        list.performItemClick(list.getChildAt(position), position, 0);
        settle();
    }
}
