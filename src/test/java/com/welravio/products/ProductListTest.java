/*
 * Opens the Personal care category, which has no sub-categories and goes straight to
 * ProductActivity's grid of two products. The tests cover the filter screen reached by the fab
 * button, the return from it, a back press while the list is still loading, and the fab hiding on
 * scroll. The filter helpers click a left-hand option (0 for brands, 1 for prices) and then rows
 * of the right-hand list by their shown label. Each filter is judged by which product names remain
 * after apply.
 */
package com.welravio.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.welravio.HomeModule.ProductModule.ProductActivity;
import com.welravio.HomeModule.ProductModule.ProductFilterActivity;
import com.welravio.R;
import com.welravio.SaleProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The product list of a category without sub-categories: the grid, the filter screen, the filter button. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest extends ProductsTestBase {

    /**
     * Keeps only each cell's first text, the product name, for comparing what a filter leaves.
     */
    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (List<String> cell : cells(R.id.gridView1)) out.add(cell.get(0));
        return out;
    }

    private void openProducts() {
        home(null);
        tapTile("Personal care");
        waitFor(() -> top() instanceof ProductActivity);
    }

    /** The filter screen's right-hand list after choosing BRANDS (0) or PRICE (1) on the left. */
    private ListView choices(int option) {
        // Clicking a left-hand option refills the right-hand list, so the looper is run before the
        // click to lay out the options and after it to draw the new choices.
        settle();
        ListView options = activity.findViewById(R.id.filterOptoins);
        options.performItemClick(options.getChildAt(option), option, 0);
        ListView list = activity.findViewById(R.id.filterlist);
        settle();
        return list;
    }

    /**
     * Finds the row by its shown text; this relies on each row showing a single text, so that
     * label positions match child positions.
     */
    private void toggle(ListView list, String label) {
        List<String> labels = shownTexts(list, new ArrayList<>());
        int i = labels.indexOf(label);
        list.performItemClick(list.getChildAt(i), i, 0);
    }

    @Test
    public void filterScreenAppliesThePriceAndTheBrandChosen() {
        openProducts();
        // Each cell reads name, sale price, list price, discount, a "You save " label and the
        // saving. For example, Dettol at 94 against 99 saves 5, shown as 5%off, while Himalaya's
        // equal prices give 0off and ₹ 0.
        assertEquals(Arrays.asList(Arrays.asList("Dettol Antiseptic Liquid", "₹ 94", "₹ 99", "5%off", "You save ", "₹  5"),
                Arrays.asList("Himalaya Baby Lotion", "₹ 175", "₹ 175", "0off", "You save ", "₹ 0")), cells(R.id.gridView1));

        activity.findViewById(R.id.fab).performClick();
        assertTrue(top() instanceof ProductFilterActivity);
        // Each brand carries its product count in brackets, here one product each.
        assertEquals(Arrays.asList("Reckitt(1)", "Himalaya(1)"), shownTexts(choices(0), new ArrayList<>()));
        ListView prices = choices(1);
        assertEquals(Arrays.asList("Below 100", "100 to 500"), shownTexts(prices, new ArrayList<>()));
        // Only Himalaya at 175 falls in 100 to 500; Dettol at 94 is below 100.
        toggle(prices, "100 to 500");
        activity.findViewById(R.id.apply).performClick();
        waitFor(() -> top() instanceof ProductActivity);
        assertEquals(List.of("Himalaya Baby Lotion"), names());

        // the filter screen opens with the price chosen before; now a brand instead of it
        activity.findViewById(R.id.fab).performClick();
        prices = choices(1);
        // Row 1 is still checked, so the earlier price choice was kept; the next toggle clears it
        // before Reckitt is chosen.
        assertTrue(prices.isItemChecked(1));
        toggle(prices, "100 to 500");
        toggle(choices(0), "Reckitt(1)");
        activity.findViewById(R.id.apply).performClick();
        waitFor(() -> top() instanceof ProductActivity);
        // With only Reckitt chosen, just the Dettol product remains.
        assertEquals(List.of("Dettol Antiseptic Liquid"), names());
    }

    @Test
    public void comingBackFromTheFilterScreenShowsTheListOnceAndCellsOpenTheirProducts() {
        openProducts();
        cells(R.id.gridView1);
        activity.findViewById(R.id.fab).performClick();
        assertTrue(top() instanceof ProductFilterActivity);
        activity.onBackPressed();
        assertTrue(top() instanceof ProductActivity);
        // Back from the filter screen makes the list load again; waiting for exactly two names
        // checks that the reloaded products are not added to the ones already shown.
        waitFor(() -> names().size() == 2);
        tapCell(R.id.gridView1, 1);
        assertTrue(top() instanceof SaleProductActivity);
        waitFor(() -> text(R.id.productName).length() > 0);
        assertEquals("Himalaya Baby Lotion", text(R.id.productName));
    }

    @Test
    public void goingBackBeforeTheListComesLeavesTheHomeScreenUsable() {
        openProducts();
        cells(R.id.gridView1);
        activity.findViewById(R.id.fab).performClick();
        assertTrue(top() instanceof ProductFilterActivity);
        // Back from the filter screen asks for the products again, and the second back press
        // leaves ProductActivity before that reply arrives.
        synchronized (server) { // the stand-in answers only once the user has gone back
            activity.onBackPressed(); // the list asks for its products again
            activity.onBackPressed();
            settle();
        }
        // The home tiles must come back, and reopening the category must still show its two
        // products.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.linearmain)).getChildCount() > 0);
        tapTile("Personal care");
        waitFor(() -> top() instanceof ProductActivity);
        assertEquals(2, cells(R.id.gridView1).size());
    }

    @Test
    @Config(qualifiers = "w360dp-h320dp")
    public void filterButtonHidesOnScrollDownAndShowsOnScrollUp() {
        openProducts();
        cells(R.id.gridView1);
        GridView grid = activity.findViewById(R.id.gridView1);
        View fab = activity.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        grid.scrollListBy(30);
        assertEquals(View.INVISIBLE, fab.getVisibility());
        grid.scrollListBy(-30);
        assertEquals(View.VISIBLE, fab.getVisibility());
    }
}
