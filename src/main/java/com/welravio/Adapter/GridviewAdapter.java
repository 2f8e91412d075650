/*
 * Fills each grid cell from parallel lists of titles, list prices, discounted prices, offer labels
 * and image URLs, all read at the same index. getView reuses recycled cells through a ViewHolder
 * stored as the view tag and loads the image with Picasso. It then picks one of three price
 * layouts: a zero list price, equal prices, or a struck-through list price with the computed
 * saving.
 */
package com.welravio.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Custom GridviewAdapter Class Extends BaseAdapter
 *
 */
public class GridviewAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * Shared across calls and overwritten by every getView, so it only holds the difference for
     * the most recently bound position.
     */
    Double save_price = null;
    // Declare Variables
    private ArrayList<String> listCountry;
    private ArrayList<Integer> listFlag;
    /**
     * Keeps at most two decimals and drops trailing zeros, e.g. 12.50 formats as "12.5", 12.456 as
     * "12.46" and 12.0 as "12".
     */
    private static DecimalFormat df2 = new DecimalFormat("#.##");
    private ArrayList<String> listPrice;
    private ArrayList<String> listdscPrice;
    private ArrayList<String> listoffer;
    private ArrayList<String> listProductImage;


    /**
     * The lists are kept by reference, so later changes to them show up on the next redraw.
     */
    public GridviewAdapter(Activity activity, ArrayList<String> listCountry, ArrayList<Integer> listFlag,
                           ArrayList<String> listprice, ArrayList<String> listdscPrice,
                           ArrayList<String> listoffer, ArrayList<String> listProductImage) {
        this.listCountry = listCountry;
        this.listPrice = listprice;
        this.listdscPrice = listdscPrice;
        this.listoffer = listoffer;
        this.listProductImage = listProductImage;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);


        // Uses the same placeholder drawable while loading, for an empty URI and on failure;
        // RGB_565 stores no alpha and uses two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noimagecat)
                .showImageForEmptyUri(R.drawable.noimagecat) // resource or drawable
                .showImageOnFail(R.drawable.noimagecat) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


    }

    @Override
    public int getCount() {
        // The count comes from the title list alone, so every other list read in getView must have
        // at least this many entries or indexing throws.
        return listCountry.size();
    }

    @Override
    public String getItem(int position) {
        return listCountry.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * Caches the six child views of a cell so a recycled cell skips findViewById.
     */
    public static class ViewHolder {
        public TextView txtViewTitle;
        public ImageView imgViewFlag;
        public TextView priceTextView;
        public TextView dscPriceTextView;
        public TextView discount_main;
        public TextView yousavetext;

    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();


        // Only a missing convertView gets inflated and tagged; a recycled view must already carry
        // the holder set below, or the cast at the else branch fails.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gridview_row, null);

            holder.txtViewTitle = (TextView) convertView.findViewById(R.id.textView1);
            holder.imgViewFlag = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.priceTextView = convertView.findViewById(R.id.itemacPrice);
            holder.dscPriceTextView = convertView.findViewById(R.id.itemDscPrice);
            holder.discount_main = convertView.findViewById(R.id.discount_main);
            holder.yousavetext = convertView.findViewById(R.id.save_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtViewTitle.setText(listCountry.get(position));

        // The placeholder shows until the download finishes, so a recycled cell doesn't briefly
        // keep the previous item's image.
        Picasso.with(activity).load(listProductImage.get(position).toString())
                .placeholder(R.drawable.noimagecat)
                .into(holder.imgViewFlag);

        Log.d("Image_Grid", listProductImage.get(position).toString());
        // Both strings are parsed before any branch, so a non-numeric price throws
        // NumberFormatException even when the list price is "0".
        save_price = Double.valueOf(listPrice.get(position)) - Double.valueOf(listdscPrice.get(position));
        // Exact text match, so "0.0" or "00" falls through to the later branches.
        if (listPrice.get(position).equals("0")) {
            holder.priceTextView.setText("N/A");
            holder.dscPriceTextView.setText("₹ 0");
            holder.discount_main.setText("0% off");
            holder.yousavetext.setText("₹ 0");


        } else if (listPrice.get(position).equals(listdscPrice.get(position))) {
            // Reached when both price strings are identical text; "100" and "100.0" differ and go
            // to the discount branch instead.
            holder.priceTextView.setText("₹ " + listPrice.get(position));
            holder.dscPriceTextView.setText("₹ " + listPrice.get(position));
            holder.discount_main.setText(listoffer.get(position) + "off");
            holder.yousavetext.setText("₹ " + listoffer.get(position));
        } else {
            // Strike through the original price when a discount applies
            holder.priceTextView.setText("₹ " + listPrice.get(position), TextView.BufferType.SPANNABLE);
            // The cast holds because the text was set with BufferType.SPANNABLE; the strike covers
            // the whole string, currency sign included.
            Spannable spannable = (Spannable) holder.priceTextView.getText();
            spannable.setSpan(new StrikethroughSpan(), 0, holder.priceTextView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Double dscPrice = Double.valueOf(listdscPrice.get(position));
            holder.dscPriceTextView.setText("₹ " + df2.format(dscPrice));
            save_price = Double.valueOf(listPrice.get(position)) - Double.valueOf(listdscPrice.get(position));
            // For price "500" and discounted "375.5", save_price is 124.5 and the cell shows "₹
            // 124.5", with two spaces because of the extra " " prefix.
            holder.yousavetext.setText("₹ "+String.valueOf(" "+df2.format(save_price)));
            // The offer label is joined to "off" with no space, e.g. "25%" becomes "25%off".
            holder.discount_main.setText(listoffer.get(position) + "off");
        }
        return convertView;
    }
}
