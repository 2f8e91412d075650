/*
 * Searches from the home screen's box, then checks SearchFragment's grid, the toast giving the
 * product count, and the back stack. search() types the query and presses the keyboard's search
 * key. With by_salt_check ticked, the query is matched against salts, so paracetamol finds both
 * products. The last test pops the result screen before its reply arrives and checks that the home
 * tiles still load.
 */
package com.welravio.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.HomeModule.WelcomeModule.WelocmeFragment;
import com.welravio.R;
import com.welravio.SaleProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Searching from the home screen's box: by name, by salt, nothing found. */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest extends ProductsTestBase {

    @Test
    public void searchByNameShowsTheGridWithPricesAndACellOpensTheProduct() {
        home(null);
        search(R.id.seach, "dolo");
        assertTrue(top() instanceof SearchFragment);
        // Dolo's 30 at 10% off gives 27, so the saving is 3.
        assertEquals(Arrays.asList(Arrays.asList("Dolo 650", "₹ 27", "₹ 30", "10%off", "You save ", "₹  3")), cells(R.id.gridView3));
        assertEquals("1 Products", ShadowToast.getTextOfLatestToast());

        tapCell(R.id.gridView3, 0);
        assertTrue(top() instanceof SaleProductActivity);
        waitFor(() -> text(R.id.productName).length() > 0);
        assertEquals("Dolo 650", text(R.id.productName));
    }

    @Test
    public void searchBySaltListsEveryProductWithThatSaltAndAMissFindsNone() {
        home(null);
        activity.findViewById(R.id.by_salt_check).performClick();
        search(R.id.seach, "paracetamol");
        List<List<String>> cells = cells(R.id.gridView3);
        assertEquals("2 Products", ShadowToast.getTextOfLatestToast());
        assertEquals("Dolo 650", cells.get(0).get(0));
        assertEquals("Crocin Advance", cells.get(1).get(0));

        // This search uses the result screen's own box, and it pushes a second result screen on
        // top of the first.
        search(R.id.Search_Fragment_autot, "zzz");
        assertEquals(0, cells(R.id.gridView3).size());
        assertEquals("0 Products", ShadowToast.getTextOfLatestToast());

        // each search key press opened one result screen
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backBeforeTheResultsArriveLeavesTheHomeScreenWorking() {
        home(null);
        AutoCompleteTextView box = activity.findViewById(R.id.seach);
        box.setText("dolo");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Running the pending transaction now puts the result screen in place, so the pop removes
        // it while its request is still out.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.linearmain)).getChildCount() > 0);
        assertTrue(top() instanceof WelocmeFragment);
    }
}
