/*
 * Drives the prescription upload screen under Robolectric, opened either from the home screen at
 * index "1" or by pushing the fragment with a "from cart" argument, the way the cart's checkout
 * does. Each test adds pictures with the base class's gallery and camera helpers, then presses
 * upload or send later. It then checks the activity that was started, the latest toast, the order
 * kind kept in global() and what the server stores for the user. Stored counts start from one
 * prescription the user already holds, so a successful upload makes two and a refused one leaves
 * one.
 */
package com.welravio.prescriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.hselthFirst.OfferActivity;
import com.welravio.AllStoreFragment;
import com.welravio.HomeModule.CartModule.MyAddresss;
import com.welravio.HomeModule.PrescriptionModule.UploadPrescriptionFragment;
import com.welravio.MainActivity;
import com.welravio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;


/** Job 1: the upload screen (MainActivity index "1", or the cart's checkout): pick, remove, upload, send later. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadPrescriptionTest extends PrescriptionsTestBase {

    /**
     * Waits until the grid has a child view for every adapter item, so the count returned is the
     * number of pictures held rather than a layout still catching up.
     */
    private static int cells(MainActivity a) {
        GridView grid = a.findViewById(R.id.pres_gridview);
        waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount());
        return grid.getChildCount();
    }

    @Test
    public void pickedPicturesAreUploadedAsOnePrescriptionAndOrdered() throws Exception {
        MainActivity a = home("asha@example.com", "1");
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof UploadPrescriptionFragment);
        // The cart summary stays hidden unless the fragment gets the "from cart" argument; in the
        // third test that argument makes it visible.
        assertEquals(View.GONE, a.findViewById(R.id.pres_cart_summary).getVisibility());

        pickFromGallery(a, R.id.pres_gallery, Color.RED);
        // With true the photo adds a cell; the last test shows that false adds none.
        takePhoto(a, R.id.pres_camera, Color.BLUE, true);
        pickFromGallery(a, R.id.pres_gallery, Color.GREEN);
        // Three picks give red, blue and green in that order; removing the cell at index 1 drops
        // the blue photo, which is why the stored images below are red then green.
        assertEquals(3, cells(a));
        ((GridView) a.findViewById(R.id.pres_gridview)).getChildAt(1).findViewById(R.id.cancel_remove).performClick();
        idle();
        assertEquals(2, cells(a));

        a.findViewById(R.id.pres_upload).performClick();
        Intent offer = started(a, OfferActivity.class);
        assertEquals("Prescription Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        // Outside the cart the upload sets the order kind to "onlypre"; from the cart it becomes
        // "fullorder".
        assertEquals("onlypre", global().getOrder());

        // the server holds one new prescription with both pictures, served back as they were sent
        assertEquals(2, stored("asha@example.com").size());
        // Index 1 is the new entry after the one held before; its image field joins one picture
        // reference per remaining cell with commas, so two cells give two parts.
        JsonObject added = stored("asha@example.com").get(1).getAsJsonObject();
        String[] images = added.get("image").getAsString().split(",");
        assertEquals(2, images.length);
        assertColor(Color.RED, colorAt(images[0]));
        assertColor(Color.GREEN, colorAt(images[1]));

        // The offer step is built from the intent the upload started, so it shows the reference
        // number kept in global(); its continue button starts the next screen with MODE 0.
        OfferActivity step = Robolectric.buildActivity(OfferActivity.class, offer).setup().get();
        assertTrue(((TextView) step.findViewById(R.id.offer_text)).getText().toString()
                .contains("Reference No. " + global().getRandomno()));
        step.findViewById(R.id.offer_continue).performClick();
        assertEquals(0, shadowOf(step).getNextStartedActivity().getIntExtra("MODE", -1));

        // the uploaded prescriptions list (drawer) shows it
        NavigationView drawer = a.findViewById(R.id.navigation_view);
        // The drawer item -55 only exists once the menu has been filled in, so the test waits for
        // it before invoking it.
        waitFor(() -> drawer.getMenu().findItem(-55) != null);
        drawer.getMenu().performIdentifierAction(-55, 0);
        idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AllStoreFragment);
        ListView list = a.findViewById(R.id.listview5);
        // Two rows: the prescription held before and the one just uploaded.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(shownTexts(list.getChildAt(1), new ArrayList<>()).contains("Prescription"));
    }

    @Test
    public void sendLaterGoesToTheOrderStepWithANumber() {
        MainActivity a = home("asha@example.com", "1");
        idle();
        a.findViewById(R.id.pres_later).performClick();
        started(a, OfferActivity.class);
        assertEquals("You Can Send Your Prescription Later", ShadowToast.getTextOfLatestToast());
        // Even with no picture sent, a six-digit reference number is stored for the order step.
        assertTrue(global().getRandomno().matches("\\d{6}"));
        assertEquals("onlypre", global().getOrder());
    }

    @Test
    public void fromTheCartTheWholeCartIsOrderedWithThePrescription() throws Exception {
        // Index "0" opens the home screen rather than the upload screen; the fragment is then
        // pushed by hand with the global amounts and the argument the cart's checkout gives it.
        MainActivity a = home("asha@example.com", "0");
        // as the cart's checkout opens it
        global().setAmount("450");
        global().setTotal("470");
        global().setDiscount("20");
        global().setAfter_dis("470");
        Bundle args = new Bundle();
        args.putString("nav", "from cart");
        UploadPrescriptionFragment upload = new UploadPrescriptionFragment();
        upload.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().replace(R.id.frame, upload).addToBackStack(null).commit();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.pres_cart_summary).getVisibility());
        // The summary shows the total set with setTotal, 470, and not the amount of 450.
        assertEquals("470", ((TextView) a.findViewById(R.id.pres_cart_total)).getText().toString());

        takePhoto(a, R.id.pres_camera, Color.BLUE, true);
        a.findViewById(R.id.pres_upload).performClick();
        // From the cart the upload leads to the address screen with MODE 0 instead of the offer
        // step, yet the prescription is still stored, taking the count to two.
        Intent next = started(a, MyAddresss.class);
        assertEquals(0, next.getIntExtra("MODE", -1));
        assertEquals("fullorder", global().getOrder());
        assertEquals(2, stored("asha@example.com").size());
    }

    @Test
    public void uploadNeedsAPictureAndASignedInUser() throws Exception {
        // An empty email leaves no user signed in, and with no picture picked the upload is
        // refused first for the missing image.
        MainActivity a = home("", "1");
        idle();
        a.findViewById(R.id.pres_upload).performClick();
        assertEquals("Please Select Prescription Image", ShadowToast.getTextOfLatestToast());
        // A capture passed false adds no cell, so the grid stays empty.
        takePhoto(a, R.id.pres_camera, Color.BLUE, false);
        assertEquals(0, cells(a));

        takePhoto(a, R.id.pres_camera, Color.BLUE, true);
        a.findViewById(R.id.pres_upload).performClick();
        assertEquals("Failed / user not found", alert());
        // Drains every intent started so far and requires each to carry no component, so the
        // refused upload opened no screen of the app.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
        // The refused upload leaves only the prescription the user already held.
        assertEquals(1, stored("asha@example.com").size());
    }
}
