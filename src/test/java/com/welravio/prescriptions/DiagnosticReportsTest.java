/*
 * Drives the diagnostic reports screen reached through drawer item -121. The first test expects
 * exactly one report for Asha, checks the row's texts and opens it. It then deletes it through two
 * SweetAlert dialogs and checks that the list and the server's "store" array are both empty. The
 * second test walks the upload form's checks, title first and then picture. It then picks a blue
 * gallery picture and uploads it. Finally it checks the server's second entry and a relaunched
 * list with two rows.
 */
package com.welravio.prescriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welravio.HomeModule.PrescriptionModule.Diagnostic_report_showing;
import com.welravio.HomeModule.PrescriptionModule.My_Diagnostic_reports;
import com.welravio.HomeModule.PrescriptionModule.ReportUploadActivity;
import com.welravio.MainActivity;
import com.welravio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 5: My Diagnostic Reports from the drawer: list, open, delete, upload a new one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiagnosticReportsTest extends PrescriptionsTestBase {

    private My_Diagnostic_reports reports() {
        // Index "0" opens home signed in as Asha.
        MainActivity a = home("asha@example.com", "0");
        NavigationView drawer = a.findViewById(R.id.navigation_view);
        // Item -121 is only looked for once it exists in the drawer menu, so the tap is not made
        // on an empty menu.
        waitFor(() -> drawer.getMenu().findItem(-121) != null);
        drawer.getMenu().performIdentifierAction(-121, 0);
        Intent i = started(a, My_Diagnostic_reports.class);
        // The list screen gets the user through its "email" extra.
        assertEquals("asha@example.com", i.getStringExtra("email"));
        return Robolectric.buildActivity(My_Diagnostic_reports.class, i).setup().get();
    }

    private static ListView rows(My_Diagnostic_reports r, int n) {
        ListView list = r.findViewById(R.id.listview_Report);
        // Waits for exactly n laid-out rows; with n = 0 it waits until a deletion has emptied the
        // list. getChildCount counts only rows on screen, so n must fit on one screen.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == n);
        return list;
    }

    private JsonArray onServer() throws Exception {
        // Synchronous Retrofit call; a null body would throw here rather than return an empty
        // array.
        return api.reportPrescriptionDetail("asha@example.com").execute().body().getAsJsonArray("store");
    }

    @Test
    public void reportsAreListedOpenedAndDeleted() throws Exception {
        My_Diagnostic_reports r = reports();
        ListView list = rows(r, 1);
        List<String> shown = shownTexts(list.getChildAt(0), new ArrayList<>());
        // The row shows serial "1", the report date and its title.
        assertTrue(shown.toString(), shown.contains("1") && shown.contains("2024-04-20") && shown.contains("Blood sugar test"));

        list.getChildAt(0).performClick();
        // Tapping the row starts the viewer with the report's title as an extra.
        Intent open = started(r, Diagnostic_report_showing.class);
        assertEquals("Blood sugar test", open.getStringExtra("title"));
        Diagnostic_report_showing show = Robolectric.buildActivity(Diagnostic_report_showing.class, open).setup().get();
        assertEquals("Blood sugar test", ((TextView) show.findViewById(R.id.report_show_title)).getText().toString());
        ViewGroup images = show.findViewById(R.id.report_show_images);
        assertEquals(2, images.getChildCount() - 1); // the title, then one picture per URL
        // Index 2 is the second picture, after the title and the first picture.
        assertTrue(images.getChildAt(2) instanceof ImageView);

        list.getChildAt(0).findViewById(R.id.delete_report).performClick();
        // The text, double space included, must match exactly what the confirm dialog shows.
        assertEquals("Do You Want  / Delete This Report", alert());
        confirmAlert();
        // Confirming the first dialog sends the delete; the second dialog appears only after the
        // server answers.
        waitFor(() -> alert().startsWith("Congratulations"));
        assertEquals("Congratulations / Report Deleted Successfully", alert());
        confirmAlert();
        // The row leaves the list only after the success dialog is confirmed.
        rows(r, 0);
        assertEquals(0, onServer().size());
    }

    @Test
    public void aNewReportIsUploadedWithItsTitleAndPicture() throws Exception {
        My_Diagnostic_reports r = reports();
        r.findViewById(R.id.upload_report).performClick();
        Intent i = started(r, ReportUploadActivity.class);
        // Starting the upload screen also finishes the list screen.
        assertTrue(r.isFinishing());
        ReportUploadActivity u = Robolectric.buildActivity(ReportUploadActivity.class, i).setup().get();

        u.findViewById(R.id.report_upload).performClick();
        // With an empty title the form puts an error on the title field and goes no further.
        assertEquals("Please Enter Report Title", ((EditText) u.findViewById(R.id.report_title)).getError().toString());
        ((EditText) u.findViewById(R.id.report_title)).setText("Lipid profile");
        u.findViewById(R.id.report_upload).performClick();
        // With a title but no picture, the form shows a toast instead.
        assertEquals("Please Select Report Image", ShadowToast.getTextOfLatestToast());

        // The picture's content URI is keyed by its colour, and its bytes are a 40x40 solid blue
        // PNG.
        pickFromGallery(u, R.id.report_gallery, Color.BLUE);
        GridView grid = u.findViewById(R.id.report_gridview);
        // One grid cell means the picked picture was accepted.
        waitFor(() -> grid.getChildCount() == 1);
        u.findViewById(R.id.report_upload).performClick();
        // A successful upload returns to the list screen with a toast.
        Intent back = started(u, My_Diagnostic_reports.class);
        assertEquals("Report Uploaded Successfully", ShadowToast.getTextOfLatestToast());

        // Index 1 works because the new report is appended after the existing one; the colour is
        // compared with a per-channel tolerance of 12.
        JsonObject added = onServer().get(1).getAsJsonObject();
        assertEquals("Lipid profile", added.get("title").getAsString());
        assertColor(Color.BLUE, colorAt(added.get("image").getAsString()));

        My_Diagnostic_reports again = Robolectric.buildActivity(My_Diagnostic_reports.class, back).setup().get();
        // A list built from the returning intent now shows two rows, the new title in the second.
        assertTrue(shownTexts(rows(again, 2).getChildAt(1), new ArrayList<>()).contains("Lipid profile"));
    }
}
