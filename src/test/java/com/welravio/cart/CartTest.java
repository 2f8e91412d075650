/*
 * Tests the cart screen inside MainActivity: its rows and totals, quantity changes and their
 * checks, deletes, refresh, the empty cart, suggestions, the prescription detour and coupons.
 * openCart signs in, opens the cart from the toolbar and waits for both rows, and most tests start
 * there and settle after each action, since every change goes out as a request and the screen
 * updates when it returns. Assertions read the screen through the static helpers and read the
 * server's own copy through serverCart, so each change is checked on both sides.
 * AddressCheckoutTest reuses these helpers, so their waits and intent consumption affect it too.
 */
package com.welravio.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.CartModule.MyAddresss;
import com.welravio.HomeModule.CartModule.ShowCartFragment;
import com.welravio.HomeModule.CouponModule.CoupanOfferActivity;
import com.welravio.HomeModule.PrescriptionModule.UploadPrescriptionFragment;
import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.LoginModule.LoginActivity;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.ShopTest;
import com.welravio.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Field;
import java.time.Duration;

/** The cart as MainActivity opens it (the cart action, or index "5"), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends ShopTest {
    /**
     * The account whose server cart, as these tests assert, starts with two lines at quantities 2
     * and 1 and one saved address.
     */
    static final String ASHA = "asha@example.com";
    /**
     * Ids of the title and message views inside a SweetAlert dialog, read through dialogText.
     */
    static final int TITLE = cn.pedant.SweetAlert.R.id.title_text, CONTENT = cn.pedant.SweetAlert.R.id.content_text;

    /** Signs in as the login screens do and opens MainActivity on the given index. */
    static MainActivity signedIn(String email, String index) {
        // The session and the "medivik" preference are written before launch so MainActivity finds
        // the user signed in when it is created.
        Context app = RuntimeEnvironment.getApplication();
        new UserSessionManager(app).createUserLoginSession("User", email);
        app.getSharedPreferences("medivik", Context.MODE_PRIVATE).edit().putString("user_email", email).apply();
        return launch(new Intent().putExtra("email", email).putExtra("index", index));
    }

    /** A filled cart, opened with the toolbar's cart action from the home screen. */
    static MainActivity openCart(String email) {
        // Opens on index "0", the home screen, and reaches the cart through the toolbar action
        // view as a user would.
        MainActivity a = signedIn(email, "0");
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.showCart).getActionView().performClick();
        // The frame may still hold the home fragment, or a cart with no rows yet, so all three
        // conditions must hold before rows are read.
        waitFor(() -> cart(a) instanceof ShowCartFragment && cart(a).getView() != null && rows(a).getChildCount() > 0);
        settle(a);
        return a;
    }

    /**
     * Whatever fragment the frame holds now; callers check its type where it can differ.
     */
    static Fragment cart(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the most recent dialog, so a dialog that was dismissed but not replaced is still the
     * one read.
     */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Presses the confirm button of the most recent SweetAlert dialog.
     */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    static RecyclerView rows(MainActivity a) {
        // Needs the fragment's view, so it is only valid once the cart has been created.
        return cart(a).getView().findViewById(R.id.cart_recyclerView);
    }

    static View row(MainActivity a, int i) {
        return rows(a).getChildAt(i);
    }

    /** Waits for a cart request (update, delete, reload) to come back. */
    static void settle(MainActivity a) {
        // The progress bar stays visible while a request is out; the 100 ms idle then lets the
        // posted redraw of rows and totals run.
        waitFor(() -> cart(a).getView().findViewById(R.id.progressBar_cyclic).getVisibility() != View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void awaitDialog(String title) {
        // The null and showing checks come first, so the title is read only from a dialog that is
        // up; a dialog with another title keeps the wait going.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText(TITLE).equals(title));
    }

    /** Totals as shown: MRP, discount, cart value, delivery, total, savings, lines. */
    static String totals(MainActivity a) {
        // Values are joined with "|" in this fixed order; the amount fields as shown carry a
        // leading space before the rupee sign, the savings field does not.
        View v = cart(a).getView();
        return text(v, R.id.totalamount) + "|" + text(v, R.id.shipingChage) + "|" + text(v, R.id.cart_value) + "|"
                + text(v, R.id.priceshipping) + "|" + text(v, R.id.total) + "|" + text(v, R.id.totalchrg) + "|"
                + text(v, R.id.total_savings) + "|" + text(v, R.id.itemsize);
    }

    /** Checkout from the cart: the address list it opens, loaded. */
    static MyAddresss toAddresses(MainActivity a) {
        // Pressing the checkout button starts MyAddresss only when the cart needs no prescription;
        // the intent must carry MODE 0 and is then consumed.
        cart(a).getView().findViewById(R.id.btnshp).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(0, shadowOf(a).peekNextStartedActivity().getIntExtra("MODE", -1));
        return addresses(shadowOf(a).getNextStartedActivity());
    }

    static MyAddresss addresses(Intent intent) {
        // Builds the address screen from an intent another screen started and returns it once its
        // progress bar has gone and posted work has run.
        assertEquals(MyAddresss.class.getName(), intent.getComponent().getClassName());
        MyAddresss m = Robolectric.buildActivity(MyAddresss.class, intent).setup().get();
        waitFor(() -> m.findViewById(R.id.progressBar_cyclic).getVisibility() != View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return m;
    }

    static void typeQuantity(View row, String qty) {
        EditText box = row.findViewById(R.id.cart_quantity);
        // Setting text alone sends nothing; the DONE editor action is what submits the new
        // quantity.
        box.setText(qty);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The cart the server keeps: "name xqty" per line. */
    static String serverCart(String email) throws Exception {
        // Builds "name xqty|" for each line, with a trailing "|" after the last, and returns ""
        // when the server's view array is empty; only its first element is read.
        StringBuilder b = new StringBuilder();
        JsonArray view = ApiClient.getClient().create(ApiInterface.class).getCartDetail(email, null).execute().body().getAsJsonArray("view");
        if (view.size() > 0) for (JsonElement i : view.get(0).getAsJsonObject().getAsJsonArray("cart_sh")) {
            b.append(i.getAsJsonObject().get("name").getAsString()).append(" x").append(i.getAsJsonObject().get("quan").getAsString()).append("|");
        }
        return b.toString();
    }

    @Test
    public void cartShowsItsLinesAndTotalsWithTheDeliveryCharge() {
        MainActivity a = openCart(ASHA);
        assertEquals(2, rows(a).getChildCount());
        View dolo = row(a, 0);
        // First line: 30 per unit at quantity 2 is a 60 MRP total, sold at 54, 10% off.
        assertEquals("Dolo 650|2|MRP Per Unit : ₹ 30.0|₹60|₹54|10%off|Pack of 15 Tablets", text(dolo, R.id.cart_product_name) + "|"
                + text(dolo, R.id.cart_quantity) + "|" + text(dolo, R.id.cart_mrp_per_unit) + "|" + text(dolo, R.id.cart_mrp_total) + "|"
                + text(dolo, R.id.cart_selling_total) + "|" + text(dolo, R.id.cart_product_offer) + "|" + text(dolo, R.id.cart_pack_per_unit));
        assertEquals("Revital H", text(row(a, 1), R.id.cart_product_name));
        // 370 MRP - 37 discount = 333, below 999.5: a flat 45 is added and the savings show 0
        assertEquals(" ₹370| ₹37| ₹333| ₹45| ₹378| ₹378|₹0|(2)", totals(a));
        assertEquals(View.VISIBLE, cart(a).getView().findViewById(R.id.cart_main_layout).getVisibility());
        assertEquals(View.GONE, cart(a).getView().findViewById(R.id.noCart_layout).getVisibility());
    }

    @Test
    public void quantityChangesMoveTheTotalsAcrossTheFreeDeliveryThreshold() throws Exception {
        MainActivity a = openCart(ASHA);
        // Second line to 3 at 310 each is 930, plus the first line's 60 is 990 MRP; 99 off leaves
        // 891, which still pays 45, so the total is 936.
        typeQuantity(row(a, 1), "3");
        settle(a);
        assertEquals("3", text(row(a, 1), R.id.cart_quantity));
        // Savings is the discount less delivery and never goes below zero: 99 - 45 = 54 here,
        // while the first load's 37 - 45 shows 0.
        assertEquals(" ₹990| ₹99| ₹891| ₹45| ₹936| ₹936| ₹54|(2)", totals(a));
        typeQuantity(row(a, 0), "6");
        settle(a);
        // 180 + 930 MRP, 111 off: 999 still pays delivery
        assertEquals(" ₹1110| ₹111| ₹999| ₹45| ₹1044| ₹1044| ₹66|(2)", totals(a));
        // Plus takes the first line from 6 to 7, 210 + 930 = 1140 MRP, 114 off, 1026: free
        // delivery, so savings is the full 114.
        row(a, 0).findViewById(R.id.cart_plus).performClick();
        settle(a);
        // 1026 ships free
        assertEquals("7", text(row(a, 0), R.id.cart_quantity));
        assertEquals(" ₹1140| ₹114| ₹1026| ₹0| ₹1026| ₹1026| ₹114|(2)", totals(a));
        // Minus goes back to 6, and the totals return to the 999 state that still pays delivery.
        row(a, 0).findViewById(R.id.cart_minus).performClick();
        settle(a);
        assertEquals(" ₹1110| ₹111| ₹999| ₹45| ₹1044| ₹1044| ₹66|(2)", totals(a));
        // The server holds the final quantities, so each plus and minus was sent, not only shown.
        assertEquals("Dolo 650 x6|Revital H x3|", serverCart(ASHA));
    }

    @Test
    public void quantityBelowOneIsRefusedAndNothingIsSent() throws Exception {
        MainActivity a = openCart(ASHA);
        // Minus on the line at quantity 1 would reach 0, so a dialog refuses it before any
        // request.
        row(a, 1).findViewById(R.id.cart_minus).performClick();
        assertEquals("Failed", dialogText(TITLE));
        assertEquals("Product quantity must be greater than zero!!", dialogText(CONTENT));
        // The dialog is dismissed so that the next dialogText reads the new dialog, not this one.
        ShadowDialog.getLatestDialog().dismiss();
        typeQuantity(row(a, 0), "0");
        assertEquals("Product quantity must be greater than zero!!", dialogText(CONTENT));
        // The server cart is unchanged by both refusals.
        assertEquals("Dolo 650 x2|Revital H x1|", serverCart(ASHA));
    }

    @Test
    public void removingItemsFollowsInTheTotalsAndTheLastOneLeavesTheCart() throws Exception {
        MainActivity a = openCart(ASHA);
        // Delete asks first; the request goes only on confirm.
        row(a, 0).findViewById(R.id.cart_product_delete).performClick();
        assertEquals("Delete Item", dialogText(TITLE));
        assertEquals("Are You Sure?", dialogText(CONTENT));
        confirm();
        settle(a);
        assertEquals(1, rows(a).getChildCount());
        assertEquals("Revital H", text(row(a, 0), R.id.cart_product_name));
        // Only the second line remains: 310 MRP, 31 off, 279, plus 45 is 324; savings 31 - 45
        // floors at 0.
        assertEquals(" ₹310| ₹31| ₹279| ₹45| ₹324| ₹324|₹0|(1)", totals(a));
        assertEquals("Revital H x1|", serverCart(ASHA));

        // Removing the last line empties the cart: an "Oops!" dialog, then the home screen on
        // index "0" and this activity finishing.
        row(a, 0).findViewById(R.id.cart_product_delete).performClick();
        confirm();
        awaitDialog("Oops!");
        assertEquals("You have no item in your cart", dialogText(CONTENT));
        confirm();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0", home.getStringExtra("index"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theFragmentDeletesARowOfTheShownCart() {
        MainActivity a = openCart(ASHA);
        ((ShowCartFragment) cart(a)).deleteCart(0);
        waitFor(() -> rows(a).getChildCount() == 1);
        assertEquals("Revital H", text(row(a, 0), R.id.cart_product_name));
    }

    @Test
    public void rowsTheServerNoLongerHasLeaveTheCartUsable() throws Exception {
        MainActivity a = openCart(ASHA);
        // emptied elsewhere: the delete of a line already gone, then a quantity change
        for (String slug : new String[]{"dolo-650", "revital-h"}) ApiClient.getClient().create(ApiInterface.class).deleteItemFromCart(ASHA, slug, "").execute();
        row(a, 0).findViewById(R.id.cart_product_delete).performClick();
        confirm();
        settle(a);
        // Deleting a line already gone gives the error toast; the rows stay as they were, so row 1
        // can still be pressed.
        assertEquals("Something Went Wrong Please Try Again later!", ShadowToast.getTextOfLatestToast());
        row(a, 1).findViewById(R.id.cart_plus).performClick();
        settle(a);
        // The quantity change then reloads the cart, which shows the empty view; the window flags
        // must not be left untouchable.
        assertEquals(View.VISIBLE, cart(a).getView().findViewById(R.id.noCart_layout).getVisibility());
        assertEquals(0, a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void aDeleteThatCannotReachTheServerLeavesTheCartUsable() {
        MainActivity a = openCart(ASHA);
        // With the server stopped, the delete request fails instead of returning.
        server.stop();
        row(a, 0).findViewById(R.id.cart_product_delete).performClick();
        confirm();
        waitFor(() -> "Something Went Wrong Please Try Again later!".equals(ShadowToast.getTextOfLatestToast()));
        // Even on failure the progress bar is hidden and touches reach the window again.
        assertEquals(View.INVISIBLE, cart(a).getView().findViewById(R.id.progressBar_cyclic).getVisibility());
        assertEquals(0, a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void pullToRefreshReloadsTheCartOrSaysItIsEmpty() throws Exception {
        MainActivity a = openCart(ASHA);
        SwipeRefreshLayout swipe = cart(a).getView().findViewById(R.id.swipe_refersh);
        // The refresh listener is a private field, so it is read by reflection and called as a
        // swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        // A third line is added on the server, and only a refresh shows it.
        api.addToCartItem(ASHA, "crocin-advance", "1", "").execute();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> rows(a).getChildCount() == 3);
        // 370 + 35 MRP is 405, 37 + 1.75 off is 38.75, leaving 366.25; plus 45 is 411, and savings
        // 38.75 - 45 floors at 0.
        assertEquals(" ₹405| ₹38.75| ₹366.25| ₹45| ₹411| ₹411|₹0|(3)", totals(a));

        for (String slug : new String[]{"dolo-650", "revital-h", "crocin-advance"}) api.deleteItemFromCart(ASHA, slug, "").execute();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        awaitDialog("Oops!");
        confirm();
        assertEquals("0", shadowOf(a).getNextStartedActivity().getStringExtra("index"));
    }

    @Test
    public void emptyCartShowsItsViewAndGoToShopOpensSearch() {
        // This account has no cart; index "5" opens the cart directly, without the toolbar action.
        MainActivity a = signedIn("ravi@example.com", "5");
        waitFor(() -> cart(a).getView().findViewById(R.id.noCart_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart(a).getView().findViewById(R.id.cart_main_layout).getVisibility());
        // Go to shop replaces the cart with SearchFragment, given an empty spinnertext.
        cart(a).getView().findViewById(R.id.goToShop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cart(a) instanceof SearchFragment);
        assertEquals("", cart(a).getArguments().getString("spinnertext"));
    }

    @Test
    public void suggestionsShowBelowTheCartAndOneIsAdded() throws Exception {
        MainActivity a = openCart(ASHA);
        RecyclerView suggestions = cart(a).getView().findViewById(R.id.suggestionRecyclerView);
        // Waits for more than one child because the row at index 1 is read below.
        waitFor(() -> suggestions.getChildCount() > 1);
        assertEquals(7, suggestions.getAdapter().getItemCount());
        View crocin = suggestions.getChildAt(1);
        assertEquals("Crocin Advance", text(crocin, R.id.product_name));
        // The suggestion at index 1 shows 35 MRP and 33.25 after 5% off.
        assertEquals("₹35", text(crocin, R.id.cart_mrp_total));
        assertEquals("₹33.25", text(crocin, R.id.cart_selling_total));
        crocin.findViewById(R.id.add_cart).performClick();
        // Adding it reloads the cart with a third row and puts the line on the server at quantity
        // 1.
        waitFor(() -> rows(a).getChildCount() == 3);
        assertEquals("Added to Cart", ShadowToast.getTextOfLatestToast());
        assertEquals("Dolo 650 x2|Revital H x1|Crocin Advance x1|", serverCart(ASHA));
    }

    @Test
    public void guestIsSentToSignInToAddASuggestion() {
        // An empty email is a guest; the cart opens on index "5" and still shows suggestions.
        MainActivity a = launch(new Intent().putExtra("email", "").putExtra("index", "5"));
        waitFor(() -> cart(a) != null && cart(a).getView() != null
                && ((RecyclerView) cart(a).getView().findViewById(R.id.suggestionRecyclerView)).getChildCount() > 0);
        ((RecyclerView) cart(a).getView().findViewById(R.id.suggestionRecyclerView)).getChildAt(0).findViewById(R.id.add_cart).performClick();
        // Adding as a guest gives a toast, starts LoginActivity and closes the home screen.
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void checkoutWithPrescriptionMedicineAsksForThePrescription() throws Exception {
        // Added before openCart, so the cart loads with three lines.
        ApiClient.getClient().create(ApiInterface.class).addToCartItem(ASHA, "augmentin-625-duo", "1", "").execute();
        MainActivity a = openCart(ASHA);
        cart(a).getView().findViewById(R.id.btnshp).performClick();
        // With this line in the cart, checkout opens UploadPrescriptionFragment, passing "from
        // cart" as nav, and starts no activity.
        waitFor(() -> cart(a) instanceof UploadPrescriptionFragment);
        assertEquals("from cart", cart(a).getArguments().getString("nav"));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void offersGetTheCouponListsAndTheChosenCouponGoesWithTheOrder() throws Exception {
        MainActivity a = openCart(ASHA);
        Intent[] offers = new Intent[1];
        // The state and category lists arrive by request, so a click made earlier starts
        // CoupanOfferActivity without them; each try consumes its intent and the loop clicks again
        // until all three extras are set.
        waitFor(() -> {
            cart(a).getView().findViewById(R.id.showOffer).performClick();
            offers[0] = shadowOf(a).getNextStartedActivity();
            return offers[0].getStringArrayExtra("statelist") != null && offers[0].getStringArrayExtra("categoryList") != null
                    && offers[0].getIntExtra("totalCoupon", 0) > 0;
        });
        assertEquals(CoupanOfferActivity.class.getName(), offers[0].getComponent().getClassName());
        // Index 0 of each list is a "Select" entry, so index 1 is the first real state and
        // category.
        assertEquals("Select State|Karnataka|Select Category|2", offers[0].getStringArrayExtra("statelist")[0] + "|"
                + offers[0].getStringArrayExtra("statelist")[1] + "|" + offers[0].getStringArrayExtra("categoryList")[0] + "|" + offers[0].getIntExtra("totalCoupon", 0));

        CoupanOfferActivity o = Robolectric.buildActivity(CoupanOfferActivity.class, offers[0]).setup().get();
        waitFor(() -> text(o.getWindow().getDecorView(), R.id.offer_text).length() > 0);
        // a cart of 333 reaches WELCOME50's minimum of 300, not HEALTH10's 999
        assertEquals("Get up to ₹50 off on your order", text(o.getWindow().getDecorView(), R.id.offer_text));
        o.findViewById(R.id.apply_coupon).performClick();
        // Apply with no state chosen gives a toast and sends nothing.
        assertEquals("Please Select Your State", ShadowToast.getTextOfLatestToast());
        ((android.widget.Spinner) o.findViewById(R.id.state_spinner)).setSelection(1);
        ((android.widget.Spinner) o.findViewById(R.id.category_spinner)).setSelection(2);
        o.findViewById(R.id.apply_coupon).performClick();
        // Category 2 has no coupon here: a "Sorry" dialog, and the text says none is available.
        awaitDialog("Sorry");
        assertEquals("No Coupon Available", text(o.getWindow().getDecorView(), R.id.offer_text));
        ((android.widget.Spinner) o.findViewById(R.id.category_spinner)).setSelection(1);
        o.findViewById(R.id.apply_coupon).performClick();
        waitFor(o::isFinishing);
        assertEquals("Coupon Applied", ShadowToast.getTextOfLatestToast());
        GlobalVariables g = (GlobalVariables) a.getApplication();
        // The coupon id kept is the categoryListid entry at the chosen index 1, with offer type
        // "coupon" and an offer of 50.
        assertEquals("50|coupon|" + offers[0].getStringArrayExtra("categoryListid")[1], g.getTotalnormalOffer() + "|" + g.getOffertype() + "|" + g.getCouponId());

        // the order placed afterwards costs the cart's 378 less the coupon
        toAddresses(a).findViewById(R.id.deliever_btn).performClick();
        awaitDialog("Congratulations");
        assertEquals("328", ApiClient.getClient().create(ApiInterface.class).getUserOrderDetail(ASHA).execute().body()
                .getUserOrderList().get(0).getTotal_amount());
    }
}
