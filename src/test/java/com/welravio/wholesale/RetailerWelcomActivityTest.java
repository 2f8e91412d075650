/*
 * Drives the wholesale activity from its launcher entry, checking company and product search, the
 * retailer cart, quantity edits and checkout. Server state is seeded and read back through ask, a
 * raw HTTP POST to the app's base URL string. The screens are driven by clicks, and suggest,
 * search and openCart poll with waitFor until the asynchronous lists settle. Some tests route
 * AsyncTask work into the queued list so it runs only when runQueued is called. That lets a test
 * switch tabs or tap twice before any result arrives. sweet reads a SweetAlertDialog's title and
 * content.
 */
package com.welravio.wholesale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.hselthFirst.ShipingInfoForRetailerActivity;
import com.welravio.R;
import com.welravio.ShopTest;
import com.welravio.UserSessionManager;
import com.welravio.WholeSellerModule.RetailerWelcomActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

/** The wholesale module from its own launcher entry, signed in as the retailer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RetailerWelcomActivityTest extends ShopTest {
    private static final String RETAILER = "retail@example.com";
    private final Context app = RuntimeEnvironment.getApplication();

    private void signIn() {
        // Writes the login session and the "user_email" preference. Tests that skip this run
        // signed out, where adding to the cart is refused.
        new UserSessionManager(app).createUserLoginSession("City Medicos", RETAILER);
        app.getSharedPreferences("medivik", Context.MODE_PRIVATE).edit().putString("user_email", RETAILER).apply();
    }

    /** The launcher's intent for the "Wholesale" entry the manifest declares. */
    private RetailerWelcomActivity launch() {
        // Asks the package manager for this package's MAIN/LAUNCHER activities. Once the match is
        // found, its class is set and the package cleared, leaving an intent that names only the
        // component.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(intent, 0)) {
            if (entry.activityInfo.name.equals(RetailerWelcomActivity.class.getName())) {
                intent.setClassName(app, entry.activityInfo.name).setPackage(null);
                return Robolectric.buildActivity(RetailerWelcomActivity.class, intent).setup().get();
            }
        }
        // Reached only when no launcher entry resolves to RetailerWelcomActivity.
        throw new AssertionError("no launcher entry");
    }

    private JSONObject ask(String path) throws Exception {
        // The response body must be a JSON object; anything else throws JSONException and fails
        // the calling test.
        return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(
                new HttpPost(app.getString(R.string.url) + path)).getEntity()));
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Types the start of a name and waits for the field's suggestions from the server. */
    private static List<String> suggest(AutoCompleteTextView field, String typed) {
        // Waits for an adapter, records its unfiltered count, then waits until typing has filtered
        // the list below that count. A query that kept every entry would never end the wait.
        waitFor(() -> field.getAdapter() != null);
        ListAdapter list = field.getAdapter();
        int all = list.getCount();
        field.setText(typed);
        List<String> shown = new ArrayList<>();
        waitFor(() -> list.getCount() < all);
        for (int i = 0; i < list.getCount(); i++) shown.add(list.getItem(i).toString());
        return shown;
    }

    private static ViewGroup search(RetailerWelcomActivity a, String text, int rows) {
        ((AutoCompleteTextView) a.findViewById(R.id.serchCompanyText)).setText(text);
        // Waits for exactly rows children with the spinner hidden. Passing 0 checks an empty
        // result, such as "Nobody Pharma".
        a.findViewById(R.id.serchComany).performClick();
        ViewGroup list = a.findViewById(R.id.linearMain);
        waitFor(() -> list.getChildCount() == rows && a.findViewById(R.id.progressBar_cyclic).getVisibility() != View.VISIBLE);
        return list;
    }

    private static String[] sweet() {
        // Returns a two-element array, title then content, from the latest dialog once it is a
        // SweetAlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog d = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        return new String[]{((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString(),
                ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString()};
    }

    private RetailerWelcomActivity openCart(int rows) {
        RetailerWelcomActivity a = launch();
        // Idling the looper lets the cart tab's fragment load before the wait for its rows and
        // hidden spinner begins.
        a.findViewById(R.id.retailer_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = a.findViewById(R.id.main);
        waitFor(() -> list.getChildCount() == rows && a.findViewById(R.id.progressBar_cyclic).getVisibility() != View.VISIBLE);
        return a;
    }

    @Test
    public void leavingTheCartBeforeItLoadsThenOpeningItAgain() throws Exception {
        signIn();
        addToServerCart("501", "1", 1);
        RetailerWelcomActivity a = launch();
        // tasks run one after another: the cart's task waits for the gate, then has read the cart
        // when the user leaves, before it is shown
        Semaphore gate = new Semaphore(0), read = new Semaphore(0);
        // A task that blocks on the gate goes first on AsyncTask's serial executor, so the cart
        // task queued by the click cannot start until the gate is released.
        AsyncTask.SERIAL_EXECUTOR.execute(gate::acquireUninterruptibly);
        a.findViewById(R.id.retailer_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        gate.release();
        // SERIAL_EXECUTOR runs one task at a time. This task releases read only after the cart
        // task's background work has finished, and that task's result is still waiting on the main
        // looper.
        AsyncTask.SERIAL_EXECUTOR.execute(read::release);
        read.acquire();
        // Switching to the by-company tab before the looper delivers the cart result. Reopening
        // the cart must still list the one seeded line.
        a.findViewById(R.id.retailer_by_company).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.retailer_cart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = a.findViewById(R.id.main);
        waitFor(() -> list.getChildCount() == 1);
    }

    private void addToServerCart(String pId, String wId, int quan) throws Exception {
        // Seeds the server cart with product id, wholesaler id and quantity passed as query
        // parameters.
        ask("retaileraddcart?email=" + RETAILER + "&p_id=" + pId + "&w_id=" + wId + "&quan=" + quan);
    }

    @Test
    public void searchByCompanySuggestsCompaniesAndListsTheirWholesalers() {
        signIn();
        RetailerWelcomActivity a = launch();
        // Each result row reads serial number, then firm name.
        assertEquals(Arrays.asList("Micro Labs"), suggest(a.findViewById(R.id.serchCompanyText), "Mic"));
        ViewGroup rows = search(a, "Micro Labs", 2);
        assertEquals(Arrays.asList("1", "Sharma Pharma Distributors"), texts(rows.getChildAt(0), new ArrayList<>()));
        assertEquals(Arrays.asList("2", "Iyer Medical Agencies"), texts(rows.getChildAt(1), new ArrayList<>()));
        search(a, "Nobody Pharma", 0);
    }

    @Test
    public void searchByProductAddsTheOfferToTheRetailerCart() throws Exception {
        signIn();
        RetailerWelcomActivity a = launch();
        a.findViewById(R.id.retailer_by_product).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Dolo 650"), suggest(a.findViewById(R.id.serchCompanyText), "Dol"));
        ViewGroup rows = search(a, "Dolo 650", 2);
        List<String> first = texts(rows.getChildAt(0), new ArrayList<>());
        // Only the first five texts are compared. Child 5 of a row is the add-to-cart control
        // tapped below.
        assertEquals(Arrays.asList("1", "Sharma Pharma Distributors", "21", "10+1", "30"), first.subList(0, 5));

        ((ViewGroup) rows.getChildAt(0)).getChildAt(5).performClick();
        assertEquals(Arrays.asList("Congrulation", "Product Added Your Cart"), Arrays.asList(sweet()));
        // The server's first cart line joins product name, quantity 1 and the firm whose row was
        // tapped.
        JSONObject line = ask("retailercartshow?email=" + RETAILER).getJSONArray("cart").getJSONObject(0);
        assertEquals("Dolo 650 1 Sharma Pharma Distributors",
                line.getString("name") + " " + line.getString("quan") + " " + line.getString("wholesaler_firm"));
    }

    @Test
    public void addingToTheCartSignedOutIsRefused() throws Exception {
        RetailerWelcomActivity a = launch();
        a.findViewById(R.id.retailer_by_product).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Signed out, the search still lists one wholesaler, but adding its offer shows the
        // failure dialog.
        ViewGroup rows = search(a, "Cipcal 500", 1);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(5).performClick();
        assertEquals(Arrays.asList("Authentication Failed", "Some Error Found,Please Try Again"), Arrays.asList(sweet()));
    }

    /** Background work waits here until the test runs it, as behind a busy network. */
    private final List<Runnable> queued = new ArrayList<>();

    /**
     * Runs entries first in, first out. Work queued while it runs is also run before the loop
     * ends, because the emptiness check repeats.
     */
    private void runQueued() {
        while (!queued.isEmpty()) queued.remove(0).run();
    }

    private static void open(RetailerWelcomActivity a, int tab) {
        // Executing pending transactions makes the fragment switch happen now, not on a later
        // looper pass.
        a.findViewById(tab).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void screensLeftBeforeTheirListsArriveDoNotStopTheApp() {
        // From here every AsyncTask lands in queued. The by-company tab opens and the looper idles
        // before its own list task is run, and the last check shows its suggestions still work
        // afterwards.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        RetailerWelcomActivity a = launch();
        runQueued();
        open(a, R.id.retailer_by_product);
        runQueued();
        open(a, R.id.retailer_by_company);
        shadowOf(Looper.getMainLooper()).idle();
        runQueued();
        assertEquals(Arrays.asList("Micro Labs"), suggest(a.findViewById(R.id.serchCompanyText), "Mic"));
    }

    @Test
    public void twoQuickCartTapsAddEachRowsOffer() throws Exception {
        signIn();
        RetailerWelcomActivity a = launch();
        open(a, R.id.retailer_by_product);
        ViewGroup rows = search(a, "Dolo 650", 2);
        // The executor is replaced only after the search, so the search runs normally. Both cart
        // taps are queued before either request runs, then runQueued sends them in tap order,
        // giving products 501 and 502 at quantity 1 each.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(5).performClick();
        ((ViewGroup) rows.getChildAt(1)).getChildAt(5).performClick();
        runQueued();
        JSONArray cart = ask("retailercartshow?email=" + RETAILER).getJSONArray("cart");
        assertEquals("501 1 502 1", cart.getJSONObject(0).getString("product_id") + " " + cart.getJSONObject(0).getString("quan")
                + " " + cart.getJSONObject(1).getString("product_id") + " " + cart.getJSONObject(1).getString("quan"));
    }

    /** Row " Edit" → "Change Quantity" dialog → OK; gives the quantity the dialog was prefilled with. */
    private static String changeQuantity(ViewGroup row, String typed) {
        // Clicks each touchable in the row whose text is exactly " Edit", leading space included.
        for (View v : row.getTouchables()) if (" Edit".equals(((TextView) v).getText().toString())) v.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText quantity = dialog.findViewById(R.id.editTextDialogUserInput);
        // The prefilled text is read before it is overwritten, so callers can check the dialog
        // started from the current quantity.
        String before = quantity.getText().toString();
        quantity.setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return before;
    }

    @Test
    public void cartShowsItsLinesAndAQuantityChangeReopensIt() throws Exception {
        signIn();
        addToServerCart("501", "1", 1);
        addToServerCart("504", "2", 1);
        RetailerWelcomActivity a = openCart(2);
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.main)).getChildAt(0);
        List<String> shown = texts(row, new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Dolo 650", "Qty :- ", "1", "Sharma Pharma Distributors")));

        assertEquals("1", changeQuantity(row, "3"));
        // A successful change finishes the activity and restarts it with index "1". The new
        // instance reloads the cart and shows quantity 3.
        waitFor(a::isFinishing);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RetailerWelcomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("index"));
        assertEquals("3", ask("retailercartshow?email=" + RETAILER).getJSONArray("cart").getJSONObject(0).getString("quan"));
        RetailerWelcomActivity again = Robolectric.buildActivity(RetailerWelcomActivity.class, next).setup().get();
        ViewGroup list = again.findViewById(R.id.main);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list.getChildAt(0), new ArrayList<>()).contains("3"));
    }

    @Test
    public void aQuantityTheServerRefusesShowsTheErrorAndKeepsTheCart() throws Exception {
        signIn();
        addToServerCart("503", "1", 2);
        RetailerWelcomActivity a = openCart(1);
        // An empty quantity is refused with the failure dialog, and the server keeps quantity 2.
        changeQuantity((ViewGroup) ((ViewGroup) a.findViewById(R.id.main)).getChildAt(0), "");
        assertEquals(Arrays.asList("Authentication Failed", "Some Error Found,Please Try Again"), Arrays.asList(sweet()));
        assertEquals("2", ask("retailercartshow?email=" + RETAILER).getJSONArray("cart").getJSONObject(0).getString("quan"));
    }

    private static void fill(ShipingInfoForRetailerActivity s, String name, String mobile, String address, String city, String state, String pin) {
        ((EditText) s.findViewById(R.id.retailer_name)).setText(name);
        ((EditText) s.findViewById(R.id.retailer_mobile)).setText(mobile);
        ((EditText) s.findViewById(R.id.retailer_address)).setText(address);
        ((EditText) s.findViewById(R.id.retailer_city)).setText(city);
        ((EditText) s.findViewById(R.id.retailer_state)).setText(state);
        ((EditText) s.findViewById(R.id.retailer_pincode)).setText(pin);
        // All six fields are set before Place Order is tapped.
        s.findViewById(R.id.retailer_place_order).performClick();
    }

    private static ShipingInfoForRetailerActivity checkout(RetailerWelcomActivity a) {
        // The cart tab's btnshp button starts the shipping screen.
        a.findViewById(R.id.btnshp).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShipingInfoForRetailerActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ShipingInfoForRetailerActivity.class, next).setup().get();
    }

    @Test
    public void checkoutPlacesOneOrderPerWholesalerAndEmptiesTheCart() throws Exception {
        signIn();
        addToServerCart("501", "1", 2);
        addToServerCart("504", "2", 1);
        // Two lines from two wholesalers yield two orders. Each is listed in the success dialog
        // with its order number, firm and total, and afterwards the cart answers with status "cart
        // empty".
        ShipingInfoForRetailerActivity s = checkout(openCart(2));
        fill(s, "City Medicos", "9000000001", "12 Market Road", "Delhi", "Delhi", "110006");
        String[] done = sweet();
        assertEquals("Congratulations", done[0]);
        assertEquals("Your Order Placed Successfully\nOrder No RO1001 - Sharma Pharma Distributors \u20B942"
                + "\nOrder No RO1002 - Iyer Medical Agencies \u20B980", done[1]);
        assertEquals("cart empty", ask("retailercartshow?email=" + RETAILER).getJSONArray("cart").getJSONObject(0).getString("status"));

        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(RetailerWelcomActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void shippingDetailsAreCheckedAndAnEmptyCartIsNotOrdered() {
        signIn();
        ShipingInfoForRetailerActivity s = checkout(openCart(0));
        // Every field here except state is rejected: a 5-digit mobile, a blank address, an empty
        // city and a 4-digit pincode. The looper runs and no dialog appears, so invalid details
        // send nothing.
        fill(s, "R2 D2", "98765", " ", "", "Delhi", "1100");
        assertEquals("Please Enter Your Name", ((EditText) s.findViewById(R.id.retailer_name)).getError().toString());
        assertEquals("Please Enter 10 Digit Mobile Number", ((EditText) s.findViewById(R.id.retailer_mobile)).getError().toString());
        assertEquals("Please Fill Valid The Address ", ((EditText) s.findViewById(R.id.retailer_address)).getError().toString());
        assertEquals("Please Fill The City", ((EditText) s.findViewById(R.id.retailer_city)).getError().toString());
        assertEquals("Please Fill The Pincode", ((EditText) s.findViewById(R.id.retailer_pincode)).getError().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Valid details pass the checks, and the empty cart yields a "Failed" dialog with "cart
        // empty".
        fill(s, "City Medicos", "9000000001", "12 Market Road", "Delhi", "Delhi", "110006");
        assertEquals(Arrays.asList("Failed", "cart empty"), Arrays.asList(sweet()));
    }
}
