/*
 * Opens the product page through a home search and a tap on the first result. The tests check the
 * page's texts, its substitutes list, its related-products strip, the quantity buttons and add to
 * cart. Signed-in tests pass an email to home so a session exists, and the server's cart is read
 * back through the app's own ApiInterface. Two tests go back early or load an unknown item, then
 * check that the window's FLAG_NOT_TOUCHABLE flag ends up clear.
 */
package com.welravio.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welravio.HomeModule.ProductModule.ProductActivity;
import com.welravio.LoginModule.LoginActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.SaleProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The product page (SaleProductActivity), opened from a search result as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest extends ProductsTestBase {

    /**
     * cells waits for the search grid to load, and the last wait lasts until the page has filled
     * in the product name from its own request.
     */
    private void open(String email, String query) {
        home(email);
        search(R.id.seach, query);
        cells(R.id.gridView3);
        tapCell(R.id.gridView3, 0);
        waitFor(() -> text(R.id.productName).length() > 0);
    }

    @Test
    public void pageShowsTheProductItsOfferSubstitutesAndRelatedProducts() {
        open(null, "dolo");
        assertEquals("Dolo 650", text(R.id.productName));
        assertEquals("pack of 15 Tablets", text(R.id.Medicinepacking));
        assertEquals("by Micro Labs", text(R.id.Medicinebrnd));
        assertEquals("Paracetamol", text(R.id.Medicinesalt));
        // A list price of 30 with 10% off gives the discounted 27; trim drops the spaces around
        // the rate text.
        assertEquals("₹ 30", text(R.id.productRate).trim());
        assertEquals("₹ 27", text(R.id.dis_rate));
        assertEquals("Get 10% Off", text(R.id.percent_discount));
        assertEquals("Side effects of Dolo 650", text(R.id.side_effect_text));
        assertTrue(text(R.id.product_side_effect).startsWith(". Nausea"));

        RecyclerView substitutes = activity.findViewById(R.id.substitute_recycleview);
        waitFor(() -> substitutes.getChildCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.product_substitue).getVisibility());
        List<String> row = shownTexts(substitutes.getChildAt(0), new ArrayList<>());
        // Passing the row as the failure message shows all of its texts if one is missing.
        assertTrue(row.toString(), row.containsAll(Arrays.asList("Crocin Advance", "pack of 15 Tablets", "by Gsk", "18.8 %  Costlier")));
        ViewGroup related = activity.findViewById(R.id.linearmain);
        // Crocin's related entry shows list price 35 and sale price 33.25, which is 5% off 35; the
        // two prices are formatted differently.
        assertEquals(Arrays.asList("Crocin Advance", " ₹35", "₹ 33.25"), shownTexts(related.getChildAt(0), new ArrayList<>()));

        // Tapping a related product opens a new page for it, so the shown name changes to Crocin
        // Advance.
        related.getChildAt(0).performClick();
        assertTrue(top() instanceof SaleProductActivity);
        waitFor(() -> text(R.id.productName).equals("Crocin Advance"));
    }

    @Test
    public void quantityAndAddToCartUpdateTheBadgeAndTheServersCart() throws Exception {
        open("ravi@example.com", "crocin");
        TextView badge = activity.findViewById(R.id.txtCount);
        assertEquals(View.GONE, badge.getVisibility());
        ((TextView) activity.findViewById(R.id.cart_quantity)).setText("");
        // With the quantity blanked, minus leaves it blank; after one plus and one minus it reads
        // 1, and from 1, two plus presses and one minus give 2.
        activity.findViewById(R.id.cart_minus).performClick();
        assertEquals("", text(R.id.cart_quantity));
        activity.findViewById(R.id.cart_plus).performClick();
        activity.findViewById(R.id.cart_minus).performClick();
        assertEquals("1", text(R.id.cart_quantity));
        activity.findViewById(R.id.cart_plus).performClick();
        activity.findViewById(R.id.cart_plus).performClick();
        activity.findViewById(R.id.cart_minus).performClick();
        assertEquals("2", text(R.id.cart_quantity));

        activity.findViewById(R.id.addToCart).performClick();
        // The badge reads 1 though the quantity is 2, while the server's cart line keeps the
        // quantity of 2.
        waitFor(() -> "Added to Cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // Reads the cart back synchronously with the app's Retrofit client: the first cart_sh line
        // of the first view element.
        JsonObject line = ApiClient.getClient().create(ApiInterface.class).getCartDetail("ravi@example.com", "").execute().body()
                .getAsJsonArray("view").get(0).getAsJsonObject().getAsJsonArray("cart_sh").get(0).getAsJsonObject();
        assertEquals("Crocin Advance", line.get("name").getAsString());
        assertEquals("2", line.get("quan").getAsString());
    }

    @Test
    public void backBeforeThePageLoadsLeavesTheListUsable() {
        home(null);
        tapTile("Personal care");
        waitFor(() -> top() instanceof ProductActivity);
        cells(R.id.gridView1);
        tapCell(R.id.gridView1, 0);
        // Back is pressed right after the tap, before the page's request has answered; the list
        // must reload and the window must end with FLAG_NOT_TOUCHABLE cleared.
        activity.onBackPressed();
        cells(R.id.gridView1);
        settle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void aProductTheShopDoesNotListSaysSoAndIsNotAdded() {
        home("ravi@example.com");
        // The page is placed in the frame as a fragment with an itemId that has no product on the
        // server.
        Bundle b = new Bundle();
        b.putString("itemId", "999");
        SaleProductActivity page = new SaleProductActivity();
        page.setArguments(b);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame, page).addToBackStack(null).commit();
        String failed = "Something Went Wrong Please Try Again later!";
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Clearing the toasts shows that the add-to-cart press raises the failure message itself,
        // rather than the message being left over from loading.
        ShadowToast.reset();
        activity.findViewById(R.id.addToCart).performClick();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutAddToCartAsksToLogIn() {
        open(null, "crocin");
        activity.findViewById(R.id.addToCart).performClick();
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
        // Signed out, add to cart shows a toast, starts LoginActivity and finishes the host
        // activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
