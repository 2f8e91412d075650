/*
 * Shows one row per RefercashModel entry, with user, amount, refer cash, date and time, and
 * converts the stored 24-hour time into 12-hour form before display.
 */
package com.welravio.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welravio.R;
import com.welravio.model.RefercashModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class RefercashAdapter extends RecyclerView.Adapter<RefercashAdapter.MyViewHolder> {

    private List<RefercashModel> refercashModelList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView user,user_amount,refer_cash,refer_date,refer_time;

        public MyViewHolder(View view) {
            super(view);
            user = view.findViewById(R.id.user_order_no);
            user_amount = view.findViewById(R.id.user_amount_used);
            refer_cash = view.findViewById(R.id.current_medicash);
            refer_date = view.findViewById(R.id.medicash_date);
            refer_time = view.findViewById(R.id.medicash_time);
        }
    }


    public RefercashAdapter(List<RefercashModel> refercashModelList,Context context) {
        this.refercashModelList = refercashModelList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.medicash_item_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RefercashAdapter.MyViewHolder holder, int position) {
        RefercashModel refercashModel = refercashModelList.get(position);
        holder.user.setText(refercashModel.getUser());
        holder.user_amount.setText(refercashModel.getAmount());
        holder.refer_cash.setText(refercashModel.getRefercash());
        holder.refer_date.setText(refercashModel.getDate());
        holder.refer_time.setText(getTime(refercashModel.getTime()));
    }

    /**
     * Parses "HH:mm" and formats it as "hh:mm a", so "14:05" becomes "02:05 PM", with the AM/PM
     * marker taken from the default locale. Parsing stops at the end of the pattern, so "14:05:30"
     * also gives "02:05 PM". Any parse failure, including null, returns the input unchanged.
     */
    private String getTime(String time) {
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        final SimpleDateFormat sdfs = new SimpleDateFormat("hh:mm a");
        try {
            return sdfs.format(sdf.parse(time));
        } catch (final Exception e) {
            e.printStackTrace();
            return time;
        }
    }

    @Override
    public int getItemCount() {
        return refercashModelList.size();
    }
}
