/*
 * Walks the category screens from the Medicines home tile. Each ContentFragment shows a name and a
 * grid of sub-category tiles. A tile with a level below opens another ContentFragment titled with
 * the tile's name, while a leaf tile opens ProductActivity. The second test goes back while the
 * server's lock is held, so replies reach screens that have already left, and then checks that the
 * grids still load and the window accepts touches again.
 */
package com.welravio.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import com.welravio.HomeModule.ProductModule.ContentFragment;
import com.welravio.HomeModule.ProductModule.ProductActivity;
import com.welravio.HomeModule.WelcomeModule.WelocmeFragment;
import com.welravio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A home tile with sub-categories, and the sub-category screen's tiles. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends ProductsTestBase {

    @Test
    public void tileOpensTheSubCategoriesWhoseTilesOpenTheNextLevelOrTheProducts() {
        home(null);
        tapTile("Medicines");
        waitFor(() -> top() instanceof ContentFragment);
        assertEquals("MEDICINES", text(R.id.categoryName));
        // cells gives one list of texts per tile, so each tile, showing only its name, becomes a
        // one-element list.
        assertEquals(Arrays.asList(List.of("PAIN RELIEF"), List.of("ANTIBIOTICS"), List.of("DIABETES")), cells(R.id.gridView2));

        // diabetes has a level below it: the next screen carries the tapped tile's name
        tapCell(R.id.gridView2, 2);
        waitFor(() -> top() instanceof ContentFragment && text(R.id.categoryName).equals("DIABETES"));
        assertEquals(Arrays.asList(List.of("INSULIN")), cells(R.id.gridView2));

        // Back returns to MEDICINES; cells is called again only to wait for its grid to be
        // refilled before PAIN RELIEF is tapped.
        activity.onBackPressed();
        assertEquals("MEDICINES", text(R.id.categoryName));
        cells(R.id.gridView2);
        tapCell(R.id.gridView2, 0);
        waitFor(() -> top() instanceof ProductActivity);
        List<List<String>> products = cells(R.id.gridView1);
        assertEquals(2, products.size());
        assertEquals("Dolo 650", products.get(0).get(0));
        assertEquals("Crocin Advance", products.get(1).get(0));
    }

    @Test
    public void goingBackBeforeTheServerAnswersLeavesTheScreensUsable() {
        home(null);
        tapTile("Medicines");
        waitFor(() -> top() instanceof ContentFragment);
        cells(R.id.gridView2);
        tapCell(R.id.gridView2, 2);
        waitFor(() -> text(R.id.categoryName).equals("DIABETES"));
        cells(R.id.gridView2);
        // INSULIN's products are asked for, and the user is already back on MEDICINES when the
        // reply comes.
        synchronized (server) { // the stand-in answers only once the user has gone back
            tapCell(R.id.gridView2, 0);
            activity.onBackPressed();
        }
        waitFor(() -> text(R.id.categoryName).equals("MEDICINES"));
        // The late reply must not replace MEDICINES's three tiles.
        assertEquals(3, cells(R.id.gridView2).size());

        tapCell(R.id.gridView2, 2);
        waitFor(() -> text(R.id.categoryName).equals("DIABETES"));
        cells(R.id.gridView2);
        synchronized (server) {
            activity.onBackPressed(); // MEDICINES asks for its sub-categories again
            activity.onBackPressed();
            settle();
        }
        // The wait passes once the window no longer carries FLAG_NOT_TOUCHABLE, so replies
        // arriving after both back presses must not leave touches blocked.
        waitFor(() -> (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0);
        assertTrue(top() instanceof WelocmeFragment);
    }
}
