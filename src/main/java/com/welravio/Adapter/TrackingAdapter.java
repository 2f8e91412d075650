/*
 * Shows an order's tracking history, one row per TrackingModel, with its flow, status, remark and
 * timestamp text as received. A short tap shows a hint toast. A long press shows the timestamp in
 * a long toast and returns true, which consumes the event so the tap listener does not fire as
 * well.
 */
package com.welravio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welravio.R;
import com.welravio.model.TrackingModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class TrackingAdapter extends RecyclerView.Adapter<TrackingAdapter.MyViewHolder> {

    private List<TrackingModel> trackingModelList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView track_time, flow, status, remark, track_date;

        public MyViewHolder(View view) {
            super(view);
            // Each holder caches its row widgets once, so later binds only set their text.
            flow = view.findViewById(R.id.track_flow);
            status = (TextView) view.findViewById(R.id.track_status);
            remark = (TextView) view.findViewById(R.id.track_remark);
            track_date = (TextView) view.findViewById(R.id.track_date);
        }
    }


    public TrackingAdapter(List<TrackingModel> trackingModelList, Context context) {
        this.trackingModelList = trackingModelList;
        this.context = context;
    }

    @Override
    public TrackingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tracking_item_layout, parent, false);

        return new TrackingAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TrackingAdapter.MyViewHolder holder, int position) {
        // The list is read at every bind, so its size must not shrink without the adapter being
        // notified.
        TrackingModel trackingModel = trackingModelList.get(position);
        holder.flow.setText(trackingModel.getFlow());
        trackingModel.getTimestamp().split("\\s+");
        holder.status.setText(trackingModel.getStatus());
        holder.remark.setText(trackingModel.getRemarks());
        // The timestamp string is shown exactly as stored, with no reformatting.
        holder.track_date.setText(trackingModel.getTimestamp());

        // Returning true consumes the long press, so Android does not also deliver a click for the
        // same gesture.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(context, "" + trackingModel.getTimestamp(), Toast.LENGTH_LONG).show();
                return true;
            }
        });
        // The hint toast is the only response to a short tap; the timestamp is reached by a long
        // press.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Long press to see mesaage", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Turns a 24-hour "HH:mm" string into 12-hour form, for example "14:05" becomes "02:05 PM".
     * Any parse failure is logged and the input is returned unchanged.
     */
    private String getTime(String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            return new SimpleDateFormat("hh:mm a").format(sdf.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
            return time;
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list size, so an empty list shows no rows.
        return trackingModelList.size();
    }
}
