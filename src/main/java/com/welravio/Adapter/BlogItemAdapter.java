/*
 * Shows blog posts as compact cards with only the featured image and title, and opens
 * BlogDetailActivity with the post's details when a card is tapped. Binding passes the position to
 * the holder's setData, which reads the post from the list again, fills the views and sets the
 * click handler.
 */
package com.welravio.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welravio.BlogModule.BlogDetailActivity;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.WelcomeModule.WelocmeFragment;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.R;
import com.welravio.model.HealthBlog.BlogModel;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.text.WordUtils;

public class BlogItemAdapter extends RecyclerView.Adapter<BlogItemAdapter.Viewholder> {

    private Context mContext;
    private List<BlogModel> blogModelList;
    WelocmeFragment fragment;

    String emailId = "";

    public BlogItemAdapter(List<BlogModel> blogModelList, Context mContext, WelocmeFragment fragment) {
        this.blogModelList = blogModelList;
        this.mContext = mContext;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blog_item_layout, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder viewholder, int position) {

        String title    = blogModelList.get(position).getTitle();
        String description   = blogModelList.get(position).getMeta_description();
        String image    = blogModelList.get(position).getFeatured_image();
        // Read again from the application object on every bind; the cast needs the application
        // object to be a GlobalVariables.
        emailId         = ((GlobalVariables)mContext.getApplicationContext()).getEmailid();

        viewholder.setData(title,description,image,position);

    }

    @Override
    public int getItemCount() {
        // One card per post in the list.
        return blogModelList.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder {

        private ImageView Post_featured_image;
        private TextView Post_title,Post_description;

        public Viewholder(@NonNull View itemView) {
            super(itemView);

            // This holder looks up only the title and image views, so the meta description given
            // to setData is not displayed.
            Post_title   = itemView.findViewById(R.id.blog_title);
            Post_featured_image     = itemView.findViewById(R.id.blog_image);
        }

        private void setData(String title, String description, String image, int position) {

            // The image address is the API base URL, then the blog featured-image path, then the
            // stored file name.
            String featured_image = ApiClient.BASE_URL + "img/uploads/blogs/featured/"+blogModelList.get(position).getFeatured_image();

            // Uppercasing before capitalizeFully gives title case for every word, e.g. "HOW to
            // SLEEP" becomes "How To Sleep".
            Post_title.setText(WordUtils.capitalizeFully(blogModelList.get(position).getTitle().toUpperCase()));

            // The placeholder image shows until Picasso has loaded the image.
            Picasso.with(mContext).load(featured_image).placeholder(R.drawable.noimagecat).into(Post_featured_image);
            // The tap opens the detail screen for the position captured at bind time, with the raw
            // image file name, the title, the full description and the date as extras.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent   = new Intent(mContext, BlogDetailActivity.class);
                    intent.putExtra("post_image",blogModelList.get(position).getFeatured_image());
                    intent.putExtra("post_title",blogModelList.get(position).getTitle());
                    intent.putExtra("post_description",blogModelList.get(position).getDescription());
                    intent.putExtra("post_date",blogModelList.get(position).getDate());
                    mContext.startActivity(intent);

                }
            });
        }
    }

}
