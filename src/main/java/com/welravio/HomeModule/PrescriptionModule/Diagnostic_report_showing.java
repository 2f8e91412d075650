/*
 * Builds a vertical stack of full-width images under the report title, one image for each
 * comma-separated URL in the "images" extra and the title taken from the "title" extra.
 */
package com.welravio.HomeModule.PrescriptionModule;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.welravio.R;

/**
 * Shows one diagnostic report: its title and every image of the comma-separated "images" extra.
 */
public class Diagnostic_report_showing extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic_report_showing);
        setTitle("Diagnostic Report");
        ((TextView) findViewById(R.id.report_show_title)).setText(getIntent().getStringExtra("title"));

        LinearLayout imageLayout = (LinearLayout) findViewById(R.id.report_show_images);
        // The images extra is split directly, so it has to be present. Each comma-separated piece
        // becomes its own image view with a 20-pixel bottom margin.
        for (String image : getIntent().getStringExtra("images").split(",")) {
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 20);
            iv.setLayoutParams(params);
            // Lets the view's height follow the image's aspect ratio at full width.
            iv.setAdjustViewBounds(true);
            // Trimming and encoding spaces turn "a.jpg, b c.jpg" into "a.jpg" and "b%20c.jpg"; the
            // placeholder shows until each image loads.
            Picasso.with(this).load(image.trim().replaceAll(" ", "%20")).placeholder(R.drawable.noimage).into(iv);
            imageLayout.addView(iv);
        }
    }
}
