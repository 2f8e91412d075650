/*
 * An ImageButton drawn as a filled circle in PrimaryColor. Once attached to a list view, it hides
 * when the list scrolls down and reappears when it scrolls up, telling the ScrollDirectionListener
 * each time. attachToListView replaces the list's scroll listener and forwards every event to the
 * onScrollListener passed in, so that listener must not be null.
 */
package com.welravio;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

/**
 * A round button that hides while the attached list scrolls down and shows again when it scrolls up.
 */
public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(context, R.color.PrimaryColor));
        setBackground(circle);
    }

    public void attachToListView(AbsListView listView, final ScrollDirectionListener scrollDirectionListener, final AbsListView.OnScrollListener onScrollListener) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // These hold the previous event for this list: the index of the first visible row and
            // that row's top offset in pixels.
            int lastFirstItem = 0;
            int lastTop = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                onScrollListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no children, the top is taken as 0. For example, if the first row stays 3
                // while its top moves from -10 to -40 px, that counts as scrolling down.
                int top = view.getChildCount() == 0 ? 0 : view.getChildAt(0).getTop();
                // the first row moving up (or a later row becoming first) is a scroll down
                if (firstVisibleItem > lastFirstItem || (firstVisibleItem == lastFirstItem && top < lastTop)) {
                    setVisibility(View.INVISIBLE);
                    scrollDirectionListener.onScrollDown();
                } else if (firstVisibleItem < lastFirstItem || top > lastTop) {
                    setVisibility(View.VISIBLE);
                    scrollDirectionListener.onScrollUp();
                }
                lastFirstItem = firstVisibleItem;
                lastTop = top;
                onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }
}
