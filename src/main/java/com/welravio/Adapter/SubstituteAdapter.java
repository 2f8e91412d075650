/*
 * Lists substitute products in a RecyclerView and compares each substitute's per-unit price with
 * that of the product being viewed. The constructor receives the viewed product's rate and packing
 * text. onBindViewHolder divides each price by the number in the first two characters of the
 * packing, then labels the substitute as cheaper or costlier by a percentage. Tapping a row
 * replaces the fragment in R.id.frame with SaleProductActivity for that substitute's itemId and
 * adds the change to the back stack. The row count comes from the len argument, not from the list.
 */
package com.welravio.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.welravio.R;
import com.welravio.SaleProductActivity;
import com.welravio.model.ProductList;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.text.WordUtils;

public class SubstituteAdapter extends RecyclerView.Adapter<SubstituteAdapter.MyViewHolder> {
    /**
     * Overwritten on every bind that reaches the price comparison, with the parsed value of rate.
     */
    Double rate1;
    /**
     * Returned by getItemCount, so onBindViewHolder calls get(position) for positions 0 to len-1;
     * len must not exceed the list size.
     */
    private final int len;
    private List<ProductList> substituteModelList;
    FragmentManager fragmentManager;
    /**
     * The viewed product's rate as text; Double.parseDouble throws NumberFormatException if it is
     * not numeric.
     */
    String rate;
    /**
     * Packing text of the viewed product, whose first two characters must parse as a number, for
     * example "10 tablets" gives 10.
     */
    String packing_type;

    private Context mContext;

    /**
     * Looks up every row widget once per inflated row, so rebinding a recycled row does not call
     * findViewById again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView product_name, mrp_rate, you_pay_rate;
        public ImageView image;
        TextView sellPrice, mrp, off, medicineName, quantity, brandName,cheperDetails;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.sub_product_image);
            product_name = (TextView) view.findViewById(R.id.sub_product_name);
            mrp_rate = (TextView) view.findViewById(R.id.sub_product_mrp_rate);
            you_pay_rate = (TextView) view.findViewById(R.id.sub_product_pay_rate);
            sellPrice = (TextView) view.findViewById(R.id.sellPrice);
            mrp = (TextView) view.findViewById(R.id.mrp);
            off = (TextView) view.findViewById(R.id.off);
            medicineName = (TextView) view.findViewById(R.id.medicineName);
            quantity = (TextView) view.findViewById(R.id.quantity);
            cheperDetails = (TextView) view.findViewById(R.id.cheperDetails);
            brandName = (TextView) view.findViewById(R.id.brandName);

        }
    }


    /**
     * fragmentManager is used only to navigate when a row is tapped; rate and packing_type feed
     * the per-unit comparison.
     */
    public SubstituteAdapter(List<ProductList> substituteModelList, Context mContext, FragmentManager activity, String rate, String packing_type, int len, int login) {
        this.substituteModelList = substituteModelList;
        this.mContext = mContext;
        this.fragmentManager = activity;
        this.rate = rate;
        this.packing_type = packing_type;
        this.len = len;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.substitute_item_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ProductList substituteModel = substituteModelList.get(position);

        // The listener is set again on every bind and captures this position's model, so a
        // recycled row opens the product it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("itemId", substituteModel.getItemId());
                Fragment frag = new SaleProductActivity();
                frag.setArguments(bundle);
                final FragmentTransaction ft = fragmentManager.beginTransaction();
                // Because the transaction goes on the back stack, pressing Back returns from the
                // product screen to this list.
                ft.replace(R.id.frame, frag).addToBackStack(null);
                ft.commit();


            }
        });

        // Upper-casing and then capitalizeFully gives title case: "paracetamol tab" becomes
        // "PARACETAMOL TAB" and then "Paracetamol Tab".
        holder.medicineName.setText(WordUtils.capitalizeFully(substituteModel.getItemName().toUpperCase()));
        holder.quantity.setText("pack of " + WordUtils.capitalizeFully(substituteModel.getPacking()));
        holder.brandName.setText("by " + WordUtils.capitalizeFully(substituteModel.getBrand()));
        holder.sellPrice.setText(WordUtils.capitalizeFully(substituteModel.getOfferamount()));
        // OR-ing keeps the existing paint flags and adds strike-through, so the MRP shows crossed
        // out.
        holder.mrp.setPaintFlags(holder.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.mrp.setText(WordUtils.capitalizeFully(substituteModel.getItemActualPrice()));
        holder.off.setText(WordUtils.capitalizeFully(substituteModel.getOffer()) + "off");
        // Only the exact string "0" means no price is known; in that case the per-unit comparison,
        // and all parsing of rate and packing, is skipped.
        if (substituteModel.getItemActualPrice().equals("0")) {
            holder.cheperDetails.setText("  N/A");
        } else {
            System.out.println("rate"+ rate);
            rate1 = Double.parseDouble(rate);
            System.out.println("profduyc price");
            System.out.println(rate1);
            // price per unit, taking the leading two characters of the packing as the unit count
            Double unitPrice = rate1 / Double.valueOf(packing_type.substring(0, 2));
            // The substitute's unit price uses its offer amount, not its MRP, divided by the first
            // two characters of its own packing.
            Double substituteUnitPrice = Double.valueOf(substituteModel.getOfferamount()) / Double.valueOf(substituteModel.getPacking().substring(0, 2));
            // Worked example: rate "120" with packing "10 tablets" gives 12 per unit; an offer of
            // "90" with packing "15 tablets" gives 6; (12-6)/12*100 = 50, so the label is "50%
            // Cheaper". Equal unit prices fall to the else branch and show "0 %  Costlier".
            if (unitPrice > substituteUnitPrice) {
                Double percent = ((unitPrice - substituteUnitPrice) / unitPrice) * 100;
                holder.cheperDetails.setText(new DecimalFormat("##.##").format(percent) + "% Cheaper");
                holder.cheperDetails.setTextColor(mContext.getResources().getColor(R.color.green));
            } else {
                // The costlier percentage is taken relative to the substitute's unit price, so
                // unit prices of 12 against 6 give 50%, not 100%.
                Double percent = ((substituteUnitPrice - unitPrice) / substituteUnitPrice) * 100;
                holder.cheperDetails.setText(new DecimalFormat("##.##").format(percent) + " %  Costlier");
                holder.cheperDetails.setTextColor(mContext.getResources().getColor(R.color.red));
            }
        }
        holder.product_name.setText(WordUtils.capitalizeFully(substituteModel.getItemName().toUpperCase()));
        if (substituteModel.getItemActualPrice().equals("0")) {
            holder.mrp_rate.setText("  N/A");
        } else {
            holder.mrp_rate.setText(" \u20B9" + substituteModel.getItemActualPrice());
        }
        // "#.##" keeps at most two decimals and drops trailing zeros, so "45.50" shows as "45.5"
        // and "45.00" as "45".
        DecimalFormat df = new DecimalFormat("#.##");

        holder.you_pay_rate.setText(" \u20B9" + df.format(Float.valueOf(substituteModel.getOfferamount())));
        holder.you_pay_rate.setTextColor(Color.parseColor("#04be99"));
        // noimagecat is shown until Picasso finishes loading the product image into the row.
        Picasso.with(mContext).load(substituteModel.getProductImage()).placeholder(R.drawable.noimagecat).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // Count taken from the constructor's len argument, not from substituteModelList.size().
        return len;
    }
}
