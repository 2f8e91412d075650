/*
 * Covers saved prescriptions opened from the upload page of home, the drawer's uploaded
 * prescriptions list (item -55) with its search box, and the single stored prescription screen.
 * Two of the order paths end the same way: MyAddresss is started with MODE 0, the global order is
 * "onlypre" with a six-digit random number, and the source screen is finishing. One test adds a
 * second saved prescription for Asha through the API before opening the screen. The
 * no-prescription and unknown-id tests check that no screen is started at all.
 */
package com.welravio.prescriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welravio.AllStoreFragment;
import com.welravio.HomeModule.CartModule.MyAddresss;
import com.welravio.HomeModule.PrescriptionModule.MyStoreActivity;
import com.welravio.HomeModule.PrescriptionModule.SavedPrescriptionActivity;
import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.MainActivity;
import com.welravio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Jobs 2-4: saved prescriptions (from the upload screen), the drawer's uploaded prescriptions, one of them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoredPrescriptionsTest extends PrescriptionsTestBase {

    private SavedPrescriptionActivity saved(String email) {
        // Index "1" opens the page holding pres_saved; idle lets it be laid out before the tap.
        MainActivity a = home(email, "1");
        idle();
        a.findViewById(R.id.pres_saved).performClick();
        Intent i = started(a, SavedPrescriptionActivity.class);
        // Reached this way, the "nav" extra is empty.
        assertEquals("", i.getStringExtra("nav"));
        return Robolectric.buildActivity(SavedPrescriptionActivity.class, i).setup().get();
    }

    private static int check(RecyclerView rows, int row) {
        // icon_check marks the chosen row: VISIBLE when chosen, GONE otherwise.
        return rows.getChildAt(row).findViewById(R.id.icon_check).getVisibility();
    }

    @Test
    public void aChosenSavedPrescriptionIsOrdered() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A solid red 40x40 JPEG is uploaded directly, so Asha has two saved prescriptions.
        picture(Color.RED).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        api.uploadPdf(MultipartBody.Part.createFormData("image", "scan.jpg", RequestBody.create(MediaType.parse("image/jpeg"),
                jpeg.toByteArray())), "asha@example.com", "0", "345678", "scan.jpg").execute();

        SavedPrescriptionActivity s = saved("asha@example.com");
        RecyclerView rows = s.findViewById(R.id.saved_pre_recycleview);
        // The count text is read only after both rows are laid out; the first row starts chosen.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("2  Saved Prescription", ((TextView) s.findViewById(R.id.preTotal_saved)).getText().toString());
        assertEquals(View.VISIBLE, check(rows, 0));
        assertEquals(View.GONE, check(rows, 1));

        // A tap moves the choice to the tapped row and shows a hint that full view needs a long
        // press.
        rows.getChildAt(1).performClick();
        idle();
        assertEquals("Long Press to FullView", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, check(rows, 0));
        assertEquals(View.VISIBLE, check(rows, 1));
        rows.getChildAt(1).performLongClick();
        // A long press opens the uploaded file's URL with ACTION_VIEW.
        Intent view = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().endsWith("/rx-2-1-scan.jpg"));

        s.findViewById(R.id.proceed_btn).performClick();
        Intent next = started(s, MyAddresss.class);
        assertEquals(0, next.getIntExtra("MODE", -1));
        // Equality means exactly these two flags are set, no others.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertEquals("onlypre", global().getOrder());
        assertTrue(global().getRandomno().matches("\\d{6}"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void withNoSavedPrescriptionThereIsNothingToOrder() {
        SavedPrescriptionActivity s = saved("ravi@example.com");
        // The count is filled in asynchronously, so the test waits for any text before reading it.
        waitFor(() -> ((TextView) s.findViewById(R.id.preTotal_saved)).getText().length() > 0);
        assertEquals("0  Saved Prescription", ((TextView) s.findViewById(R.id.preTotal_saved)).getText().toString());
        s.findViewById(R.id.proceed_btn).performClick();
        idle();
        // With nothing chosen, proceeding starts no screen.
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void uploadedPrescriptionsAreListedSearchedAndOpened() throws Exception {
        MainActivity a = home("asha@example.com", "0");
        NavigationView drawer = a.findViewById(R.id.navigation_view);
        waitFor(() -> drawer.getMenu().findItem(-55) != null);
        // Item -55 replaces the frame with AllStoreFragment and retitles the toolbar.
        drawer.getMenu().performIdentifierAction(-55, 0);
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AllStoreFragment);
        assertEquals("Uploaded Prescriptions", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString());
        ListView list = a.findViewById(R.id.listview5);
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        List<String> shown = shownTexts(row, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Prescription") && shown.contains("Apr 28, 2024") && shown.contains("1"));
        // the first commit hides the row's delete control (in both list modes): delete is not offered
        assertEquals(View.GONE, row.findViewById(R.id.delete_store_prescription).getVisibility());

        // The row click passes the prescription id and the server's image URL to the next screen.
        list.performItemClick(row, 0, 0);
        Intent open = started(a, MyStoreActivity.class);
        assertEquals("1", open.getStringExtra("P_id"));
        assertEquals(stored("asha@example.com").get(0).getAsJsonObject().get("image").getAsString(), open.getStringExtra("Image"));

        AutoCompleteTextView box = a.findViewById(R.id.seachText_alfragment);
        box.setText("dolo");
        // Typing fills the suggestion adapter asynchronously; "Dolo 650" must come first.
        waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0);
        assertEquals("Dolo 650", box.getAdapter().getItem(0));
        // The search action replaces the frame with SearchFragment, passing the typed text, not
        // the suggestion, as itemname.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        Fragment top = a.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(top instanceof SearchFragment);
        assertEquals("dolo", top.getArguments().getString("itemname"));
        assertEquals("Search By Name", top.getArguments().getString("spinnertext"));
    }

    private MyStoreActivity store(String id) throws Exception {
        // Called only to sign Asha in; the screen below is built directly.
        home("asha@example.com", "0");
        Intent i = new Intent(app, MyStoreActivity.class).putExtra("P_id", id)
                .putExtra("Image", stored("asha@example.com").get(0).getAsJsonObject().get("image").getAsString());
        return Robolectric.buildActivity(MyStoreActivity.class, i).setup().get();
    }

    @Test
    public void aStoredPrescriptionIsShownAndOrdered() throws Exception {
        MyStoreActivity m = store("1");
        // One child in linearmain shows the prescription was laid out.
        assertEquals(1, ((android.view.ViewGroup) m.findViewById(R.id.linearmain)).getChildCount());
        // Tapping cancelorder with a known id leads to the address screen.
        m.findViewById(R.id.cancelorder).performClick();
        Intent next = started(m, MyAddresss.class);
        assertEquals(0, next.getIntExtra("MODE", -1));
        assertEquals("onlypre", global().getOrder());
        assertTrue(global().getRandomno().matches("\\d{6}"));
        assertTrue(m.isFinishing());
    }

    @Test
    public void aPrescriptionTheServerNoLongerHasIsNotOrdered() throws Exception {
        // With an id the server does not have, the tap shows "order Cancel" and neither starts a
        // screen nor finishes this one.
        MyStoreActivity m = store("99");
        m.findViewById(R.id.cancelorder).performClick();
        waitFor(() -> "order Cancel".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(m).getNextStartedActivity());
        assertFalse(m.isFinishing());
    }
}
