/*
 * Shows one article from the intent extras post_title, post_date, post_description and post_image.
 * Nothing is fetched except the featured image, which Picasso loads asynchronously, showing the
 * placeholder until it arrives.
 */
package com.welravio.BlogModule;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.R;

import org.apache.commons.text.WordUtils;

/**
 * One health article, from the extras the blog adapters put (post_image is the bare file name).
 */
public class BlogDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail);
        setTitle("Health Article");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // capitalizeFully lowercases the rest of each word, so "HEALTHY sleep tips" shows as
        // "Healthy Sleep Tips".
        String title = intent.getStringExtra("post_title");
        ((TextView) findViewById(R.id.blog_detail_title)).setText(WordUtils.capitalizeFully(title));
        ((TextView) findViewById(R.id.blog_detail_date)).setText(intent.getStringExtra("post_date"));
        ((TextView) findViewById(R.id.blog_detail_description)).setText(intent.getStringExtra("post_description"));
        // Same uploads folder as the blog adapters
        Picasso.with(this)
                .load(ApiClient.BASE_URL + "img/uploads/blogs/featured/" + intent.getStringExtra("post_image"))
                .placeholder(R.drawable.noimagecat)
                .into((ImageView) findViewById(R.id.blog_detail_image));
    }

    /**
     * Up finishes this activity instead of navigating to a declared parent.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
