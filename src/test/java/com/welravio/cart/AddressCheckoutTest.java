/*
 * Drives checkout from the cart end to end under Robolectric: choosing or editing a saved address,
 * the address form's validation and pincode lookup, placing cash and prescription-only orders, a
 * refused order, and a refused wallet payment. Each test builds the screens one at a time, so an
 * activity's outgoing intent is taken from its shadow and rebuilt with next or CartTest.addresses.
 * The api client changes or reads the server directly, which sets up states the screens alone
 * cannot reach, such as a second address or a cart emptied behind an open screen. Order matters: a
 * started intent is consumed once, so each is taken just before the screen it opens is needed.
 */
package com.welravio.cart;

import static com.welravio.cart.CartTest.ASHA;
import static com.welravio.cart.CartTest.CONTENT;
import static com.welravio.cart.CartTest.addresses;
import static com.welravio.cart.CartTest.awaitDialog;
import static com.welravio.cart.CartTest.confirm;
import static com.welravio.cart.CartTest.dialogText;
import static com.welravio.cart.CartTest.openCart;
import static com.welravio.cart.CartTest.text;
import static com.welravio.cart.CartTest.toAddresses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.CartModule.MyAddresss;
import com.welravio.HomeModule.CartModule.ShippingInformationActivity;
import com.welravio.HomeModule.OrderModule.MyOderFragment;
import com.welravio.HomeModule.OrderModule.OrderDetailActivity;
import com.welravio.MainActivity;
import com.welravio.MobiKwik_Payment;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.ShopTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Checkout from the cart: the address book, the address form and placing the order. */
@RunWith(RobolectricTestRunner.class)
public class AddressCheckoutTest extends ShopTest {
    /**
     * Client for direct server calls made outside the screens; each call runs synchronously
     * through execute().
     */
    private final ApiInterface api = ApiClient.getClient().create(ApiInterface.class);

    /**
     * Takes, and so consumes, the next intent the from activity started, fails unless it targets
     * cls, then builds and sets up cls from that same intent so its extras reach the new screen.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Returns only a child the RecyclerView has laid out, so i counts shown rows and is null past
     * the last one.
     */
    static View row(MyAddresss m, int i) {
        return ((RecyclerView) m.findViewById(R.id.address_recycleview)).getChildAt(i);
    }

    /**
     * Yields null when no error is set, so a concatenation of several fields shows the word null
     * for each field that passed.
     */
    static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Runs main-looper work posted within the next 100 ms, such as an adapter redrawing its rows
     * after a click.
     */
    static void pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The top row of My Orders as the user opens it. */
    static String latestOrder() {
        // MyOderFragment is built and set up as an activity; waitFor holds until its list has a
        // row, since rows appear only after its request returns.
        MyOderFragment orders = Robolectric.buildActivity(MyOderFragment.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.my_order_recyclerview);
        waitFor(() -> list.getChildCount() > 0);
        return text(list.getChildAt(0), R.id.myorder_order_id);
    }

    @Test
    public void cashOrderGoesToTheChosenAddressAndShowsInMyOrders() throws Exception {
        // Adds a second address to the ASHA account before the screen loads, so the list shows two
        // and the new one is row 1.
        api.userSaveAddress("", "Asha Office", "9876543210", ASHA, "5 Park Street", "New Delhi", "Delhi", "India", "110001").execute();
        MyAddresss m = toAddresses(openCart(ASHA));
        // The count and the label are joined with two spaces; the assertion compares the whole
        // string exactly.
        assertEquals("2  Saved Address", text(m.getWindow().getDecorView(), R.id.address_saved));
        assertEquals(View.VISIBLE, m.findViewById(R.id.deliever_btn).getVisibility());
        // The first saved address starts out selected, before any click.
        assertTrue(((RadioButton) row(m, 0).findViewById(R.id.address_select)).isChecked());
        // Clicking row 1 must uncheck row 0; pump lets the adapter redraw both radio buttons
        // before they are read.
        row(m, 1).performClick();
        pump();
        assertFalse(((RadioButton) row(m, 0).findViewById(R.id.address_select)).isChecked());
        assertTrue(((RadioButton) row(m, 1).findViewById(R.id.address_select)).isChecked());

        // This places the order with the row 1 address; the detail screen below shows it paid as
        // Cash On Delivery.
        m.findViewById(R.id.deliever_btn).performClick();
        awaitDialog("Congratulations");
        assertEquals("Your Order has been Placed Successfully", dialogText(CONTENT));
        confirm();
        OrderDetailActivity d = next(m, OrderDetailActivity.class);
        View v = d.getWindow().getDecorView();
        assertEquals("Order No : ORD1003", text(v, R.id.order_no));
        // 378 is the cart's 333 after discount plus the flat 45 delivery charge, as worked in
        // CartTest.
        assertEquals("Amount : ₹378", text(v, R.id.order_amount));
        assertEquals("Payment : Cash On Delivery", text(v, R.id.payment_type));
        assertEquals("Asha Office", text(v, R.id.order_user));
        // The address is shown as street, city, state, country, then a dash and the pincode.
        assertEquals("5 Park Street, New Delhi, Delhi, India - 110001", text(v, R.id.order_address));
        d.findViewById(R.id.my_orders).performClick();
        // The My Orders button restarts the home screen on index "2", the index that
        // MainActivityTest shows sends the user to MyOderFragment.
        assertEquals("2", shadowOf(d).getNextStartedActivity().getStringExtra("index"));
        assertEquals("#ORD1003", latestOrder());
        // After a placed order the server reports a cart count of "0".
        assertEquals("0", api.Get_Cart_count(ASHA).execute().body().get(0).getCount());
    }

    @Test
    public void newAddressIsCheckedFilledFromItsPincodeAndSaved() {
        MyAddresss m = toAddresses(openCart(ASHA));
        // peekNextStartedActivity leaves the intent in place, so next can still take it below.
        m.findViewById(R.id.linearLayout).performClick();
        Intent form = shadowOf(m).peekNextStartedActivity();
        // The default passed is true, so a false result shows the extra was present and set to
        // false: the form opens for a new address, not from the manage screen.
        assertFalse(form.getBooleanExtra("update_address", true));
        assertFalse(form.getBooleanExtra("from_manage", true));
        ShippingInformationActivity s = next(m, ShippingInformationActivity.class);

        // Only the name is filled, and it ends in a digit, so every field, the name included, must
        // report an error.
        type(s, R.id.input_name1, "Asha 2");
        s.findViewById(R.id.btn_continue).performClick();
        // every field is checked: a name must end in letters, the mobile has 10 digits, the pincode 6
        assertEquals("Please Enter Your Name|Please Enter 10 Digit Mobile Number|Please Fill The City|Please Fill The state|Please Fill The Pincode",
                error(s, R.id.input_name1) + "|" + error(s, R.id.mobile_layout1) + "|" + error(s, R.id.pick_city) + "|"
                        + error(s, R.id.pickState) + "|" + error(s, R.id.input_pincode1));
        // Only the start of the address error is compared.
        assertTrue(error(s, R.id.input_address1).startsWith("Please Fill Valid The Address"));
        // No dialog means no save was attempted while fields were invalid.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // A pincode the lookup does not know gives a toast and leaves city and state empty.
        type(s, R.id.input_pincode1, "999999");
        waitFor(() -> "Please Enter Correct Pincode.".equals(ShadowToast.getTextOfLatestToast()));
        // A known pincode fills state and city from the lookup; waitFor holds until the state
        // field changes.
        type(s, R.id.input_pincode1, "110001");
        waitFor(() -> text(s.getWindow().getDecorView(), R.id.pickState).equals("Delhi"));
        assertEquals("Central Delhi", text(s.getWindow().getDecorView(), R.id.pick_city));
        type(s, R.id.input_name1, "Asha Office");
        type(s, R.id.mobile_layout1, "9876543210");
        type(s, R.id.input_address1, "5 Park Street");
        s.findViewById(R.id.btn_continue).performClick();
        awaitDialog("Congratulations");
        assertEquals("Address Saved Successfully", dialogText(CONTENT));
        confirm();
        // Confirming the saved dialog restarts the address list, which is rebuilt here from the
        // form's intent.
        MyAddresss back = addresses(shadowOf(s).getNextStartedActivity());
        assertEquals("2  Saved Address", text(back.getWindow().getDecorView(), R.id.address_saved));
        assertEquals("Asha Office", text(row(back, 1), R.id.address_name));
    }

    @Test
    public void savedAddressIsEditedAndDeleted() throws Exception {
        // Row 0 is the one address the ASHA account starts with.
        MyAddresss m = toAddresses(openCart(ASHA));
        row(m, 0).findViewById(R.id.address_edit).performClick();
        ShippingInformationActivity s = next(m, ShippingInformationActivity.class);
        View form = s.getWindow().getDecorView();
        // Opened from the edit button, the form is titled for an update and prefilled from the
        // row.
        assertEquals("Update Address", text(form, R.id.address_line));
        assertEquals("Asha Rao", text(form, R.id.input_name1));
        // the prefilled pincode is looked up again: city and state come from it
        waitFor(() -> text(form, R.id.pick_city).equals("Bangalore"));
        // Only the name changes; city and state come from the pincode lookup awaited above.
        type(s, R.id.input_name1, "Asha R Rao");
        s.findViewById(R.id.btn_continue).performClick();
        awaitDialog("Congratulations");
        assertEquals("Address Updated Successfully", dialogText(CONTENT));
        confirm();
        MyAddresss back = addresses(shadowOf(s).getNextStartedActivity());
        // An update replaces the address, so the count stays at one.
        assertEquals("1  Saved Address", text(back.getWindow().getDecorView(), R.id.address_saved));
        assertEquals("Asha R Rao", text(row(back, 0), R.id.address_name));

        // Delete asks first; only after confirm is the request sent and a second, success dialog
        // shown.
        row(back, 0).findViewById(R.id.address_delete).performClick();
        assertEquals("Are You Sure?", dialogText(CONTENT));
        confirm();
        awaitDialog("Congratulations");
        assertEquals("Address Deleted Successfully", dialogText(CONTENT));
        confirm();
        // The list restarts itself after a delete, so the reloaded screen comes from back's own
        // intent.
        MyAddresss reloaded = addresses(shadowOf(back).getNextStartedActivity());
        assertEquals("0  Saved Address", text(reloaded.getWindow().getDecorView(), R.id.address_saved));
    }

    @Test
    public void prescriptionOnlyOrderIsPlacedAndShowsInMyOrders() {
        // as the prescription screens leave it before opening the addresses
        GlobalVariables g = (GlobalVariables) RuntimeEnvironment.getApplication();
        // The account, order kind and random number are set in the application object; the address
        // screen reads them from there, not from the intent.
        g.setEmailid(ASHA);
        g.setOrder("onlypre");
        g.setRandomno("0");
        // MODE 0 is the same extra the cart's checkout puts, as CartTest.toAddresses asserts.
        MyAddresss m = addresses(new Intent(g, MyAddresss.class).putExtra("MODE", 0));
        m.findViewById(R.id.deliever_btn).performClick();
        // awaitDialog compares the title exactly, and this path's dialog is titled
        // "Congratulation".
        awaitDialog("Congratulation");
        assertEquals("Your Order has been Placed Successfully", dialogText(CONTENT));
        confirm();
        Intent home = shadowOf(m).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // After a prescription-only order the user returns to the home screen on index "0".
        assertEquals("0", home.getStringExtra("index"));
        assertEquals("#ORD1003", latestOrder());
    }

    @Test
    public void orderTheServerRefusesSendsTheUserHome() throws Exception {
        MyAddresss m = toAddresses(openCart(ASHA));
        // The server cart is emptied after the screen has loaded, so the order request finds
        // nothing to order.
        for (String slug : new String[]{"dolo-650", "revital-h"}) api.deleteItemFromCart(ASHA, slug, "").execute();
        m.findViewById(R.id.deliever_btn).performClick();
        // No title is awaited; the refusal dialog is checked by its message alone.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Sorry! your order has not been placed. Please try again later.", dialogText(CONTENT));
        confirm();
        assertEquals("0", shadowOf(m).getNextStartedActivity().getStringExtra("index"));
        // Confirming sends the user home on index "0" and closes the address list.
        assertTrue(m.isFinishing());
    }

    @Test
    public void mobiKwikPaymentTheWalletRefusesSaysPaymentFailed() {
        GlobalVariables g = (GlobalVariables) RuntimeEnvironment.getApplication();
        g.setEmailid(ASHA);
        // The wallet screen reads the account and amount from the application object as well as
        // from its extras.
        g.setAmount("378");
        // the extras MyAddresss puts for a wallet payment
        Intent pay = new Intent(g, MobiKwik_Payment.class).putExtra("Amount", "378").putExtra("orderno", "ORD1003")
                .putExtra("user", "Asha Rao").putExtra("address", "12 MG Road").putExtra("city", "Bengaluru").putExtra("state", "Karnataka")
                .putExtra("country", "India").putExtra("pincode", "560001").putExtra("mobile", "9876543210");
        MobiKwik_Payment p = Robolectric.buildActivity(MobiKwik_Payment.class, pay).setup().get();
        WebView web = p.findViewById(R.id.webView);
        String wallet = shadowOf(web).getLastLoadedUrl();
        // The first page loaded must be the wallet address built from the mobikwik_url string
        // resource; the URL is the failure message if not.
        assertTrue(wallet, wallet.startsWith(g.getString(R.string.mobikwik_url) + "wallet?"));
        // the host's part: the wallet page sends the browser back to the redirect address, which loads twice
        String back = wallet.substring(wallet.indexOf("redirecturl=") + 12);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // These calls replay by hand the callbacks a browser would make on that return; two
        // onPageFinished calls match the two loads.
        client.onLoadResource(web, back);
        client.onPageFinished(web, back);
        client.onPageFinished(web, back);
        // A refused payment closes the wallet screen and shows "Payment Failed.".
        waitFor(p::isFinishing);
        assertEquals("Payment Failed.", ShadowToast.getTextOfLatestToast());
    }
}
