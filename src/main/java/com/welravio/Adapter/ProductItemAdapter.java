/*
 * Binds a list of ProductList rows to product cards that show the name, image, struck-through
 * actual price, offer text, pack size and discounted price, and opens a SaleProductActivity
 * fragment with the item id when a card is tapped. The adapter also holds cart helpers: a delete
 * call, a cart check and a quantity update sent through Retrofit's ApiInterface. Two AsyncTask
 * classes post the same cart-check and cart-update queries with a plain HTTP client. Every helper
 * reads the emailId, slugname and updateQty fields, and emailId is filled only in
 * onBindViewHolder, so a helper started before any row is bound sends an empty email. Each reply
 * is reduced to the first entry of a named JSON array, whose text decides whether MainActivity is
 * restarted or a SweetAlert dialog is shown.
 */
package com.welravio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.WelcomeModule.WelocmeFragment;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.SaleProductActivity;
import com.welravio.model.ProductList;
import com.squareup.picasso.Picasso;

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
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductItemAdapter extends RecyclerView.Adapter<ProductItemAdapter.Viewholder> {
    /**
     * Held by reference; every position given by RecyclerView indexes straight into this list, and
     * setData re-reads it by position.
     */
    private  List<ProductList>ProductItemModelList;
    private Context mContext;
    private int MODE,preSelectedPosition = -1;
    /**
     * Item slug sent as a parameter by the delete and update requests; each request reads the
     * field at the moment it is built.
     */
    String slugname;
    /**
     * Shared scratch field that each returnParsed method overwrites with the array it has just
     * read.
     */
    JSONArray jsonArray;
    /**
     * Quantity text sent with cart updates, both by the Retrofit call and by AsynDataClass6's
     * query string.
     */
    String updateQty="";
    /**
     * Refreshed from GlobalVariables on every bind, so it holds the same application-wide value
     * for every row.
     */
    String emailId="";
    JSONArray jsonArray1=null;
    WelocmeFragment fragment;
    Double save_price = null;
    /**
     * mContext must be an Activity for the cart helpers, which cast it in order to finish it;
     * fragment supplies the FragmentManager used by the card click.
     */
    public ProductItemAdapter(List<ProductList> ProductItemModelList, Context mContext,WelocmeFragment fragment) {
        this.ProductItemModelList = ProductItemModelList;
        this.mContext = mContext;
        this.fragment = fragment;
    }


    @NonNull
    @Override
    public ProductItemAdapter.Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the view itself; the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_layout, parent, false);
        return new ProductItemAdapter.Viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductItemAdapter.Viewholder holder, int position) {

        String productName = ProductItemModelList.get(position).getItemName();
        String offer = ProductItemModelList.get(position).getOffer();
        String itemPrice = ProductItemModelList.get(position).getItem_price();
        String quantity = ProductItemModelList.get(position).getQuantity();
        String productImage = ProductItemModelList.get(position).getProductImage();
        // Reading the email here is what gives the cart helpers a value to send.
        emailId=((GlobalVariables) mContext.getApplicationContext()).getEmailid();
        // The extracted strings are passed on, but setData reads each field again from the list by
        // position.
        holder.setData(productImage,productName,offer,itemPrice,quantity,position);

    }



    @Override
    public int getItemCount() {
        return ProductItemModelList.size();
    }

    public class Viewholder extends RecyclerView.ViewHolder {
        private TextView txtViewTitle,productDetails;


        int qty = 1;
        private ImageView imgViewFlag,cart_product_delete,cart_plus,cart_minus;
        private TextView priceTextView,yousavetext,discount_main,mrp,off,dscPriceTextView;
        private EditText cart_quantity;

        /**
         * Prints up to two decimals and drops trailing zeros, rounding half-even: 149.5 shows as
         * "149.5", 120.0 as "120" and 99.999 as "100".
         */
        private DecimalFormat df2 = new DecimalFormat("#.##");


        /**
         * Looks up only the six views that setData writes to.
         */
        public Viewholder(@NonNull View itemView) {
            super(itemView);
            txtViewTitle = itemView.findViewById(R.id.textView1);
            imgViewFlag = itemView.findViewById(R.id.imageView1);
            mrp = itemView.findViewById(R.id.mrp);
            off = itemView.findViewById(R.id.off);
            productDetails = itemView.findViewById(R.id.productDetails);
            dscPriceTextView = itemView.findViewById(R.id.itemDscPrice);
        }

        /**
         * position is final because the click listener captures it; the listener therefore opens
         * the item that sat at this position when the row was bound.
         */
        private void setData(final String productImage, String productName, String offer, String itemPrice, String quantity, final int position) {

            // capitalizeFully lowercases every letter except the first of each word, so the
            // upper-casing step does not change the result: "green TEA" becomes "Green Tea".
            txtViewTitle.setText(WordUtils.capitalizeFully(ProductItemModelList.get(position).getItemName().toUpperCase()));
            // The placeholder stays visible until the image has loaded, and it remains if the load
            // fails.
            Picasso.with(mContext)
                    .load(ProductItemModelList.get(position).getProductImage().toString())
                    .placeholder(R.drawable.noimagecat)
                    .into(imgViewFlag);


            // The strike flag is OR-ed into the existing flags so that other paint settings
            // survive; setting it again on a recycled holder has no further effect.
            mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mrp.setText("₹"+ProductItemModelList.get(position).getItemActualPrice());
            off.setText( ProductItemModelList.get(position).getOffer_val()+" off");
            productDetails.setText("pack of "+ProductItemModelList.get(position).getProduct_detail());

            // The discounted price must be a decimal string, because Double.valueOf throws
            // NumberFormatException on any other text, including an empty one.
            Double val=Double.valueOf(ProductItemModelList.get(position).getItemPriceAfterDiscount());
            dscPriceTextView.setText("₹"+df2.format(val));

            // The listener is replaced on every bind, so a recycled holder never keeps the
            // previous row's item id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle =new Bundle();
                    bundle.putString("itemId",ProductItemModelList.get(position).getItemId());

                    // The item id travels in the arguments bundle, and the new fragment reads it
                    // from there.
                    Fragment notificationFragment = new SaleProductActivity();
                    notificationFragment.setArguments(bundle);

                    // replace swaps whatever fills R.id.frame, and addToBackStack lets Back
                    // restore the list fragment.
                    FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame, notificationFragment).addToBackStack(null);
                    fragmentTransaction.commit();

                }
            });

        }
    }


    /**
     * Sends emailId, slugname and an empty third argument. Only a reply text of "value deleted"
     * produces feedback, a success dialog whose OK button runs getCartValueCheck; any other reply
     * text shows nothing.
     */
    private void deleteItemFromCart()
    {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call;
        call = apiInterface.deleteItemFromCart(emailId,slugname,"");
        // Prints the request URL before the call is enqueued.
        System.out.println("AAAAAA" +call.request().url());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ProductList  productList =   returnParsedJsonObjectDelete(response.body().toString());
                if(productList.getItemName().equals("value deleted")) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("Deleted Successfully");
                    pDialog.setContentText("Item deleted from your cart");
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setConfirmText("OK");
                    // The cart check is enqueued before the dialog is dismissed, so its reply
                    // decides which screen comes next.
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            getCartValueCheck();
                            sweetAlertDialog.dismiss();
                        }
                    });
                    pDialog.show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Reached on network or conversion failures; an HTTP error status goes to
                // onResponse instead.
                Toast.makeText(mContext, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Expects a body such as {"delete_value":[{"delete":"value deleted"}]} and wraps that string
     * as the item name; returns null when a JSONException is thrown before the ProductList is
     * created.
     */
    private ProductList returnParsedJsonObjectDelete(String result){
        System.out.print("new object " +result);
        JSONObject resultObject = null;
        ProductList productList=null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("delete_value");
            try {
                JSONObject jo = jsonArray.getJSONObject(0);
                productList=new ProductList();
                productList.setItemName(jo.getString("delete"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return productList;
    }
    /**
     * On "cart present" restarts MainActivity with index "5" and finishes the current Activity
     * without a transition. Any other reply shows a dialog whose OK restarts it with index "0"
     * instead.
     */
    private void getCartValueCheck()
    {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call;
        call = apiInterface.getCartValueCheck(emailId,"");
        System.out.println("AAAAAA" +call.request().url());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ProductList  productList =   returnParsedJsonObjectCartCheck(response.body().toString());
                if(productList.getItemName().equals("cart present")) {
                    Intent i = new Intent(mContext, MainActivity.class);
                    i.putExtra("email", emailId);
                    i.putExtra("index", "5");
                    mContext.startActivity(i);
                    ((Activity) mContext).overridePendingTransition(0, 0);
                    ((Activity) mContext).finish();

                }

                else {
                    // Touching outside the dialog does not close it, so OK is the only way forward
                    // and it always navigates.
                    SweetAlertDialog pDialog= new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    pDialog.setTitleText("Oops!");
                    pDialog.setCustomImage(R.drawable.cartcustom);
                    pDialog.setContentText("You have no item in your cart");
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent i = new Intent(mContext, MainActivity.class);
                            i.putExtra("email", emailId);
                            i.putExtra("index", "0");
                            mContext.startActivity(i);
                            ((Activity) mContext).overridePendingTransition(0, 0);
                            ((Activity) mContext).finish(); sweetAlertDialog.dismiss();
                        }
                    });
                    pDialog.show();

                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(mContext, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Expects {"cart_check_value":[{"cart_value":"cart present"}]}; like the other parsers it
     * returns null if a JSONException is thrown before the object is built.
     */
    private ProductList returnParsedJsonObjectCartCheck(String result){
        JSONObject resultObject = null;
        ProductList productList=null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("cart_check_value");
            try {
                JSONObject jo = jsonArray.getJSONObject(0);
                productList=new ProductList();
                productList.setItemName(jo.getString("cart_value"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return productList;
    }

    /**
     * Performs the same cart check as getCartValueCheck, but over a raw HTTP POST: doInBackground
     * runs the request on a worker thread, and onPostExecute handles the reply on the main thread.
     */
    private class AsynDataClass5 extends AsyncTask<String, Void, String> {

        /**
         * Appends "?" only when it is missing, then the URL-encoded pairs; a cart id of "a b"
         * gives "...cart_value_check?cart_id=a+b&imei=".
         */
        protected String addLocationToUrl(String url) {
            if(!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("cart_id", emailId));
            params.add(new BasicNameValuePair("imei", ""));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... params) {
            // The base URL comes from the string resource, and the endpoint name is appended
            // before the query.
            String url =addLocationToUrl(mContext.getString(R.string.url)+"cart_value_check" );
            System.out.print(url);
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse;
            HttpEntity httpEntity;
            // If the request throws, result stays empty; parsing that empty text throws
            // JSONException, so the parser returns null.
            String result = "";
            try {
                //execute request and store result in response variable
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                StringBuilder sb = inputStreamToString(httpEntity.getContent());
                result = sb.toString();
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


            // Follows the same branching as getCartValueCheck, with the same two destinations for
            // MainActivity.
            ProductList  productList =   returnParsedJsonObjectCartCheck(result);
            if(productList.getItemName().equals("cart present")) {
                Intent i = new Intent(mContext, MainActivity.class);
                i.putExtra("email", emailId);
                i.putExtra("index", "5");
                mContext.startActivity(i);
                ((Activity) mContext).overridePendingTransition(0, 0);
                ((Activity) mContext).finish();
            }

            else {
                SweetAlertDialog pDialog= new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                pDialog.setTitleText("Oops!");
                pDialog.setCustomImage(R.drawable.cartcustom);
                pDialog.setContentText("You have no item in your cart");
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent i = new Intent(mContext, MainActivity.class);
                        i.putExtra("email", emailId);
                        i.putExtra("index", "0");
                        mContext.startActivity(i);
                        ((Activity) mContext).overridePendingTransition(0, 0);
                        ((Activity) mContext).finish(); sweetAlertDialog.dismiss();
                    }
                });
                pDialog.show();

            }
        }


        /**
         * Joins the lines without separators, so the line breaks are dropped, which does not
         * change how the JSON parses. The reader uses the platform default charset.
         */
        private StringBuilder inputStreamToString(InputStream is) {

            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            }

            catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }



    }

    /**
     * On a "cart updated" reply, restarts MainActivity with index "5" and suppresses animation
     * through both the intent flag and overridePendingTransition. Any other reply text appears in
     * an error dialog.
     */
    private void UpdateCartQuantity()
    {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call;
        call = apiInterface.updateCartQuantity(slugname,emailId,updateQty);
        System.out.println("AAAAAA" +call.request().url());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply without the expected array still reaches this line, through whatever
                // returnParsedJsonObjectUpdate returns.
                ProductList  productList =   returnParsedJsonObjectUpdate(response.body().toString());
                if(productList.getItemName().equals("cart updated")) {
                    Intent i = new Intent(mContext, MainActivity.class);
                    i.putExtra("email", emailId);
                    i.putExtra("index", "5");
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    mContext.startActivity(i);
                    ((Activity) mContext).overridePendingTransition(0, 0);
                    ((Activity) mContext).finish();


                }

                else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("Failed")
                            .setContentText(productList.getItemName())
                            .show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(mContext, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Expects {"cart_update":[{"cart_update_entry":"cart updated"}]}; any other entry text is
     * passed through and shown as the failure message.
     */
    private ProductList returnParsedJsonObjectUpdate(String result){
        System.out.print("new object " +result);
        JSONObject resultObject = null;
        ProductList productList=null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("cart_update");
            try {
                JSONObject jo = jsonArray.getJSONObject(0);
                productList=new ProductList();
                productList.setItemName(jo.getString("cart_update_entry"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return productList;
    }

    /**
     * Performs the same quantity update as UpdateCartQuantity, with the request posted on a worker
     * thread and the reply handled in onPostExecute.
     */
    private class AsynDataClass6 extends AsyncTask<String, Void, String> {

        /**
         * With slugname "tea", an email of "x" and updateQty "3", this gives
         * "...cart_update?update_slug_name=tea&user_email=x&update_qty=3&imei=".
         */
        protected String addLocationToUrl(String url) {
            if(!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("update_slug_name", slugname));
            params.add(new BasicNameValuePair("user_email", emailId));
            params.add(new BasicNameValuePair("update_qty", updateQty));
            params.add(new BasicNameValuePair("imei", ""));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            System.out.println("AAAAAAAAAAAAAAAA"+url);
            return url;
        }

        @Override
        protected String doInBackground(String... params) {
            String url =addLocationToUrl(mContext.getString(R.string.url)+"cart_update" );
            System.out.print(url);
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse;
            HttpEntity httpEntity;
            // Stays empty when the request throws, which sends an empty string to the parser.
            String result = "";
            try {
                //execute request and store result in response variable
                httpResponse = httpClient.execute(httpPost);
                httpEntity = httpResponse.getEntity();
                StringBuilder sb = inputStreamToString(httpEntity.getContent());
                result = sb.toString();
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


            // Same branching as UpdateCartQuantity: success restarts MainActivity, and any other
            // entry is shown as the error text.
            ProductList  productList =   returnParsedJsonObjectUpdate(result);
            if(productList.getItemName().equals("cart updated")) {
                Intent i = new Intent(mContext, MainActivity.class);
                i.putExtra("email", emailId);
                i.putExtra("index", "5");
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mContext.startActivity(i);
                ((Activity) mContext).overridePendingTransition(0, 0);
                ((Activity) mContext).finish();

            }

            else {
                SweetAlertDialog pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText("Failed")
                        .setContentText(productList.getItemName())
                        .show();
            }
        }


        /**
         * Same line-joining reader as the one in AsynDataClass5, with line breaks dropped and the
         * default charset.
         */
        private StringBuilder inputStreamToString(InputStream is) {

            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            }

            catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }



    }
}
