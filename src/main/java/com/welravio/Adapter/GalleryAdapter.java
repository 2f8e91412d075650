/*
 * Shows picked prescription images as a grid of bitmaps, each with a remove icon and a
 * tap-to-enlarge dialog. Removal, from the icon or from the dialog, is handed to
 * UploadPrescriptionFragment.deleteNote with the row position; this adapter never changes the
 * image list itself.
 */
package com.welravio.Adapter;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.welravio.HomeModule.PrescriptionModule.UploadPrescriptionFragment;
import com.welravio.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    FragmentActivity context;
    ArrayList<Bitmap> images;
    UploadPrescriptionFragment uploadPrescriptionFragment;

    public GalleryAdapter(FragmentActivity context, ArrayList<Bitmap> images, UploadPrescriptionFragment uploadPrescriptionFragment) {
        this.context = context;
        this.images = images;
        this.uploadPrescriptionFragment = uploadPrescriptionFragment;

    }

    @Override
    public int getCount() {
        return images.size(); // total number of elements in the list
    }

    /**
     * Items are not exposed through getItem or item ids; rows are drawn straight from the images
     * list by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * A fresh row is inflated on every call, and the recycled view is not reused.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // inflate the layout for each list row
        view = LayoutInflater.from(context).
                inflate(R.layout.gv_item, null, false);


        // get the reference of ImageView
        ImageView cancel = view.findViewById(R.id.cancel_remove);
        ImageView gvImage = view.findViewById(R.id.ivGallery);

        gvImage.setImageBitmap(images.get(position));

        //delete click method
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Uses the position captured when this row was drawn.
                uploadPrescriptionFragment.deleteNote(position);


            }

        });

        gvImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Tapping the image opens a dialog that shows the same bitmap stretched to fill
                // its view.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = context.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.pres_image_popup, null);


                final ImageView image = dialogView.findViewById(R.id.selectedImage);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageBitmap(images.get(position));

                // Ok only closes the dialog.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                // Remove Image closes the dialog first and then removes the image at this
                // position.
                builder.setNegativeButton("Remove Image", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        uploadPrescriptionFragment.deleteNote(position);
                    }
                });


                builder.setView(dialogView);

                final AlertDialog dialog = builder.create();

                // set the container to be transparent so none of the corners show
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                // Set the buttons in the desired way.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    // The dialog buttons are fetched here, once the dialog is showing, and their
                    // text is set to white to stand out on the transparent background.
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        negative.setTextColor(Color.WHITE);
                        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        positive.setTextColor(Color.WHITE);
                    }
                });


                // Tapping outside the dialog also dismisses it.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

            }
        });


        // Logs the bitmap's string form each time a row is drawn.
        Log.d("IMAGEURI  :", String.valueOf(images.get(position)));


        return view;  // returns the view for each item in the grid
    }
}
