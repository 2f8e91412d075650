/*
 * Shows a grid of report bitmaps taken from a list that its caller shares, and opens a full-size
 * preview when a cell is tapped. Each cell draws one bitmap. The preview dialog's "Remove Image"
 * button passes that cell's position to ReportUploadActivity.deleteNote, so this adapter only ever
 * reads the list.
 */
package com.welravio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.welravio.HomeModule.PrescriptionModule.ReportUploadActivity;
import com.welravio.R;

import java.util.ArrayList;

public class ReportAdapter extends BaseAdapter {
    /**
     * The constructor stores the caller's list reference rather than a copy, so getCount and
     * getView read whatever the caller's list holds at the time they are called.
     */
    ArrayList<Bitmap> images;
    /**
     * Kept as an Activity, not a plain Context, because the tap handler calls getLayoutInflater,
     * which Activity provides.
     */
    Activity context;
    ReportUploadActivity reportUploadActivity;

    public ReportAdapter(Activity context, ArrayList<Bitmap> images, ReportUploadActivity activity) {
        this.context = context;
        this.images = images;
        this.reportUploadActivity = activity;
    }

    @Override
    public int getCount() {
        // The count is the list size, so an empty list gives an empty grid.
        return images.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new cell is inflated on every call, and the view passed in for reuse is ignored.
        final View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gv_item, null, false);
        final ImageView ivCancelRemove = (ImageView) v.findViewById(R.id.cancel_remove);

        // The remove icon in gv_item is hidden; removal is reached only through the preview
        // dialog's negative button.
        ivCancelRemove.setVisibility(View.GONE);

        final ImageView ivgallery = (ImageView) v.findViewById(R.id.ivGallery);
        ivgallery.setImageBitmap(images.get(position));

        // A new dialog is built on each tap, so the preview always shows the bitmap at this cell's
        // position.
        ivgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                LayoutInflater inflater = context.getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.pres_image_popup, null);
                ImageView img = (ImageView)dialogLayout.findViewById(R.id.selectedImage);
                // FIT_XY stretches the bitmap to the view's bounds on both axes, ignoring its
                // aspect ratio.
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setImageBitmap(images.get(position));

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // The dialog is dismissed first, and then the position captured when this cell was
                // bound goes to deleteNote.
                builder.setNegativeButton("Remove Image", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reportUploadActivity.deleteNote(position);
                    }
                });

                builder.setView(dialogLayout);

                final AlertDialog dialog = builder.create();
                // The window exists once create() has run, and a transparent background lets the
                // pres_image_popup layout show its own background.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                // The dialog buttons are set up when it is shown, so their text colour is set in
                // the show listener rather than straight after create().
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(android.graphics.Color.WHITE);
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(android.graphics.Color.WHITE);

                    }
                });
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });

        // Logs the bitmap's toString() for every cell that is bound.
        Log.d("IMAGEURI  :", String.valueOf(images.get(position)));

        return v;
    }
}
