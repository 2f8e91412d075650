/*
 * Loads all blog posts through the Retrofit call getHealthArtciles, keeps only those whose tag is
 * "1", and shows them with BlogAllAdapter in a vertical list. The progress bar shows while the
 * call is pending and hides on either outcome. An empty result reveals the no_blogs view, and a
 * network failure shows a toast and leaves the list empty.
 */
package com.welravio.BlogModule;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welravio.Adapter.BlogAllAdapter;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.model.HealthBlog.BlogModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All health articles (health, tag "1" as on the home screen, without its limit of 10).
 */
public class BlogActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        setTitle("Health Articles");
        // Enables the up arrow, which onSupportNavigateUp handles by closing the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.progressBar_cyclic);
        recyclerView = findViewById(R.id.blog_all_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getHealthArticles();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void getHealthArticles() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // On Android, Retrofit's enqueue delivers onResponse and onFailure on the main thread, so
        // the callbacks can change views directly.
        Call<JsonObject> call = apiInterface.getHealthArtciles();
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                progressBar.setVisibility(View.INVISIBLE);
                List<BlogModel> blogs = new ArrayList<BlogModel>();
                // The expected body is
                // {"Blogs":[{"id","tag","title","description","featured_image","date","meta_description"},
                // ...]}, and each field is read as a string.
                JsonArray array = response.body().getAsJsonArray("Blogs");
                for (JsonElement element : array) {
                    JsonObject post = element.getAsJsonObject();
                    // Posts with any other tag are dropped; for example, of three posts tagged
                    // "1", "2", "1", two are shown.
                    if (post.get("tag").getAsString().equals("1")) {
                        BlogModel blog = new BlogModel();
                        blog.setId(post.get("id").getAsString());
                        blog.setTitle(post.get("title").getAsString());
                        blog.setDescription(post.get("description").getAsString());
                        blog.setFeatured_image(post.get("featured_image").getAsString());
                        blog.setDate(post.get("date").getAsString());
                        blog.setMeta_description(post.get("meta_description").getAsString());
                        blogs.add(blog);
                    }
                }
                // The empty view toggles on the filtered count, not the raw array size, and each
                // load sets a new adapter.
                findViewById(R.id.no_blogs).setVisibility(blogs.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setAdapter(new BlogAllAdapter(blogs, BlogActivity.this));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(BlogActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
