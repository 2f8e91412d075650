package com.welravio.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welravio.HomeModule.ProductModule.ContentFragment;
import com.welravio.HomeModule.ProductModule.ProductActivity;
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
        assertEquals(Arrays.asList(List.of("PAIN RELIEF"), List.of("ANTIBIOTICS"), List.of("DIABETES")), cells(R.id.gridView2));

        // diabetes has a level below it: the next screen carries the tapped tile's name
        tapCell(R.id.gridView2, 2);
        waitFor(() -> top() instanceof ContentFragment && text(R.id.categoryName).equals("DIABETES"));
        assertEquals(Arrays.asList(List.of("INSULIN")), cells(R.id.gridView2));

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
}
