/*
 * Callback pair that a scrolling view can use to report upward or downward movement.
 */
package com.welravio;

public interface ScrollDirectionListener {
    void onScrollUp();
    void onScrollDown();
}
