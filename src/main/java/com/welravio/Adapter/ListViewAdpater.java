/*
 * Shows a shopping cart as a list in which each row displays a product's name, image, quantity
 * field and prices, read by position from parallel lists. The delete button asks for confirmation
 * and then runs AsynDataClass4, which posts the row's slug to delete_value_cart. If the server
 * confirms, AsynDataClass5 asks cart_value_check whether anything is left and opens MainActivity
 * with index "5" or "0". When a quantity field loses focus with a value that differs from the
 * product list, AsynDataClass6 posts it to cart_update. The tasks read the adapter fields emailId,
 * imeino, slugName and updateQty, which the listeners set just before calling execute.
 */
package com.welravio.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.welravio.Common.GlobalVariables;
import com.welravio.MainActivity;
import com.welravio.R;
import com.welravio.model.ProductList;
import com.squareup.picasso.Picasso;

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
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewAdpater extends BaseAdapter {
    /**
     * Parallel per-row lists indexed by list position; getCount uses only itemName, so the others
     * must be at least as long. The quantity watchers write edited values back into itemQuantity.
     */
    private ArrayList<String> itemName,itemPrice,itemDscPrice,itemQuantity,itemImage;
    /**
     * Cart products in the same order as the row lists; listeners walk it by index to find a row's
     * slug name and its stored quantity.
     */
    List<ProductList> pList;
    private Activity activity;
    private ArrayList<Integer> listFlag;
    /**
     * Scratch slot shared by the three parse methods, each of which resets it to null before
     * parsing.
     */
    JSONArray jsonArray;
    /**
     * Request state shared by the listeners and the three tasks; a task sends whatever these hold
     * when it builds its URL, and imeino stays empty unless getView saw an empty email.
     */
    String emailId="",imeino="",slugName="",updateQty="0";

    /**
     * Keeps the caller's list references, so quantity edits made through the watchers are visible
     * in the caller's itemQuantity list as well.
     */
    public ListViewAdpater(Activity activity, ArrayList<String> itemName, ArrayList<String> itemPrice,
                           ArrayList<String> itemDscPrice, ArrayList<String> itemQuantity, List<ProductList> listcart,
                           ArrayList<String> itemImage) {
        this.itemName = itemName;
        this.itemPrice = itemPrice;
        this.itemDscPrice = itemDscPrice;
        this.itemQuantity = itemQuantity;
        this.itemImage = itemImage;
        this.pList = listcart;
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
        // Every row reports id 0; rows are identified by position only.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // The email is re-read from the application object on every row bind; when it is empty,
        // the telephony device id becomes the imei parameter that identifies the cart.
        emailId= ((GlobalVariables) activity.getApplication()).getEmailid();
        if(emailId.equals("")){
            TelephonyManager telephonyManager = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
            imeino = telephonyManager.getDeviceId();
        }
        ViewHolder holder;
        // A fresh row inflates the layout, caches its views in a holder and tags the delete button
        // with the position it was created for; a recycled row reuses that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cartlistview, null);
            holder.txtViewTitle=(TextView) convertView.findViewById(R.id.medicideName);
            holder.quntity=(EditText) convertView.findViewById(R.id.quantity);
            holder.quntity.setText(itemQuantity.get(position));
            holder.imgViewFlag = (ImageView) convertView.findViewById(R.id.imageView5);
            holder.textViewPrice = (TextView) convertView.findViewById(R.id.Price);
            holder.textViewDscPrice = (TextView) convertView.findViewById(R.id.dscPrice);
            holder.textViewSave = (TextView) convertView.findViewById(R.id.saveRs);
            holder.deleteBtton=(Button) convertView.findViewById(R.id.deleteBtn);
            holder.deleteBtton.setTag(position);
            convertView.setTag(holder);
        }
        else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            holder= (ViewHolder) convertView.getTag();
            // the id first: the quantity watchers already on the row write to the index it holds
            holder.quntity.setId(position);
            holder.quntity.setText(itemQuantity.get(position));
        }
        final ViewHolder rowHolder = holder;
        // Names are always shown in upper case.
        rowHolder.txtViewTitle.setText(itemName.get(position).toUpperCase());
        rowHolder.quntity.setTag(position);
        // Picasso loads the image asynchronously and shows the noimagecat drawable until it
        // arrives.
        Picasso.with(activity)
                .load(itemImage.get(position))
                .placeholder(R.drawable.noimagecat)
                .into(rowHolder.imgViewFlag);
        // Equal price strings mean there is no discount, so only the plain price is shown and the
        // discount and saving views are blanked, which also clears text left by a recycled row.
        if(itemPrice.get(position).equals(itemDscPrice.get(position))){
            rowHolder.textViewPrice.setText("Rs -: "+itemPrice.get(position).toUpperCase());
            rowHolder.textViewDscPrice.setText("");
            rowHolder.textViewSave.setText("");
        }else {
            // SPANNABLE buffer type is needed so getText can be cast to Spannable and given a
            // span.
            rowHolder.textViewPrice.setText("Rs -: "+itemPrice.get(position).toUpperCase(), TextView.BufferType.SPANNABLE);
            Spannable spannable = (Spannable)rowHolder.textViewPrice.getText();
            StrikethroughSpan strikethroughSpan =new StrikethroughSpan();
            // Index 6 is the length of the "Rs -: " prefix, so only the number is struck through;
            // for "Rs -: 120" the span covers characters 6 to 9, which is "120".
            spannable.setSpan(strikethroughSpan,6,rowHolder.textViewPrice.getText().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rowHolder.textViewDscPrice.setText(itemDscPrice.get(position).toUpperCase());
            // Both strings must parse as numbers in this branch; for a price of "120" and a
            // discounted price of "100" the saving is 20.0 and the row shows "Save Rs -:20.0".
            double costPrice=Double.parseDouble(itemPrice.get(position));
            double wholeSalePrice=Double.parseDouble(itemDscPrice.get(position));
            double myCalculation=costPrice-wholeSalePrice;
            rowHolder.textViewSave.setText("Save Rs -:"+myCalculation);
        }

        // touching outside the focused quantity field clears its focus and hides the keyboard
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only the initial press is checked, and the press must land outside the field's
                // on-screen rectangle; raw coordinates are used because getGlobalVisibleRect
                // reports screen-relative bounds.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if(rowHolder.quntity.isFocused()){
                        Rect outR = new Rect();
                        rowHolder.quntity.getGlobalVisibleRect(outR);
                        if(!outR.contains((int)event.getRawX(), (int)event.getRawY())){
                            rowHolder.quntity.clearFocus();
                            InputMethodManager imm = (InputMethodManager)view.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so normal row handling continues.
                return false;
            }
        });

        // The tag is the position the row was first created for; the click handler below uses the
        // current position instead.
        final int textPosition=(Integer) holder.deleteBtton.getTag();
        holder.deleteBtton.setId(textPosition);  // mark button with index
        holder.deleteBtton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                // Counts through pList to find the product at this row's position; if position is
                // past the end, slugName keeps whatever value it last held.
                int positionAdd=0;

                for(ProductList slugProduct:pList){
                    if(positionAdd==position){
                        slugName=slugProduct.getSlugName();
                    }
                    positionAdd++;
                }
                // Cancel just closes the dialog; confirm starts the delete task, which reads
                // slugName while building its URL, so the slug chosen by this click is the one
                // sent.
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are You Sure Delete Your Item ?")
                        .setContentText("Won't be able to recover this file!")
                        .setCancelText("No,cancel !")
                        .setConfirmText("Yes,delete it!")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                new  AsynDataClass4().execute();
                                sDialog.dismiss();
                            }
                        })
                        .show();

            }
        });

        // The id is what the watchers and focus listener read, so it must be the current position
        // before any text change fires.
        int textPosition2 = (Integer) rowHolder.quntity.getTag();
        rowHolder.quntity.setId(textPosition2);   // mark text view with marker index
        // Each bind adds another watcher to the same field; all of them read the field's current
        // id, so every one writes to the row being shown.
        rowHolder.quntity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int markerIndex = rowHolder.quntity.getId();
                EditText editText = rowHolder.quntity;
                // An emptied field records "1" in itemQuantity while the field itself stays blank;
                // for example, deleting "3" stores "1".
                if(editText.getText().toString().length()>0){
                    itemQuantity.set(markerIndex, editText.getText().toString());

                }else{
                    itemQuantity.set(markerIndex,"1");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Setting this listener replaces the one from the previous bind, so only one focus handler
        // per field exists.
        rowHolder.quntity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus==false){
                    // Reads the quantity from itemQuantity rather than from the field; the
                    // watchers have already copied the text there.
                    int indexNo = rowHolder.quntity.getId();
                    updateQty=itemQuantity.get(indexNo);
                    String quntityCheck="0";
                    int positionAdd=0;
                    // Looks up the slug and the server-side quantity of the product at the field's
                    // index, leaving both unchanged if the index is past the end.
                    for(ProductList slugProduct:pList){
                        if(positionAdd==indexNo){
                            slugName=slugProduct.getSlugName();
                            quntityCheck=slugProduct.getQuantity();

                        }
                        positionAdd++;
                    }
                    if (updateQty.equals(0)&&updateQty.length()<=0) {
                        Toast toast = Toast.makeText(activity, "Please enter Quntity", Toast.LENGTH_SHORT);
                        toast.show();
                    }else {
                        // Plain string comparison: stored "2" and typed "2" send nothing, while
                        // "3", or even "02", starts the update task.
                        if(updateQty.equals(quntityCheck)){

                        }else {
                            new  AsynDataClass6().execute();
                        }

                    }
                }
            }
        });
        return convertView;
    }
    /**
     * Caches one row's views so recycled rows skip findViewById.
     */
    public static class ViewHolder{
        EditText quntity;
        public TextView txtViewTitle;
        public TextView txtViewQuantity,textViewPrice,textViewDscPrice,textViewSave;
        public ImageView imgViewFlag;
        Button deleteBtton;
    }

    /**
     * Removes the selected product from the server-side cart, then starts the cart check if the
     * server replies "value deleted".
     */
    private class  AsynDataClass4 extends AsyncTask<String, Void, String> {

        /**
         * Appends "?" unless already present, then the form-encoded parameters, giving base +
         * "?email_id_del=…&slug_name_del=…&imei=…".
         */
        protected String addLocationToUrl(String url){
            if(!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            String paramString1 = "";
            params.add(new BasicNameValuePair("email_id_del", emailId));
            params.add(new BasicNameValuePair("slug_name_del", slugName));
            params.add(new BasicNameValuePair("imei", imeino));


            paramString1 = URLEncodedUtils.format(params, "utf-8");
            url += paramString1;
            return url;
        }
        @Override
        protected String doInBackground(String... params) {
            // The parameters travel in the query string of a POST with no body. On a protocol or
            // IO error the result stays "", which the parser turns into null and the user sees the
            // error toast.
            String urlString = activity.getString(R.string.url)+"delete_value_cart";
            String myUrl = addLocationToUrl(urlString);
            String result="";
            System.out.print(myUrl);
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post = new HttpPost(myUrl);
            HttpResponse response = null;
            try {
                response = client.execute(post);
                result = inputStreamToString(response.getEntity().getContent()).toString();
                System.out.print(result);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            // A null parse shows a toast and stops; any reply other than "value deleted" shows
            // nothing; a success dialog's OK starts the cart check.
            ProductList pList1=returnParsedJsonObjectDelete(result);
            if (pList1 == null) {
                Toast.makeText(activity, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                return;
            }
            String delValue=pList1.getItemName();
            if(delValue.equals("value deleted")){
                new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Delete Value")
                        .setContentText("Item Deleted In Your cart.")
                        .setConfirmText("Ok")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                new  AsynDataClass5().execute();
                                sDialog.dismiss();
                            }
                        })
                        .show();
            }




        }
        /**
         * Builds a non-cancelable dialog with the given title and message; its OK button starts
         * the cart check.
         */
        public void showAlertDialog(Context context, String title, String message, Boolean status) {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();

            // Setting Dialog Title
            alertDialog.setTitle(title);

            // Setting Dialog Message
            alertDialog.setMessage(message);

            // Setting OK Button
            alertDialog.setCancelable(false);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new  AsynDataClass5().execute();
                }
            });

            // Showing Alert Message
            alertDialog.show();
        }


        /**
         * Joins every line of the body without separators; an IOException partway through returns
         * the text read so far.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = br.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }
    }

    /**
     * Expects {"delete_value":[{"delete":"…"}]} and returns a ProductList whose item name carries
     * the "delete" text. Returns null for text that is not a JSON object, a missing array, or an
     * empty array, because getJSONObject(0) throws before the object is made.
     */
    private ProductList returnParsedJsonObjectDelete(String result){
        System.out.print("new object "+result);
        JSONObject resultObject = null;
        ProductList pList = null;
        jsonArray = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("delete_value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) return null;

        try {
            JSONObject jsonObject=jsonArray.getJSONObject(0);
            pList=new ProductList();
            pList.setItemName(jsonObject.getString("delete"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pList;    }
    /**
     * Asks the server whether the cart still holds items, sending the email as cart_id along with
     * the imei, then opens MainActivity accordingly.
     */
    private class  AsynDataClass5 extends AsyncTask<String, Void, String> {

        protected String addLocationToUrl(String url){
            if(!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            String paramString1 = "";
            params.add(new BasicNameValuePair("cart_id", emailId));
            params.add(new BasicNameValuePair("imei", imeino));


            paramString1 = URLEncodedUtils.format(params, "utf-8");
            url += paramString1;
            return url;
        }
        @Override
        protected String doInBackground(String... params) {
            String urlString = activity.getString(R.string.url)+"cart_value_check";
            String myUrl = addLocationToUrl(urlString);
            String result="";
            System.out.print(myUrl);
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post = new HttpPost(myUrl);
            HttpResponse response = null;
            try {
                response = client.execute(post);
                result = inputStreamToString(response.getEntity().getContent()).toString();
                System.out.print(result);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * "cart present" opens MainActivity with index "5" and finishes this activity; any other
         * reply shows an empty-cart dialog whose OK opens index "0". A null parse only shows a
         * toast.
         */
        @Override
        protected void onPostExecute(String result) {
            ProductList pList1=returnParsedJsonObjectCartCheck(result);
            if (pList1 == null) {
                Toast.makeText(activity, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                return;
            }
            String delValue=pList1.getItemName();
            if(delValue.equals("cart present")){
                Intent myIntent = new Intent(activity, MainActivity.class);
                myIntent.putExtra("email", emailId);
                myIntent.putExtra("index", "5");
                activity.startActivity(myIntent);
                activity.finish();
            }
            else{
                new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...Cart Empty")
                        .setContentText("No Item In Your Cart")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent myIntent = new Intent(activity, MainActivity.class);
                                myIntent.putExtra("email", emailId);
                                myIntent.putExtra("index", "0");
                                activity.startActivity(myIntent);
                                activity.finish();
                                sweetAlertDialog.dismiss();
                            }
                        })
                        .show();
            }

        }

        /**
         * Non-cancelable dialog whose OK opens MainActivity with index "0" without finishing the
         * current activity.
         */
        public void showAlertDialog1(Context context, String title, String message, Boolean status) {
            AlertDialog alertDialog = new AlertDialog.Builder(context).create();

            // Setting Dialog Title
            alertDialog.setTitle(title);

            // Setting Dialog Message
            alertDialog.setMessage(message);

            // Setting OK Button
            alertDialog.setCancelable(false);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent myIntent = new Intent(activity, MainActivity.class);
                    myIntent.putExtra("email", emailId);
                    myIntent.putExtra("index", "0");
                    activity.startActivity(myIntent);
                }
            });

            // Showing Alert Message
            alertDialog.show();
        }


        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = br.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }
    }

    /**
     * Same shape as the delete parser, reading cart_check_value[0].cart_value; it returns null for
     * unparseable text, a missing array or an empty array.
     */
    private ProductList returnParsedJsonObjectCartCheck(String result){
        JSONObject resultObject = null;
        ProductList pList = null;
        jsonArray = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("cart_check_value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) return null;

        try {
            JSONObject jsonObject=jsonArray.getJSONObject(0);
            pList=new ProductList();
            pList.setItemName(jsonObject.getString("cart_value"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pList;    }
    /**
     * Posts the new quantity for the product chosen by the focus listener, using the slugName and
     * updateQty values it set just before execute.
     */
    private class  AsynDataClass6 extends AsyncTask<String, Void, String> {

        protected String addLocationToUrl(String url){
            if(!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            String paramString1 = "";
            params.add(new BasicNameValuePair("update_slug_name", slugName));
            params.add(new BasicNameValuePair("user_email", emailId));
            params.add(new BasicNameValuePair("update_qty", updateQty));
            params.add(new BasicNameValuePair("imei", imeino));


            paramString1 = URLEncodedUtils.format(params, "utf-8");
            url += paramString1;
            return url;
        }
        @Override
        protected String doInBackground(String... params) {
            String urlString = activity.getString(R.string.url)+"cart_update";
            String myUrl = addLocationToUrl(urlString);
            String result="";
            System.out.print(myUrl);
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post = new HttpPost(myUrl);
            HttpResponse response = null;
            try {
                response = client.execute(post);
                result = inputStreamToString(response.getEntity().getContent()).toString();
                System.out.print(result);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * A null parse becomes "", so every failure falls through to the "cart not update" toast;
         * only "cart updated" opens MainActivity with index "5" and finishes this activity.
         */
        @Override
        protected void onPostExecute(String result) {
            ProductList pList12=returnParsedJsonObjectUpdate(result);
            String delValue=pList12 == null ? "" : pList12.getItemName();
            if(delValue.equals("cart updated")){
                Intent myIntent = new Intent(activity, MainActivity.class);
                myIntent.putExtra("email", emailId);
                myIntent.putExtra("index", "5");
                activity.startActivity(myIntent);
                activity.finish();
            }else{
                Toast toast = Toast.makeText(activity, "cart not update", Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        /**
         * Same line reader as the other tasks: lines are concatenated without separators and an
         * IOException returns the partial text.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = br.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }
    }


    /**
     * Reads cart_update[0].cart_update_entry; it returns null for unparseable text, a missing
     * array or an empty array.
     */
    private ProductList returnParsedJsonObjectUpdate(String result){
        System.out.print("new object "+result);
        JSONObject resultObject = null;
        ProductList pList = null;
        jsonArray = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("cart_update");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray == null) return null;

        try {
            JSONObject jsonObject=jsonArray.getJSONObject(0);
            pList=new ProductList();
            pList.setItemName(jsonObject.getString("cart_update_entry"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pList;
    }

}
