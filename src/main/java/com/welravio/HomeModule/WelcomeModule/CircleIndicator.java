/*
 * Draws one dot per ViewPager page and keeps the current page's dot coloured. setViewPager
 * attaches a page listener, builds the dots from the adapter's count and marks the current item.
 * After that, every page change calls select, which repaints all dots. The number of dots is fixed
 * at the time setViewPager runs.
 */
package com.welravio.HomeModule.WelcomeModule;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.welravio.R;

/**
 * Slider dots: one dot a page of the ViewPager, the current page's dot in the primary colour.
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager viewPager;
    /**
     * Kept in a field so that the same instance can be removed when another pager is attached.
     */
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops it from recolouring these dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageListener);
        removeAllViews();
        // A pager without an adapter gets no dots. Pages added later are not reflected until
        // setViewPager is called again.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        // This is 8 dp in pixels: at density 2.0 it is 16 px, with 8 px margins on each side, so
        // each dot takes 32 px of width.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Every call builds new oval drawables: PrimaryColor for the selected dot and the
            // fixed colour literal for the others. A position outside 0..count-1 leaves all dots
            // unselected.
            circle.setColor(i == position ? ContextCompat.getColor(getContext(), R.color.PrimaryColor) : 0xFFBDBDBD);
            getChildAt(i).setBackground(circle);
            getChildAt(i).setSelected(i == position);
        }
    }
}
