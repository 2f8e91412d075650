/*
 * Shows a list of blog posts, each with its featured image, title and meta description, and opens
 * BlogDetailActivity for the tapped post. onBindViewHolder reads the post at a position and passes
 * it to the holder's setData, which reads the post from the list again by position, fills the
 * views and sets the click handler.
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
import com.welravio.NetworkModule.ApiClient;
import com.welravio.R;
import com.welravio.model.HealthBlog.BlogModel;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.text.WordUtils;

public class BlogAllAdapter extends RecyclerView.Adapter<BlogAllAdapter.Viewholder> {

    private Context mContext;
    private List<BlogModel> blogModelList;
    String emailId = "";

    public BlogAllAdapter(List<BlogModel> blogModelList, Context mContext) {
        this.blogModelList = blogModelList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.blog_all_item_layout, parent, false);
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
        // One row per post in the list.
        return blogModelList.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder {

        private ImageView Post_featured_image;
        private TextView Post_title,Post_description;

        public Viewholder(@NonNull View itemView) {
            super(itemView);

            Post_title   = itemView.findViewById(R.id.blog_title);
            Post_featured_image     = itemView.findViewById(R.id.blog_image);
            Post_description     = itemView.findViewById(R.id.blog_description);
        }

        private void setData(String title, String description, String image, int position) {

            // The full image address is the API base URL, then the blog featured-image path, then
            // the stored file name.
            String featured_image = ApiClient.BASE_URL + "img/uploads/blogs/featured/"+blogModelList.get(position).getFeatured_image();

            // Uppercasing first makes capitalizeFully give title case for every word, so "health
            // TIPS" shows as "Health Tips".
            Post_title.setText(WordUtils.capitalizeFully(blogModelList.get(position).getTitle().toUpperCase()));
            Post_description.setText(description);

            // The placeholder image shows until Picasso has loaded the image.
            Picasso.with(mContext).load(featured_image).placeholder(R.drawable.noimagecat).into(Post_featured_image);

            // The click handler uses the position captured at bind time and passes the raw image
            // file name rather than the full URL, plus the title, full description and date.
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
