/*
 * Shows saved prescription images in a RecyclerView and keeps one of them selected.
 * onBindViewHolder builds each image URL from ApiClient.BASE_URL plus the stored image name, then
 * passes it with the id and the selected flag to Viewholder.setData. setData loads the image with
 * Picasso and wires the click and long-click handlers. The selection lives in each model's
 * selected value and in preSelectedPosition, which every holder shares. A click moves the flag,
 * passes the old and new positions to SavedPrescriptionActivity.refreshItemPre and sends the
 * chosen image to the hosting SavedPrescriptionActivity, while a long click opens the image URL
 * with an ACTION_VIEW intent.
 */
package com.welravio.HomeModule.PrescriptionModule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welravio.NetworkModule.ApiClient;
import com.welravio.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SavedPrescriptionAdapter extends RecyclerView.Adapter<SavedPrescriptionAdapter.Viewholder> {
    private List<SavedPrescriptionModel> savedPrescriptionModelList;
    /**
     * Adapter position of the row whose model has selected == 1, or -1 before any is seen. All
     * view holders share it, so the last selected row bound or the last click sets it.
     */
    private int preSelectedPosition = -1;
    /**
     * Used for Picasso, toasts and starting the viewer; the selection callbacks run only when it
     * is a SavedPrescriptionActivity.
     */
    private Context mContext;


    public SavedPrescriptionAdapter(List<SavedPrescriptionModel> savedPrescriptionModelList, Context mContext) {
        this.savedPrescriptionModelList = savedPrescriptionModelList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_prescription_item_layout, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder viewholder, int position) {
        // The image name may hold several comma-separated names, and setData then keeps only the
        // text before the first comma, so "a.jpg,b.jpg" shows .../pre/a.jpg.
        String imgUrl = ApiClient.BASE_URL + "app/webroot/img/uploads/prescriptions/pre/" + savedPrescriptionModelList.get(position).getImgname();
        String id = savedPrescriptionModelList.get(position).getId();
        viewholder.setData(imgUrl, id, savedPrescriptionModelList.get(position).getSelected(), position);
    }

    @Override
    public int getItemCount() {
        return savedPrescriptionModelList.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder {
        private ImageView pre_img;
        private ImageView icon;
        private ConstraintLayout imgLayout;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            pre_img = itemView.findViewById(R.id.prep_image);
            icon = itemView.findViewById(R.id.icon_check);
            imgLayout = itemView.findViewById(R.id.image_view_image_select_layout);

        }

        /**
         * imgName here is the full URL built in onBindViewHolder, not a bare file name.
         */
        private void setData(String imgName, String pre_id, int selected, final int position) {

            if (imgName.contains(",")) {
                String[] arrOfStr = imgName.split(",");

                //Load new image
                Picasso.with(mContext).load(arrOfStr[0]).placeholder(R.drawable.noimagecat).into(pre_img);

            } else {
                Picasso.with(mContext).load(imgName).placeholder(R.drawable.noimagecat).into(pre_img);
            }
            icon.setImageResource(R.drawable.checked_2);
            // Only the value 1 means selected. Binding such a row also records its position and
            // reports its image to the activity, so the host learns the current choice without a
            // click.
            if (selected == 1) {
                icon.setVisibility(View.VISIBLE);
                preSelectedPosition = position;

                if (mContext instanceof SavedPrescriptionActivity) {
                    if (imgName.contains(",")) {
                        String[] arrOfStr = imgName.split(",");
                        ((SavedPrescriptionActivity) mContext).sendImageDetail(arrOfStr[0], pre_id);
                    } else {
                        ((SavedPrescriptionActivity) mContext).sendImageDetail(imgName, pre_id);
                    }

                }

            } else {
                icon.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mContext, "Long Press to FullView", Toast.LENGTH_SHORT).show();
                    // Tapping the row that is already selected does nothing beyond the toast.
                    // Otherwise the new row's model is set to 1, and the old one to 0 when one
                    // exists, before both positions are handed to refreshItemPre.
                    if (preSelectedPosition != position) {
                        savedPrescriptionModelList.get(position).setSelected(1);
                        if (preSelectedPosition >= 0) {
                            savedPrescriptionModelList.get(preSelectedPosition).setSelected(0);
                        }

                        SavedPrescriptionActivity.refreshItemPre(preSelectedPosition, position);
                        preSelectedPosition = position;

                        if (mContext instanceof SavedPrescriptionActivity) {
                            if (imgName.contains(",")) {
                                String[] arrOfStr = imgName.split(",");
                                ((SavedPrescriptionActivity) mContext).sendImageDetail(arrOfStr[0], pre_id);
                            } else {
                                ((SavedPrescriptionActivity) mContext).sendImageDetail(imgName, pre_id);
                            }

                        }


                    }


                }
            });
            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire for it.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    if (imgName.contains(",")) {
                        String[] arrOfStr = imgName.split(",");
                        i.setData(Uri.parse(arrOfStr[0]));
                    } else {
                        i.setData(Uri.parse(imgName));
                    }

                    mContext.startActivity(i);
                    return true;
                }
            });




        }
    }
}
