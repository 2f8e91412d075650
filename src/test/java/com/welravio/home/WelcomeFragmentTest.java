/*
 * Drives the home screen inside a Robolectric-built MainActivity, signed in or signed out, using
 * helpers from MainActivityTest and ShopTest. After each tap it checks what was opened: either the
 * fragment now shown, with its arguments, or the next started intent, with its extras. Views
 * filled from network answers are reached through await, which waits until a TextView with the
 * given text appears under a root and then returns it. back pops the fragment back stack at once,
 * so the next step sees the previous screen. Each test builds its own activity instead of reusing
 * one.
 */
package com.welravio.home;

import static com.welravio.home.MainActivityTest.classOf;
import static com.welravio.home.MainActivityTest.shown;
import static com.welravio.home.MainActivityTest.signedIn;
import static com.welravio.home.MainActivityTest.signedOut;
import static com.welravio.home.MainActivityTest.started;
import static com.welravio.home.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welravio.Adapter.AutoCompleteCustomAdapter;
import com.welravio.BlogModule.BlogActivity;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.OrderModule.MyOderFragment;
import com.welravio.HomeModule.OrderModule.OrderProductDetailsActivity;
import com.welravio.HomeModule.PrescriptionModule.UploadPrescriptionFragment;
import com.welravio.HomeModule.ProductModule.ContentFragment;
import com.welravio.HomeModule.ProductModule.ProductActivity;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.HomeModule.UserModule.ReferBannerActivity;
import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.HomeModule.WelcomeModule.WelocmeFragment;
import com.welravio.LoginModule.Loginwithotp;
import com.welravio.MainActivity;
import com.welravio.PaymentRazorpay;
import com.welravio.R;
import com.welravio.SaleProductActivity;
import com.welravio.ShopTest;
import com.welravio.TrackOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** The home screen (WelocmeFragment): sections from the server, search, the bottom bar and Back. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeFragmentTest extends ShopTest {

    /**
     * Depth-first search that checks the root first and then its children in index order. It
     * returns the first TextView whose text equals the argument exactly, or null when none
     * matches, which lets await use it as its readiness test.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The view showing text, once it is there. */
    static View await(View root, String text) {
        // The walk is repeated after the wait because the lambda cannot hand out the view it
        // found. If the text disappeared in between, null would be returned.
        waitFor(() -> find(root, text) != null);
        return find(root, text);
    }

    /**
     * popBackStackImmediate pops synchronously, so shown(a) already reports the fragment
     * underneath and not the one being removed.
     */
    static Fragment back(MainActivity a) {
        a.getSupportFragmentManager().popBackStackImmediate();
        return shown(a);
    }

    @Test
    public void categoryTileOpensSubCategoriesOrProducts() {
        // The click goes to the label's parent, the tile, and not to the TextView holding the
        // name.
        MainActivity a = signedOut();
        ((View) await(a.findViewById(R.id.linearmain), "Medicines").getParent()).performClick();
        waitFor(() -> shown(a) instanceof ContentFragment);
        // This tile leads to ContentFragment, carrying its id and the name in upper case. The
        // second tile goes straight to ProductActivity and stores the name in the GlobalVariables
        // application object instead.
        assertEquals("1", shown(a).getArguments().getString("categoryId"));
        assertEquals("MEDICINES", shown(a).getArguments().getString("categoryName"));

        // Returning to home inflates new views, so the second tile is searched again under
        // linearmain.
        back(a);
        ((View) await(a.findViewById(R.id.linearmain), "Vitamins").getParent()).performClick();
        waitFor(() -> shown(a) instanceof ProductActivity);
        assertEquals("2", shown(a).getArguments().getString("subCategoryId"));
        assertEquals("VITAMINS", ((GlobalVariables) a.getApplication()).getCategoryName());
    }

    @Test
    public void sliderDotsReferBannerFeaturedAndArticles() {
        MainActivity a = signedIn("Asha Rao", "asha@example.com", "0");
        ViewGroup dots = a.findViewById(R.id.indicator_default);
        // Three slider pages produce three dot views, and the first dot starts selected. Moving
        // the pager to page 2 moves the selection to the third dot and clears the first.
        waitFor(() -> dots.getChildCount() == 3);
        assertTrue(dots.getChildAt(0).isSelected());
        ((ViewPager) a.findViewById(R.id.viewpager_default)).setCurrentItem(2);
        assertTrue(dots.getChildAt(2).isSelected() && !dots.getChildAt(0).isSelected());

        assertEquals(View.VISIBLE, a.findViewById(R.id.refer_banner).getVisibility());
        a.findViewById(R.id.refer_banner).performClick();
        // getNextStartedActivity consumes the intent, so each later call sees only activities
        // started after it.
        Intent refer = shadowOf(a).getNextStartedActivity();
        assertEquals(ReferBannerActivity.class, classOf(refer));
        assertEquals("asha@example.com", refer.getStringExtra("email"));

        RecyclerView articles = a.findViewById(R.id.blog_recyclerView);
        waitFor(() -> articles.getAdapter() != null);
        // The article list must hold exactly two items once its adapter is attached.
        assertEquals(2, articles.getAdapter().getItemCount());
        a.findViewById(R.id.blogs_view_all).performClick();
        assertEquals(BlogActivity.class, started(a));

        // Waiting for a featured item's name makes sure the featured list has loaded before its
        // View all button is pressed.
        await(a.findViewById(R.id.featured_product_recyclerView), "Dolo 650");
        a.findViewById(R.id.featured_view_all).performClick();
        Fragment all = shown(a);
        assertTrue(all instanceof SearchFragment);
        // View all reuses SearchFragment, with "featured" as both the search type and the term.
        // The toast then reports how many products that search found.
        assertEquals("featured", all.getArguments().getString("spinnertext"));
        assertEquals("featured", all.getArguments().getString("itemname"));
        waitFor(() -> "4 Products".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void activeOrdersPayTrackAndOpen() {
        MainActivity a = signedIn("Asha Rao", "asha@example.com", "0");
        View orders = a.findViewById(R.id.activeOrderView);
        ((View) await(orders, "Pay Now").getParent()).performClick();
        // Pay Now on the first order starts the payment screen with that order number and the
        // signed-in e-mail.
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentRazorpay.class, classOf(pay));
        assertEquals("ORD1001", pay.getStringExtra("order_id"));
        assertEquals("asha@example.com", pay.getStringExtra("email_id"));

        ((View) await(orders, "Track").getParent()).performClick();
        // Track passes the shipment's tracking number and carrier to the tracking screen.
        Intent track = shadowOf(a).getNextStartedActivity();
        assertEquals(TrackOrderActivity.class, classOf(track));
        assertEquals("DLV1234567890", track.getStringExtra("tracking_id"));
        assertEquals("Delhivery", track.getStringExtra("tracking_company"));

        ((View) await(orders, "ORD1002").getParent()).performClick();
        // A tap elsewhere on a row opens that order's details, with its number and status.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderProductDetailsActivity.class, classOf(open));
        assertEquals("ORD1002", open.getStringExtra("OrderNo"));
        assertEquals("dispatched", open.getStringExtra("status"));

        // with Paytm as the payment route, Pay Now asks the server for a token and runs the Paytm checkout
        ((GlobalVariables) a.getApplication()).setPayment_type("paytm");
        ((RecyclerView) orders).getAdapter().notifyDataSetChanged();
        // notifyDataSetChanged only requests a layout. Waiting until none is pending makes sure
        // the rows were rebound under the new payment type before the button is looked up again.
        waitFor(() -> !orders.isLayoutRequested());
        ((View) await(orders, "Pay Now").getParent()).performClick();
        // In this run the checkout ends with the cancellation toast, which the test waits for.
        waitFor(() -> "Transaction Cancelled".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh signed-out activity hides the whole active-orders block.
        assertEquals(View.GONE, signedOut().findViewById(R.id.activeOrderLayout).getVisibility());
    }

    @Test
    public void aRowReboundToAPaidConfirmedOrderHasNoStatusAction() throws Exception {
        // Opening and closing the stream is enough to send the request. It marks the first order
        // as paid on the server before the home screen loads, and the response body is ignored.
        new URL(RuntimeEnvironment.getApplication().getString(R.string.url) + "admin/order?order_no=ORD1001&p_status=paid").openStream().close();
        MainActivity a = signedIn("Asha Rao", "asha@example.com", "0");
        RecyclerView orders = a.findViewById(R.id.activeOrderView);
        RecyclerView.ViewHolder row = orders.findContainingViewHolder(await(orders, "Track"));
        // the list hands the dispatched order's row to the paid, confirmed one, as on a scroll
        orders.getAdapter().bindViewHolder(row, 1 - row.getAdapterPosition());
        // After the rebinding, the label shows the paid order's status. Its status button must
        // start nothing, so nothing from the previous binding may remain.
        assertEquals("confirm", text(row.itemView, R.id.orderStatus));
        row.itemView.findViewById(R.id.order_status).performClick();
        assertNull(started(a));
    }

    /** The slider's running timers (java.util.Timer threads). */
    static long timers() {
        // Counts live threads whose names begin with "Timer-", the default names of
        // java.util.Timer threads. Any other such timer in the process is counted too.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void aRebuiltHomeScreenKeepsOneSliderTimer() {
        MainActivity a = signedOut();
        await(a.findViewById(R.id.linearmain), "Medicines");
        // The baseline is taken once the first home screen has loaded its categories.
        long running = timers();
        a.findViewById(R.id.search_lay).performClick();
        assertTrue(shown(a) instanceof SearchFragment);
        back(a);
        await(a.findViewById(R.id.linearmain), "Medicines");
        // After visiting search and coming back, the count must return to the baseline, so the old
        // screen's timer ended instead of a second one being added. The wait gives the thread time
        // to stop.
        waitFor(() -> timers() == running);
    }

    @Test
    public void searchSuggestsByNameAndSaltAndSearchesFromTheKeyboard() {
        MainActivity a = signedOut();
        AutoCompleteTextView box = a.findViewById(R.id.seach);
        // Typing is only useful once the suggestion adapter is attached, so the test waits for it.
        waitFor(() -> box.getAdapter() != null);
        box.setText("dol");
        waitFor(() -> box.getAdapter().getCount() > 0);
        assertEquals("Dolo 650", ((AutoCompleteCustomAdapter) box.getAdapter()).getItem(0).getProduct_name());
        // The listener is called directly with position 0, the first suggestion. The null parent
        // and view show that the listener works from the position alone.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Fragment product = shown(a);
        assertTrue(product instanceof SaleProductActivity);
        assertEquals("101", product.getArguments().getString("itemId"));

        back(a);
        // Each return to home inflates a new search box, so it is fetched again.
        AutoCompleteTextView box2 = a.findViewById(R.id.seach);
        waitFor(() -> box2.getAdapter() != null);
        box2.setText("parac");
        waitFor(() -> box2.getAdapter().getCount() > 0);
        // A salt suggestion opens a search of type "searchsalt", using the salt's id rather than
        // the typed text.
        assertEquals("salt", ((AutoCompleteCustomAdapter) box2.getAdapter()).getItem(0).getMedicinecabinet());
        box2.getOnItemClickListener().onItemClick(null, null, 0, 0);
        Fragment salt = shown(a);
        assertEquals("searchsalt", salt.getArguments().getString("spinnertext"));
        assertEquals("S1", salt.getArguments().getString("itemname"));

        back(a);
        // Checking the by-salt option changes the keyboard search. The IME search action then
        // opens SearchFragment with that type and the typed text, and the toast reports two
        // results.
        a.findViewById(R.id.by_salt_check).performClick();
        AutoCompleteTextView box3 = a.findViewById(R.id.seach);
        box3.setText("paracetamol");
        box3.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Fragment search = shown(a);
        assertTrue(search instanceof SearchFragment);
        assertEquals("Search By Salt", search.getArguments().getString("spinnertext"));
        assertEquals("paracetamol", search.getArguments().getString("itemname"));
        waitFor(() -> "2 Products".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bottomBarGatesSignedOutUsers() {
        MainActivity a = signedOut();
        // Signed out, the orders and profile tabs show a plain AlertDialog asking the user to log
        // in instead of opening anything.
        a.findViewById(R.id.myOrderFragment).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry No Order Found", shadowOf(alert).getTitle().toString());
        assertEquals("Kindly login to go to orders.", shadowOf(alert).getMessage().toString());
        a.findViewById(R.id.emp).performClick();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kindly login to go to profile.", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the button posted before the started activity and the
        // finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Loginwithotp.class, started(a));
        assertTrue(a.isFinishing());

        MainActivity b = signedOut();
        await(b.findViewById(R.id.linearmain), "Medicines");
        // The refer banner, signed out, shows a toast and sends the user straight to login without
        // a dialog.
        b.findViewById(R.id.refer_banner).performClick();
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
        assertEquals(Loginwithotp.class, started(b));
    }

    @Test
    public void bottomBarCallAndWhatsApp() {
        MainActivity a = signedIn("Asha Rao", "asha@example.com", "0");
        // Signed in, the same two tabs start their screens directly.
        a.findViewById(R.id.myOrderFragment).performClick();
        assertEquals(MyOderFragment.class, started(a));
        a.findViewById(R.id.emp).performClick();
        assertEquals(MyProfileActivity.class, started(a));
        // The upload tab restarts MainActivity with index "1" and the e-mail rather than swapping
        // a fragment in place.
        a.findViewById(R.id.cloud).performClick();
        Intent upload = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class, classOf(upload));
        assertEquals("1", upload.getStringExtra("index"));
        assertEquals("asha@example.com", upload.getStringExtra("email"));

        a.findViewById(R.id.floating_callBtn).performClick();
        // Without the call permission, the first tap only requests it. Once it is granted through
        // the shadow application, phone_call dials at once with ACTION_CALL.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.phone_call).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100100", call.getDataString());
        // The chat button opens a send link built from the same number with a country prefix and
        // empty text.
        a.findViewById(R.id.floating_whatsAppBtn).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("whatsapp://send?text=&phone=+915550100100", chat.getDataString());

        a.findViewById(R.id.btn_prescri).performClick();
        assertTrue(shown(a) instanceof UploadPrescriptionFragment);
        back(a);
        a.findViewById(R.id.search_lay).performClick();
        // The search bar opens SearchFragment with an empty term.
        assertEquals("", shown(a).getArguments().getString("itemname"));
    }

    @Test
    public void backOnHomeAsksToCloseTheApp() {
        MainActivity a = signedOut();
        assertTrue(shown(a) instanceof WelocmeFragment);
        // Back on the home fragment shows a confirmation instead of leaving. Cancel keeps the
        // activity, while confirm starts the launcher's home intent and finishes the activity.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Close App!", text(dialog.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.title_text));
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(a.isFinishing());
    }
}
