/*
 * Shows one list row per entry, either as a placed order or as a stored prescription, depending on
 * list_type. Rows are built from parallel lists that share indices: itemName, itemPrice,
 * itemQuantity and Prescription_id. In prescription mode, a delete icon opens a confirm dialog.
 * Yes stores the row's id in prescription_id and starts AsynDataClass2, which posts the id to the
 * server on a worker thread. Back on the main thread, a reply whose last "error" is "0" removes
 * that row from the caller's own lists (the constructor keeps references, not copies) and
 * refreshes the view.
 */
package com.welravio.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.welravio.R;
import com.welravio.model.ProductList;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.BasicHttpParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListViewAdpter extends BaseAdapter {
	/**
	 * Order number in "my_orders" mode; its size is the row count, so the other parallel lists
	 * must be at least this long.
	 */
	private ArrayList<String> itemName;
	/**
	 * Holds each row's date as "yyyy-MM-dd" text, not a price; getView reformats it.
	 */
	private ArrayList<String> itemPrice;
	private ArrayList<String> itemDscPrice;
	/**
	 * Holds each row's status word, not a quantity; getView turns it into the status label.
	 */
	private ArrayList<String> itemQuantity;
	/**
	 * Server ids parallel to itemName; the delete flow reads from it and removes from it.
	 */
	private ArrayList<String> Prescription_id;
	 List<ProductList> list;
    /**
     * Taken from the most recently inflated row, so the delete task shows and hides that row's
     * spinner, not necessarily the tapped row's.
     */
    ProgressBar progressBar;
	private ArrayList<Integer> listFlag;
	private Activity activity;
	/**
	 * Id of the delete in progress; set on confirm and read by addLocationToUrl when the task
	 * builds its URL.
	 */
	String prescription_id="";
	/**
	 * "my_orders" (case-insensitive) selects order mode; any other value selects prescription
	 * mode.
	 */
	String list_type;
	JSONArray jsonArray,jsonArray1=null;
	ProgressDialog progressDialog;
	public OrderListViewAdpter(Activity activity,ArrayList<String> itemName, ArrayList<String> itemPrice,ArrayList<String> itemDscPrice, ArrayList<String> itemQuantity,String list_type, ArrayList<String> Prescription_id) {
		this.itemName = itemName;
		this.itemPrice = itemPrice;
		this.itemDscPrice = itemDscPrice;
		this.itemQuantity = itemQuantity;
		this.activity = activity;
		this.list_type=list_type;
		this.Prescription_id=Prescription_id;
	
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

		LayoutInflater inflater = activity.getLayoutInflater();
		ViewHolder holder;
				// Views are inflated and looked up only when there is no recycled row; a recycled
				// row reuses the holder stored in its tag.
				if (view == null) {
					holder = new ViewHolder();
					view = inflater.inflate(R.layout.orderlistview, null);
					progressBar = (ProgressBar) view.findViewById(R.id.progressBar_cyclic);
					holder.prescription_date_text = (TextView) view.findViewById(R.id.prescription_date);
					holder.prescription_type_text = (TextView) view.findViewById(R.id.prescription_type);
					holder.s_no = (TextView) view.findViewById(R.id.order_s_no_);
					holder.txtViewTitle = (TextView) view.findViewById(R.id.productstatus);
					holder.order_no_text = (TextView) view.findViewById(R.id.order_l);
					holder.order_no = (TextView) view.findViewById(R.id.order_no);
					holder.Order_placed_date = (TextView) view.findViewById(R.id.placedDate);
					holder.delete_text = (TextView) view.findViewById(R.id.delete_text);
					holder.delete_prescription = (ImageView) view.findViewById(R.id.delete_store_prescription);
					view.setTag(holder);
		        } else {

		            holder = (ViewHolder) view.getTag();
		        }
				// The serial number is 1-based: position 0 shows "1".
				int x =position+1;
				holder.s_no.setText(""+x);
				// Every bind sets visibility and labels for both modes, because a recycled row may
				// come from either layout state.
				if(list_type.equalsIgnoreCase("my_orders")){
					holder.order_no.setVisibility(View.VISIBLE);
					holder.order_no_text.setVisibility(View.VISIBLE);
					holder.prescription_date_text.setText("Order Placed Date");
					holder.prescription_type_text.setText("Status");
					// An order name "ab12" is shown as "#AB12".
					holder.order_no.setText("#"+itemName.get(position).toUpperCase());
					holder.delete_prescription.setVisibility(View.GONE);
					holder.delete_text.setVisibility(View.GONE);

				}
				else {
					holder.order_no.setVisibility(View.GONE);
					holder.order_no_text.setVisibility(View.GONE);
					holder.prescription_date_text.setText("Prescription Date");
					holder.prescription_type_text.setText("Type");
					holder.delete_prescription.setVisibility(View.VISIBLE);
					holder.delete_text.setVisibility(View.VISIBLE);
				}

				// The listener is set again on each bind so it captures this row's position; in
				// order mode the icon is hidden but still has a listener.
				holder.delete_prescription.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {

						final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
						sweetAlertDialog.setTitleText("Do You Want ");
						sweetAlertDialog.setContentText("Delete This Prescripiton");
						sweetAlertDialog.setCanceledOnTouchOutside(false);
						System.out.println("PrescriptionID--->  "+ Prescription_id.get(position));

						sweetAlertDialog.setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {

								// The id is copied only when Yes is pressed, so the task built on
								// the next line reads it when it is created.
								prescription_id=Prescription_id.get(position);
								AsynDataClass2 asynTask2=	new AsynDataClass2();
								asynTask2.execute();
								sweetAlertDialog.dismissWithAnimation();
							}
						});

						sweetAlertDialog.setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismissWithAnimation();
							}
						});

						sweetAlertDialog.show();
					}
				});
				// Uppercases the first letter, so the status must be at least one character long.
				// For example, "confirm" becomes "Confirm" and shows "Confirmed", "return" shows
				// "Returned", and "pending" shows "Pending".
				String temp = itemQuantity.get(position).substring(0, 1).toUpperCase() + itemQuantity.get(position).substring(1);
			if(temp.compareTo("Confirm")==0){
				holder.txtViewTitle.setText("Confirmed");}
			else if(temp.compareTo("Return")==0){
				holder.txtViewTitle.setText("Returned");}
			else{
				holder.txtViewTitle.setText(temp);
			}


				// The stored "yyyy-MM-dd" text is shown as "MMM dd, yyyy", with an abbreviated
				// month name. A parse failure only prints its stack trace, leaving date null.
				String  Start_date = itemPrice.get(position);
				Date date = null;
				SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");

				try {
					date = sourceFormat.parse(Start_date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
        SimpleDateFormat targetFormat = new SimpleDateFormat("MMM dd, yyyy");
        String formattedDate = targetFormat.format(date);
				holder.Order_placed_date.setText(""+formattedDate);
		return view;
	}

    /**
     * Caches a row's child views in the row's tag so findViewById runs once per inflated row.
     */
    public static class ViewHolder {
        public TextView txtViewTitle,prescription_date_text,prescription_type_text,s_no,order_no,order_no_text,Order_placed_date;
        public ImageView imgViewFlag,delete_prescription;
        public TextView txtViewQuantity;
        public TextView textViewSave;
        public TextView clrbtn;
        public TextView delete_text;
        EditText quntity;
    }
	/**
	 * Turns the server reply into error/msg pairs read from "prescription-msg". A missing key
	 * or a reply that is not JSON gives an empty list. An entry lacking "error" or "msg" is skipped.
	 */
	private List<ProductList> returnParsedJsonObject(String result){
		List<ProductList> TaskList = new ArrayList<ProductList>();;
		// Reset before parsing, so that if this reply fails to parse, the loop does not walk an
		// array left over from an earlier reply.
		jsonArray = null;
		try {
			JSONObject jsonResponse = new JSONObject(result);
			jsonArray = jsonResponse.optJSONArray("prescription-msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The null check also covers a missing "prescription-msg" key, since optJSONArray returns
		// null then.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject jsonObject = null;
			try {
				jsonObject = jsonArray.getJSONObject(0);
				ProductList task = new ProductList();

				task.setError(jsonObject.getString("error"));
				task.setMsg(jsonObject.getString("msg"));
				TaskList.add(task);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return TaskList;
	}
	/**
	 * Runs one delete request; a new instance is made per confirm, because an AsyncTask can be
	 * executed only once.
	 */
	private class AsynDataClass2 extends AsyncTask<String, Void, String> {
		// The id this delete is for, kept apart from the field a later delete overwrites.
		final String deleted_id = prescription_id;
		@Override
		protected String doInBackground(String... params) {

			// The endpoint is the base URL from the string resources plus "prescriptionDelete".
			// The id travels in the query string, and the POST has no body.
			String paramUrl = activity.getString(R.string.url)+"prescriptionDelete";
			paramUrl= addLocationToUrl(paramUrl);
			HttpClient client = new DefaultHttpClient(new BasicHttpParams());
			HttpPost post = new HttpPost(paramUrl);
			HttpResponse response = null;
			// If the request fails, the empty string is returned. The parser then yields no
			// entries, so Error_Response stays "" and the failure dialog appears.
			String result= "";
			Log.d("PrescriptionURL",paramUrl);
			try {
				response = client.execute(post);
				HttpEntity entity = response.getEntity();
				InputStream stream = entity.getContent();
				result = inputStreamToString(stream).toString();
				System.out.println("Returned Json object hello "+result);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}
		/**
		 * Adds "?" if missing, then the encoded pre_id pair. For example, "…/prescriptionDelete"
		 * with id 17 becomes "…/prescriptionDelete?pre_id=17", and a space in an id would be sent
		 * as "+".
		 */
		protected String addLocationToUrl(String url){
			if(!url.endsWith("?"))
				url += "?";

			List<NameValuePair> params = new LinkedList<>();

			params.add(new BasicNameValuePair("pre_id", prescription_id));

			String paramString = URLEncodedUtils.format(params, "utf-8");
			url += paramString;
			return url;
		}
		@Override

		protected void onPreExecute() {
			progressDialog=new ProgressDialog(activity);
			progressDialog.setTitle("Deleting...");
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
            // Raises the shared spinner above its siblings before showing it.
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);


		}
		@Override
		protected void onPostExecute(String result) {
			list = returnParsedJsonObject(result);
			String Error_Response="";
			String Error_Msg="";

			// Only the last entry's error and message remain after the loop.
			for (ProductList task : list) {

				Error_Response=task.getError();
				Error_Msg=task.getMsg();
			}

			// Error code "0" is the success case.
			if (Error_Response.equalsIgnoreCase("0")) {
				// The deleted prescription's row leaves the list.
				int row = Prescription_id.indexOf(deleted_id);
				// The lists are parallel, so they are shrunk at the same index to keep their rows
				// aligned.
				itemName.remove(row);
				itemPrice.remove(row);
				itemQuantity.remove(row);
				Prescription_id.remove(row);
				// Makes the ListView re-query getCount and getView, so the removed row disappears.
				notifyDataSetChanged();

				final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
				sweetAlertDialog.setTitleText("Congratulations");
				sweetAlertDialog.setContentText(Error_Msg);
				sweetAlertDialog.setCanceledOnTouchOutside(false);

				sweetAlertDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						Toast.makeText(activity,"Delete Successfully",Toast.LENGTH_SHORT).show();
						sweetAlertDialog.dismissWithAnimation();

					}
				});
				sweetAlertDialog.show();


			} else {
				final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
				sweetAlertDialog.setTitleText("Failed");
				sweetAlertDialog.setContentText(Error_Msg);
				sweetAlertDialog.setCanceledOnTouchOutside(false);
				sweetAlertDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();
					}
				});
				sweetAlertDialog.show();
			}
			// The spinner is hidden after both the success and failure branches.
			progressBar.setVisibility(View.INVISIBLE);
		}

		/**
		 * readLine strips line breaks, so a multi-line reply is joined into one line; this does
		 * not change the meaning of JSON. A read error keeps whatever was read so far.
		 */
		private StringBuilder inputStreamToString(InputStream stream) {

			StringBuilder builder = new StringBuilder();
			String rLine;
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					stream));
			try {
				while ((rLine = reader.readLine()) != null) {
					builder.append(rLine);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return builder;
		}
	}
}
