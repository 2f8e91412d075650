/*
 * Shows the items of one order, one row per index across parallel lists: the capitalised name, an
 * offer label, the quantity, an image loaded by Picasso, and per-unit and total MRP. The per-unit
 * price is derived by dividing the stored price by the quantity, so the price text must be a line
 * total and both values must parse as numbers.
 */
package com.welravio.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welravio.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.commons.text.WordUtils;

public class OrderListViewAdptor extends BaseAdapter {
	private ArrayList<String> itemName;
	private ArrayList<String> itemPrice;
	private ArrayList<String> itemDscPrice;
	private ArrayList<String> itemQuantity;
	private ArrayList<String> itemOffer;
	private ArrayList<String> itemImage;
	private ArrayList<Integer> listFlag;
	private Activity activity;
	/**
	 * Formats with at most two decimals and drops trailing zeros: 12.50 gives "12.5" and 3.456
	 * gives "3.46". The instance is static, so all adapters share it.
	 */
	private static DecimalFormat df2 = new DecimalFormat("#.##");

	public OrderListViewAdptor(Activity activity, ArrayList<String> itemName,ArrayList<String> itemOffer, ArrayList<String> itemPrice,ArrayList<String> itemDscPrice, ArrayList<String> itemQuantity,ArrayList<String> itemImage) {
		this.itemName = itemName;
		this.itemOffer = itemOffer;
		this.itemPrice = itemPrice;
		this.itemDscPrice = itemDscPrice;
		this.itemQuantity = itemQuantity;
		this.itemImage = itemImage;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		
		return itemName.size();
	}

	@Override
	public String getItem(int position) {
		
		return itemName.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		ViewHolder holder;
		LayoutInflater inflater = activity.getLayoutInflater();
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.orderviewlistdetail, null);
			holder.txtViewTitle = (TextView) view.findViewById(R.id.medicideName);
			holder.txtViewOffer = (TextView) view.findViewById(R.id.medicideOffer);
			holder.quntity = (TextView) view.findViewById(R.id.quantity);
			holder.imgViewFlag = (ImageView) view.findViewById(R.id.imgView);
			holder.textViewPrice = (TextView) view.findViewById(R.id.Price);
			holder.textViewDscPrice = (TextView) view.findViewById(R.id.dscPrice);
			view.setTag(holder);
		} else {

			holder = (ViewHolder) view.getTag();
		}
		// Uppercasing first and then capitalizeFully lowercases all but each word's first letter:
		// "paracetamol TAB" becomes "Paracetamol Tab".
		holder.txtViewTitle.setText(WordUtils.capitalizeFully(itemName.get(position).toUpperCase()));
		// An empty offer or "0" shows "( No offer Available )"; "10%" shows "( 10% discount )".
		holder.txtViewOffer.setText(!itemOffer.get(position).isEmpty() && !itemOffer.get(position).equals("0") ? "( "+itemOffer.get(position)+" discount )" : "( No offer Available )");

		holder.quntity.setText("Quantity : " +itemQuantity.get(position));
		// The placeholder drawable is shown until the image loads, or if it never does.
		Picasso.with(activity).load(itemImage.get(position)).placeholder(R.drawable.noimagecat)
				.into(holder.imgViewFlag);
		Double MRP_per_unit=0.00,MRP_Total=0.00;
		Double per_product_price=Double.valueOf(itemPrice.get(position));
		Double per_product_quantity=Double.valueOf(itemQuantity.get(position));
		// For price "150" and quantity "3", the per-unit price is 50 and the total is 3 × 50 =
		// 150. Because these are doubles, quantity "0" gives Infinity or NaN instead of throwing,
		// while text that is not a number throws NumberFormatException.
		MRP_per_unit=per_product_price/per_product_quantity;
		MRP_Total=per_product_quantity*MRP_per_unit;
		if (itemPrice.get(position).equals(itemDscPrice.get(position)))
		{
			holder.textViewPrice.setText("MRP Per Unit : ₹ "+df2.format(MRP_per_unit));
			holder.textViewDscPrice.setText("MRP Total : ₹ "+df2.format(MRP_Total));
		}
		else {
			// With BufferType.SPANNABLE, the TextView stores the text as a Spannable, so spans can
			// be attached to it later.
			holder.textViewPrice.setText("MRP Per Unit : ₹ "+df2.format(MRP_per_unit), TextView.BufferType.SPANNABLE);
			holder.textViewDscPrice.setText("MRP Total : ₹ "+df2.format(MRP_Total));
			double P = Double.parseDouble(itemPrice.get(position));
			double dscp= Double.parseDouble(itemDscPrice.get(position));
		}
		return view;
	}


	public static class ViewHolder {
		public TextView txtViewTitle,txtViewOffer;
		public ImageView imgViewFlag;
		public TextView txtViewQuantity;
		public TextView textViewSave;
		public TextView textViewPrice,textViewDscPrice;
		TextView quntity;
	}
}
