/*
 * Drives the search fields on the product, sub-category and search screens by typing part of a
 * name, checking the one suggestion offered and tapping it. pickProduct asserts that the
 * suggestion list holds exactly the expected entry, picks entry 0, expects SaleProductActivity on
 * top and waits until its name field shows the product. The type, pick, top, text, cells and
 * waitFor helpers are inherited from ProductsTestBase.
 */
package com.welravio.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welravio.HomeModule.ProductModule.ContentFragment;
import com.welravio.HomeModule.ProductModule.ProductActivity;
import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.R;
import com.welravio.SaleProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Suggestions while typing in the search box of each product screen, and where a tap on one leads. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest extends ProductsTestBase {

    private void pickProduct(int box, String query, String name) {
        pickProduct(box, query, name, name);
    }

    /**
     * The suggestion and the name shown on the product screen can differ, as in the sub-category
     * test, where the two differ in capitalisation.
     */
    private void pickProduct(int box, String query, String suggestion, String name) {
        assertEquals(List.of(suggestion), type(box, query));
        pick(box, 0);
        assertTrue(top() instanceof SaleProductActivity);
        waitFor(() -> text(R.id.productName).equals(name));
    }

    @Test
    public void searchBoxesSuggestProductsAndSaltsAndATapOpensIt() {
        home(null);
        tapTile("Personal care");
        waitFor(() -> top() instanceof ProductActivity);
        pickProduct(R.id.product_searchAuto, "dett", "Dettol Antiseptic Liquid");

        // a salt opens the search for every product with it
        assertEquals(List.of("Paracetamol in Salts"), type(R.id.seachText_sale_acti, "para"));
        pick(R.id.seachText_sale_acti, 0);
        assertTrue(top() instanceof SearchFragment);
        // Picking a salt opens SearchFragment with one grid cell per matching product, here two,
        // and the toast reports the same count.
        assertEquals(2, cells(R.id.gridView3).size());
        assertEquals("2 Products", ShadowToast.getTextOfLatestToast());

        // a slip of one letter still finds the product
        pickProduct(R.id.Search_Fragment_autot, "crocn", "Crocin Advance");
    }

    @Test
    public void subCategoryScreenSuggestsToo() {
        home(null);
        tapTile("Medicines");
        waitFor(() -> top() instanceof ContentFragment);
        pickProduct(R.id.seachText_content, "glyco", "Glycomet 500 SR", "Glycomet 500 Sr");
    }
}
