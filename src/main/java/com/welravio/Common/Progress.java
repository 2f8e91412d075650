package com.welravio.Common;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

/** A screen waiting for the server: its progress bar shows and its window takes no touches until the answer. */
public class Progress {

    public static void show(Activity activity, ProgressBar progressBar, boolean show) {
        if (show) {
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
