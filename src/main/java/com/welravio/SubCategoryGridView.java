/*
 * Adapter that shows a list of strings as uppercase labels in cells inflated from
 * subcategorygriidview. When a recycled row arrives, the adapter reads the ViewHolder kept in that
 * row's tag and skips inflating the layout and loading the font. The list is held by reference, so
 * later changes to it show once the owning view is told the data has changed.
 */
package com.welravio;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SubCategoryGridView extends BaseAdapter{

    private Activity activity;
    private ArrayList<String> listCountry;
    private ArrayList<Integer> listFlag;
    /**
     * The passed list is stored as-is rather than copied; getCount and getView read it on every
     * call.
     */
    public SubCategoryGridView(Activity activity, ArrayList<String> listCountry) {
        this.listCountry = listCountry;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return listCountry.size();
    }

    @Override
    public String getItem(int position) {
        return listCountry.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();

            rowView = inflater.inflate(R.layout.subcategorygriidview, null);
            // configure view holder

            Typeface tf = Typeface.createFromAsset(activity.getAssets(), "calibri.ttf");
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtViewTitle = (TextView) rowView
                    .findViewById(R.id.textView5);
            viewHolder.txtViewTitle.setTypeface(tf);


            // Storing the holder in the tag lets a recycled row reach its title view without
            // another lookup.
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
       // The text is uppercased on every bind, for example "fever" becomes "FEVER".
       String simptom = listCountry.get(position).toUpperCase();
        holder.txtViewTitle.setText(simptom);
        return rowView;
    }
    /**
     * Caches a row's child views so getView does not look them up each time the row is rebound.
     */
    public static class ViewHolder{
        public ImageView imgViewFlag;

        public TextView txtViewTitle;
    }
}
