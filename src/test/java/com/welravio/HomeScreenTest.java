/*
 * Launches MainActivity with a plain MAIN intent and waits until the drawer menu, category tiles,
 * featured products and blog list have all filled from the server. It then prints what they show,
 * saves a screenshot and checks key texts. The w360dp-h640dp-xhdpi qualifier fixes the screen
 * size, and native graphics mode lets the window really draw into the bitmap.
 */
package com.welravio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: MainActivity launched as the host launches it, against the stand-in server. Prints what
 * the home screen shows and writes target/screens/home.png (the README's start command runs this).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenTest extends ShopTest {


    /**
     * Draws the view into a bitmap of its laid-out size, so it must run after layout, because a
     * zero width or height makes createBitmap throw. With the class config at 2 pixels per dp, a
     * full-screen decor view gives 720 by 1280 pixels.
     */
    static void screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, mkdirs creates target/screens if it is
        // absent, and an existing file of the same name is overwritten.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startShowsTheHomeScreenFilledFromTheServer() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        Menu drawer = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        ViewGroup tiles = activity.findViewById(R.id.linearmain);
        RecyclerView featured = activity.findViewById(R.id.featured_product_recyclerView);
        RecyclerView articles = activity.findViewById(R.id.blog_recyclerView);
        // Each section fills from a separate server answer, so the test waits for all four rather
        // than any one.
        waitFor(() -> drawer.size() > 0 && tiles.getChildCount() > 0 && featured.getChildCount() > 0
                && articles.getChildCount() > 0);

        String title = ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
        String greeting = ((TextView) activity.findViewById(R.id.signin)).getText().toString();
        List<String> menu = new ArrayList<>();
        // Titles are collected in menu order, which the first-item and last-item assertions rely
        // on.
        for (int i = 0; i < drawer.size(); i++) menu.add(drawer.getItem(i).getTitle().toString());
        List<String> categories = shownTexts(tiles, new ArrayList<>());
        List<String> products = shownTexts(featured, new ArrayList<>());
        List<String> blogs = shownTexts(articles, new ArrayList<>());
        System.out.println("Toolbar: " + title + "\nDrawer: " + greeting + " " + menu + "\nCategories: " + categories
                + "\nFeatured: " + products + "\nArticles: " + blogs);
        screenshot(activity.getWindow().getDecorView(), "home");

        assertEquals("HealthMart", title);
        // The expected greeting ends in a space, matching the text exactly as the screen shows it.
        assertEquals("Hello, Login ", greeting);
        assertEquals("My Profile", menu.get(0));
        assertEquals("Login", menu.get(menu.size() - 1));
        // The list doubles as the assertion message, so a failure prints every category text
        // found.
        assertTrue(categories.toString(), categories.contains("Medicines") && categories.contains("Personal care"));
        assertTrue(products.toString(), products.contains("Dolo 650"));
        assertTrue(blogs.toString(), blogs.size() >= 2);
    }
}
