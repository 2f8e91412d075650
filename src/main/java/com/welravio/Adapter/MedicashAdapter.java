/*
 * Fills a RecyclerView with medicash transactions, one row per model, showing the order number,
 * amount, balance, date and a 12-hour time. Credit and debit rows prefix amounts with " Rs." and
 * colour them, while other statuses show the raw strings. A tap shows a hint, and a long press
 * shows the transaction's reason in a toast.
 */
package com.welravio.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welravio.R;
import com.welravio.model.MedicashModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class MedicashAdapter extends RecyclerView.Adapter<MedicashAdapter.MyViewHolder> {
    /**
     * Held by reference; the row count always follows the list's current size.
     */
    private List<MedicashModel> medicashModelList;
    Context context;

    public MedicashAdapter(List<MedicashModel> medicashModelList, Context context) {
        this.medicashModelList = medicashModelList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params and leaves adding the view to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.medicash_item_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MedicashModel medicashModel=medicashModelList.get(position);
        holder.order_no.setText(medicashModel.getOrder_no());
        // compareTo equal to zero means an exact, case-sensitive match. Credit uses the primary
        // colour and debit uses red, and both show the absolute amount, so "-50" appears as "
        // Rs.50". The amount must parse as an integer in these two branches.
        if(medicashModel.getStatus().compareTo("credit")==0)
        {
            holder.user_amount_used.setTextColor(context.getResources().getColor(R.color.PrimaryColor));
            holder.user_amount_used.setText(" Rs."+Math.abs(Integer.parseInt(medicashModel.getAmount())));
            holder.current_medicash.setText(" Rs."+medicashModel.getMedicash());
        }
        else if(medicashModel.getStatus().compareTo("debit")==0){
            holder.user_amount_used.setTextColor(Color.RED);
            holder.user_amount_used.setText(" Rs."+Math.abs(Integer.parseInt(medicashModel.getAmount())));
            holder.current_medicash.setText(" Rs."+medicashModel.getMedicash() );
        }
        else{
            holder.user_amount_used.setText(medicashModel.getAmount());
            holder.current_medicash.setText(medicashModel.getMedicash() );
        }
        holder.medicash_date.setText(medicashModel.getDate());
        holder.medicash_time.setText(getTime(medicashModel.getTime()));
         // Returning true consumes the long press, so the tap hint does not also appear.
         holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
             @Override
             public boolean onLongClick(View v) {
                 Toast.makeText(context,""+medicashModel.getReason(),Toast.LENGTH_LONG).show();
                 return true;
             }
         });
         holder.itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Toast.makeText(context,"Long press to see mesaage",Toast.LENGTH_SHORT).show();

             }
         });
    }

    /**
     * Converts 24-hour "HH:mm" into 12-hour form with a marker, so "14:05" becomes "02:05 PM" in
     * an English locale; if parsing fails, the input string is returned unchanged.
     */
    private String getTime(String time_format) {
        String formattedTime=time_format;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
             formattedTime = new SimpleDateFormat("hh:mm a").format(sdf.parse(time_format));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    @Override
    public int getItemCount() {
        return medicashModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView medicash_reason,order_no,medicash_date,medicash_time,
                user_amount_used,current_medicash;


        /**
         * Looks each text view up once per holder so binding only sets text.
         */
        public MyViewHolder(View view) {
            super(view);
            order_no = (TextView)view.findViewById(R.id.user_order_no);
            user_amount_used = (TextView)view.findViewById(R.id.user_amount_used);
            current_medicash= (TextView)view.findViewById(R.id.current_medicash);
            medicash_date = (TextView) view.findViewById(R.id.medicash_date);
            medicash_time = (TextView) view.findViewById(R.id.medicash_time);

        }
    }
}
