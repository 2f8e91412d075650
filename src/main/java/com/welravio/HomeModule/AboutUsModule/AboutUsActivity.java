package com.welravio.HomeModule.AboutUsModule;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welravio.R;

/**
 * The static about page, opened from the drawer (extra "email", not needed here).
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle("About Us");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
