/*
 * Binds cart rows of products to a RecyclerView and turns taps on a row into cart actions.
 * onBindViewHolder pulls the name, offer, prices, quantity and image from each ProductList and
 * hands them to Viewholder.setData, which formats the text and wires the plus, minus,
 * quantity-field and delete controls. Those controls store the row's slug and the new quantity in
 * the adapter-wide slugname and updateQty fields and forward the change to ShowCartFragment. The
 * adapter also keeps its own request paths, Retrofit calls and AsyncTask subclasses, that read
 * those same fields plus emailId, so the fields must be set before a request is built. Each reply
 * is parsed into a ProductList whose item name carries the server's status text, and that text
 * picks a dialog, a toast or a restart of MainActivity.
 */
package com.welravio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.CartModule.ShowCartFragment;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * RecyclerView adapter for cart rows; its fields act as one scratch area shared by every row and
 * every request path below.
 */
public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.Viewholder> {
    /**
     * Stored by reference in the constructor, so the rows always reflect whatever the caller's
     * list holds when a bind happens.
     */
    private List<ProductList> CartItemModelList;
    private Context mContext;
    private int preSelectedPosition = -1;
    /**
     * Shared by all rows: each control overwrites them just before it calls the fragment or a
     * request, and the request builders read them at call time, so the last row touched wins.
     * slugname starts as null, updateQty as "".
     */
    String slugname,updateQty = "";
    /**
     * Overwritten as a side effect by each of the three reply parsers; it holds only the last
     * parsed array.
     */
    JSONArray jsonArray;
    /**
     * Refreshed from the application object on every bind, so it is "" until the first row has
     * been bound.
     */
    String emailId = "";

    JSONArray jsonArray1 = null;
    HashMap<String, String> cartmap = new HashMap<String, String>();
    private int MODE;

    /**
     * Receives the row actions (open product, change quantity, delete); the instanceof checks
     * below also act as null guards, since instanceof is false for null.
     */
    ShowCartFragment fragment;

    public CartItemAdapter(List<ProductList> CartItemModelList, Context mContext, ShowCartFragment fragment) {
        this.CartItemModelList = CartItemModelList;
        this.mContext = mContext;
        this.fragment = fragment;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row view itself;
     * attaching here would add it twice.
     */
    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item_layout, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(final Viewholder holder, final int position) {
        // Reads all row values from the list at the bound position; the list entry must exist for
        // that position or get() throws.
        String productname = CartItemModelList.get(position).getItemName();
        String productoffer = CartItemModelList.get(position).getOffer();
        String productmrp = CartItemModelList.get(position).getItem_price();
        String productquantity = CartItemModelList.get(position).getQuantity();
        String productImageURL = CartItemModelList.get(position).getProductImage();
        // Requires the application class to be GlobalVariables; any other Application type makes
        // this cast throw ClassCastException.
        emailId = ((GlobalVariables) mContext.getApplicationContext()).getEmailid();
        // setData handles the fields that need parsing or formatting and wires the row controls;
        // the two texts below are shown as given.
        holder.setData(productImageURL, productname, productoffer, productmrp, productquantity, position);
        // The selling total is shown as the model's discounted price string, with no number
        // formatting, unlike the struck-through MRP total.
        holder.cart_selling_total.setText("₹" + CartItemModelList.get(position).getItemPriceAfterDiscount());
        holder.cart_pack_per_unit.setText("Pack of " + CartItemModelList.get(position).getPackaging_type());
        // OR-ing in the underline flag keeps the view's existing paint flags instead of replacing
        // them.
        holder.cart_product_delete.setPaintFlags(holder.cart_product_delete.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The listener captures the position this row was bound at; it stays valid because every
        // rebind installs a new listener.
        holder.cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fragment instanceof ShowCartFragment) {
                    fragment.goToSaleProduct(CartItemModelList.get(position).getItemId());
                }
            }
        });

    }

    @Override
    public int getItemCount(){
        // Row count is the current size of the shared list, so adding or removing entries needs a
        // notify call from the owner to show up.
        return CartItemModelList.size();
    }

    /**
     * Caches the row's child views once per inflated row, so binds only update text and listeners
     * instead of searching the layout again.
     */
    public class Viewholder extends RecyclerView.ViewHolder {
        private ImageView cart_product_image, cart_minus, cart_plus;
        private TextView cart_product_delete, cart_product_name, cart_product_offer, cart_mrp_per_unit,
                cart_mrp_total, cart_selling_total, cart_pack_per_unit;
        private EditText cart_quantity;
        /**
         * The pattern "#.##" keeps at most two decimals and drops trailing zeros, e.g. 149.97
         * stays "149.97" and 150.0 becomes "150".
         */
        private DecimalFormat df2 = new DecimalFormat("#.##");
        ConstraintLayout cartLayout;
        int qty = 1;

        public Viewholder(View itemView) {
            super(itemView);
            cart_product_image = (ImageView) itemView.findViewById(R.id.cart_product_image);
            cart_minus = (ImageView) itemView.findViewById(R.id.cart_minus);
            cart_plus = (ImageView) itemView.findViewById(R.id.cart_plus);
            cart_product_delete = (TextView) itemView.findViewById(R.id.cart_product_delete);
            cart_product_name = (TextView) itemView.findViewById(R.id.cart_product_name);
            cart_product_offer = (TextView) itemView.findViewById(R.id.cart_product_offer);
            cart_mrp_per_unit = (TextView) itemView.findViewById(R.id.cart_mrp_per_unit);
            cart_quantity = (EditText) itemView.findViewById(R.id.cart_quantity);
            cart_mrp_total = (TextView) itemView.findViewById(R.id.cart_mrp_total);
            cart_selling_total = (TextView) itemView.findViewById(R.id.cart_selling_total);
            cart_pack_per_unit = (TextView) itemView.findViewById(R.id.cart_pack_per_unit);
            cartLayout = itemView.findViewById(R.id.cartLayout);
        }

        /**
         * Expects productmrp1 to parse as a double and productquantity1 as an int; non-numeric
         * text throws NumberFormatException during the bind.
         */
        private void setData(final String productimg1, final String productname1, final String productoffer1, final String productmrp1,
                             final String productquantity1, final int position) {
            // Picasso shows the placeholder drawable until the image has loaded and draws into the
            // ImageView asynchronously.
            Picasso.with(mContext).load(productimg1).placeholder(R.drawable.noimagecat).into(cart_product_image);
            cart_product_image.setBackgroundResource(R.drawable.img);

            // capitalizeFully lowercases the whole name and capitalizes the first letter after
            // each delimiter (space, hyphen, code point 8212, apostrophe, backtick), e.g.
            // "organic-green TEA" becomes "Organic-Green Tea".
            cart_product_name.setText(WordUtils.capitalizeFully(productname1.toUpperCase(), ' ', '-', (char) 8212, '\'', '`'));
            // An empty offer or "0" blanks the field, so a recycled row never keeps a previous
            // product's offer; "20" shows as "20off" with no space.
            if (productoffer1.isEmpty() || productoffer1.equals("0")) {
                cart_product_offer.setText("");
            } else {
                cart_product_offer.setText(productoffer1 + "off");
            }
            // Double.valueOf normalises the text, so "50" prints as "50.0" and "49.5" as "49.5";
            // no decimal pattern is applied here.
            cart_mrp_per_unit.setText("MRP Per Unit : ₹ " + Double.valueOf(productmrp1));
            // Sets the keyboard action to Done so the editor listener below receives
            // IME_ACTION_DONE.
            cart_quantity.setImeOptions(EditorInfo.IME_ACTION_DONE);
            cart_quantity.setText(productquantity1);
            // Tapping the field turns the cursor on; the layout presumably starts with it hidden,
            // since this is the only place it is shown.
            cart_quantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cart_quantity.setCursorVisible(true);
                }

            });
            // The typed quantity is sent only when Done is pressed, not on each keystroke; the
            // text is trimmed, so " 7 " is sent as "7".
            cart_quantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if(actionId == EditorInfo.IME_ACTION_DONE){
                        // The slug is read at action time, because another row may have
                        // overwritten the shared slugname field since this row was bound.
                        slugname = CartItemModelList.get(position).getSlugName();
                        updateQty = cart_quantity.getText().toString().trim();

                        if (fragment instanceof ShowCartFragment) {
                            fragment.updateQuantity(slugname,emailId,updateQty);
                        }
                    }
                    // Returning false leaves the Done action to the view's default handling as
                    // well.
                    return false;
                }
            });

            // This local Double hides the holder's int qty field for the rest of setData.
            Double qty = Double.valueOf(productquantity1);
            Double prices = Double.valueOf(productmrp1);
            // MRP total is quantity times unit price, e.g. "3" x "49.99" = 149.97, then formatted
            // with df2.
            Double mrptotal = qty * prices;
            cart_mrp_total.setText("₹" + df2.format(mrptotal));
            // Strikes through the undiscounted total so it reads as the crossed-out price beside
            // the selling total.
            cart_mrp_total.setPaintFlags(cart_mrp_total.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Delete asks for confirmation first; nothing is sent unless Yes is pressed.
            cart_product_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SweetAlertDialog sDialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    slugname = CartItemModelList.get(position).getSlugName();

                    sDialog.setTitleText("Delete Item");
                    sDialog.setCustomImage(R.drawable.delete);
                    sDialog.setContentText("Are You Sure?");
                    sDialog.setCancelText("No");
                    sDialog.setConfirmText("Yes");
                    sDialog.showCancelButton(true);
                    // Touching outside does not close the dialog, so it ends only through its
                    // buttons.
                    sDialog.setCanceledOnTouchOutside(false);
                    sDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismiss();
                        }
                    });
                    sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // slugname is read again on confirm because another row may have
                            // overwritten the shared field while this dialog was open.
                            slugname = CartItemModelList.get(position).getSlugName();

                            if (fragment instanceof ShowCartFragment) {
                                // The delete itself runs in the fragment; the dialog is dismissed
                                // right after, without waiting for a reply.
                                fragment.deleteItem(slugname,emailId);
                            }
                            sweetAlertDialog.dismiss();
                        }

                    });
                    sDialog.show();
                }
            });

            // Minus is wired only while quantity is above zero, e.g. "3" sends "2" and "1" sends
            // "0"; at "0" the listener is cleared.
            if (Integer.parseInt(productquantity1) > 0) {
                cart_minus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slugname = CartItemModelList.get(position).getSlugName();
                        updateQty = String.valueOf(Integer.parseInt(productquantity1)-1);
                        if (fragment instanceof ShowCartFragment) {
                            fragment.updateQuantity(slugname,emailId,updateQty);
                        }
                    }
                });
            } else {
                // Clearing matters because holders are recycled: without it a listener left from
                // an earlier binding of this holder would still fire.
                cart_minus.setOnClickListener(null);
            }

            cart_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slugname = CartItemModelList.get(position).getSlugName();
                    // Plus sends the bound quantity plus one, e.g. "4" sends "5"; no upper limit
                    // is checked here.
                    updateQty = String.valueOf(Integer.parseInt(productquantity1) + 1);
                    if (fragment instanceof ShowCartFragment) {
                        fragment.updateQuantity(slugname,emailId,updateQty);
                    }
                }
            });

            // An empty listener makes the row itself clickable, so taps that miss its child views
            // are taken by the row and do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }
    }

    /**
     * Sends the delete for the current emailId and slugname fields through Retrofit. A success
     * dialog appears only when the reply's delete entry equals "value deleted"; other entries show
     * nothing, and a failed reply shows the failure toast.
     */
    private void deleteItemFromCart()
    {
        // A new service proxy is created per call from the shared client.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Reads the shared emailId and slugname at this moment, so they must already hold the row
        // being deleted.
        Call<JsonObject> call = apiInterface.deleteItemFromCart(emailId,slugname,"");
        // request() builds the HTTP request without sending it; only the URL is printed.
        System.out.println("AAAAAA"+call.request().url());

        // enqueue runs the call on a background thread; Retrofit on Android delivers the callbacks
        // on the main thread, so the dialogs can be shown there.
        call.enqueue(new Callback<JsonObject>() {

            @Override

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)  {
                // A null body (e.g. a non-2xx reply) skips parsing; otherwise the Gson object is
                // serialized back to JSON text so the org.json parser can read it.
                ProductList product122 = response.body() == null ? null : returnParsedJsonObjectDelete(response.body().toString());
                if (product122 == null) {
                    Toast.makeText(mContext,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (product122.getItemName().equals("value deleted")) {
                    SweetAlertDialog sDialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
                    sDialog.setTitleText("Deleted Successfully");
                    sDialog.setContentText("Item deleted from your cart");
                    sDialog.setCanceledOnTouchOutside(false);
                    sDialog.setConfirmText("OK");
                    sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // After the success dialog is confirmed, the cart is re-checked, and
                            // that reply decides where the user goes next.
                            getCartValueCheck();
                            sweetAlertDialog.dismiss();
                        }

                    });
                    sDialog.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(mContext,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
            }

        });
    }


    /**
     * Expects text shaped like {"delete_value":[{"delete":"..."}]} and returns a ProductList whose
     * item name holds the "delete" entry of the first array element.
     */
    private ProductList returnParsedJsonObjectDelete(String result){
        ProductList item12= null;
        JSONObject resultObject = null;
        System.out.print("new object " + result);
        // Text that is not JSON, including "" from a failed fetch, a missing "delete_value" key or
        // an empty array all throw before item12 is created, so the method returns null and
        // callers show the error toast.
        try{
            resultObject = new JSONObject(result);
            jsonArray = resultObject.getJSONArray("delete_value");
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            item12 = new ProductList();
            item12.setItemName(jsonObject.getString("delete"));

        }catch (JSONException e){
            e.printStackTrace();
        }
        return item12;
    }

    /**
     * Asks the server whether the user's cart still has items and reopens MainActivity to match.
     */
    private void getCartValueCheck()
    {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Uses the shared emailId and an empty second argument.
        Call<JsonObject> call = apiInterface.getCartValueCheck(emailId,"");
        System.out.println("AAAAAA"+call.request().url());

        call.enqueue(new Callback<JsonObject>() {

            @Override

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)  {
                // Same null handling as the delete reply: no body or an unparsable reply ends in
                // the error toast.
                ProductList product3 = response.body() == null ? null : returnParsedJsonObjectCartCheck(response.body().toString());
                if (product3 == null) {
                    Toast.makeText(mContext,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                    return;
                }
                // "cart present" reopens MainActivity with index "5"; any other status shows the
                // empty-cart dialog, whose OK reopens it with index "0".
                if (product3.getItemName().equals("cart present"))
                {
                    // mContext must be an Activity, since it is cast to one below to drop the
                    // transition animation and finish it; any other Context throws
                    // ClassCastException.
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("email",emailId);
                    intent.putExtra("index", "5");
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(0,0);
                    ((Activity)mContext).finish();
                }
                else
                {
                    // The dialog is not cancelable by an outside touch, so the user leaves only
                    // through OK, which also reopens MainActivity.
                    SweetAlertDialog sDialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    sDialog.setTitleText("Oops!");
                    sDialog.setCustomImage(R.drawable.cartcustom);
                    sDialog.setContentText("You have no item in your cart");
                    sDialog.setCanceledOnTouchOutside(false);
                    sDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("email",emailId);
                            intent.putExtra("index", "0");
                            mContext.startActivity(intent);
                            ((Activity)mContext).overridePendingTransition(0,0);
                            ((Activity)mContext).finish();
                            sweetAlertDialog.dismiss();
                        }
                    });

                    sDialog.show();
                }

            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(mContext,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Sends the delete over a raw HTTP client on a background thread and handles the reply on the
     * UI thread exactly as deleteItemFromCart does.
     */
    public class AsynDataClass4 extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The endpoint is the base URL string resource plus "delete_value_cart"; all
            // parameters travel in the query string built by addLocationToUrl.
            String url = addLocationToUrl(mContext.getString(R.string.url) + "delete_value_cart");
            System.out.print(url);
            // A fresh client is made per task, and the POST carries no body.
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(url);
            String result = "";
            // On a protocol or IO failure the exception is only printed and result stays "", which
            // onPostExecute turns into the error toast.
            try {
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                InputStream is = httpEntity.getContent();
                result = inputStreamToString(is).toString();
                System.out.print(result);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, so it can show dialogs and toasts directly.
            ProductList product122 = returnParsedJsonObjectDelete(result);
            if (product122 == null) {
                Toast.makeText(mContext,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                return;
            }
            if (product122.getItemName().equals("value deleted")) {
                SweetAlertDialog sDialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
                sDialog.setTitleText("Deleted Successfully");
                sDialog.setContentText("Item deleted from your cart");
                sDialog.setCanceledOnTouchOutside(false);
                sDialog.setConfirmText("OK");
                sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        getCartValueCheck();
                        sweetAlertDialog.dismiss();
                    }

                });
                sDialog.show();
            }
        }

        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("email_id_del", emailId));
            params.add(new BasicNameValuePair("slug_name_del", slugname));
            params.add(new BasicNameValuePair("imei", ""));

            // Form encoding escapes reserved characters such as '@' and spaces, so raw email
            // addresses and slugs can be placed in the URL.
            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }

        /**
         * readLine drops line breaks, so a multi-line reply is joined into one line; that is
         * harmless for JSON.
         */
        private StringBuilder inputStreamToString(InputStream is) {

            String line = "";
            StringBuilder total = new StringBuilder();

            // Wrap a BufferedReader around the InputStream
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            // Read response until the end
            try {
                while ((line = rd.readLine()) != null) {
                    total.append(line);
                }
            } catch (IOException e) {
                // A read error mid-stream is only printed, and whatever text arrived before it is
                // still returned.
                e.printStackTrace();
            }
            // Return full string
            return total;
        }
    }

    /**
     * Expects {"cart_check_value":[{"cart_value":"..."}]}; JSON errors before the object is
     * created return null, as in the delete parser.
     */
    private ProductList returnParsedJsonObjectCartCheck(String result){
        ProductList item3 = null;
        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.getJSONArray("cart_check_value");
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            item3 = new ProductList();
            item3.setItemName(jsonObject.getString("cart_value"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item3;
    }

    /**
     * Runs the cart check over a raw HTTP client and applies the same result handling as
     * getCartValueCheck.
     */
    private class AsynDataClass5 extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Endpoint is the base URL plus "cart_value_check", with parameters added by this
            // task's own addLocationToUrl.
            String url = addLocationToUrl(mContext.getString(R.string.url)+"cart_value_check");
            System.out.print(url);
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(url);
            // A failed request leaves result as "", which parses to null and shows the toast.
            String result = "";
            try {
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                InputStream is = httpEntity.getContent();
                result = inputStreamToString(is).toString();
                System.out.print(result);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            ProductList product3 = returnParsedJsonObjectCartCheck(result);
            if (product3 == null) {
                Toast.makeText(mContext,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                return;
            }
            // Same routing as the Retrofit check: "cart present" gives index "5"; anything else
            // shows the empty-cart dialog leading to index "0".
            if (product3.getItemName().equals("cart present"))
            {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("email",emailId);
                intent.putExtra("index", "5");
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(0,0);
                ((Activity)mContext).finish();
            }
            else
            {
                SweetAlertDialog sDialog = new SweetAlertDialog(mContext, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                sDialog.setTitleText("Oops!");
                sDialog.setCustomImage(R.drawable.cartcustom);
                sDialog.setContentText("You have no item in your cart");
                sDialog.setCanceledOnTouchOutside(false);
                sDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("email",emailId);
                        intent.putExtra("index", "0");
                        mContext.startActivity(intent);
                        ((Activity)mContext).overridePendingTransition(0,0);
                        ((Activity)mContext).finish();
                        sweetAlertDialog.dismiss();
                    }
                });

                sDialog.show();
            }
        }

        /**
         * Sends the shared emailId under the key "cart_id", plus an empty imei value.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("cart_id", emailId));
            params.add(new BasicNameValuePair("imei", ""));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }

        private StringBuilder inputStreamToString(InputStream is) {

            String line = "";
            StringBuilder total = new StringBuilder();

            // Wrap a BufferedReader around the InputStream
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            // Read response until the end
            try {
                while ((line = rd.readLine()) != null) {
                    total.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Return full string
            return total;
        }
    }


    /**
     * Sends a quantity change over a raw HTTP client; unlike UpdateCartQuantity, a successful
     * reply reloads MainActivity.
     */
    private class AsynDataClass6 extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Endpoint is the base URL plus "cart_update"; slug, email and quantity all come from
            // the shared fields when the task runs.
            String url = addLocationToUrl(mContext.getString(R.string.url)+"cart_update");
            System.out.print(url);
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(url);
            String result = "";
            try {
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();
                InputStream is = httpEntity.getContent();
                result = inputStreamToString(is).toString();
                System.out.print(result);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            ProductList product6 = returnParsedJsonObjectUpdate(result);
            if (product6 == null) {
                Toast.makeText(mContext,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                return;
            }
            // "cart updated" restarts MainActivity at index "5" so the cart is shown again with
            // fresh data; any other status becomes the error dialog text.
            if (product6.getItemName().equals("cart updated"))
            {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("email",emailId);
                intent.putExtra("index", "5");
                // NO_ANIMATION together with overridePendingTransition(0,0) keeps the reload from
                // animating in either direction.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mContext.startActivity(intent);
                ((Activity)mContext).overridePendingTransition(0,0);
                ((Activity)mContext).finish();
            }
            else
            {
                new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Failed")
                        .setContentText(product6.getItemName())
                        .show();
            }
        }

        /**
         * Encodes update_slug_name, user_email, update_qty and an empty imei, e.g. slug "red-tea",
         * quantity "5" gives "...update_slug_name=red-tea&user_email=...&update_qty=5&imei=".
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("update_slug_name", slugname));
            params.add(new BasicNameValuePair("user_email", emailId));
            params.add(new BasicNameValuePair("update_qty", updateQty));
            params.add(new BasicNameValuePair("imei", ""));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            // Prints the full request URL, including the user's email, to standard output.
            System.out.println("AAAAAAAAAAAAAAAA"+url);
            return url;
        }

        private StringBuilder inputStreamToString(InputStream is) {

            String line = "";
            StringBuilder total = new StringBuilder();

            // Wrap a BufferedReader around the InputStream
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            // Read response until the end
            try {
                while ((line = rd.readLine()) != null) {
                    total.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Return full string
            return total;
        }
    }

    /**
     * Expects {"cart_update":[{"cart_update_entry":"..."}]}; text that is not JSON or lacks the
     * array returns null.
     */
    private ProductList returnParsedJsonObjectUpdate(String result){
        ProductList item6= null;
        JSONObject resultObject = null;
        System.out.print("new object " + result);
        try{
            resultObject = new JSONObject(result);
            jsonArray = resultObject.getJSONArray("cart_update");
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            item6 = new ProductList();
            item6.setItemName(jsonObject.getString("cart_update_entry"));

        }catch (JSONException e){
            e.printStackTrace();
        }
        return item6;
    }

    /**
     * Sends the quantity change through Retrofit using the shared slugname, emailId and updateQty,
     * which must be set first.
     */
    private void UpdateCartQuantity()
    {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.updateCartQuantity(slugname,emailId,updateQty);
        System.out.println("AAAAAA"+call.request().url());
        call.enqueue(new Callback<JsonObject>() {
            @Override

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)  {
                // A null body or an unparsable reply ends in the error toast.
                ProductList product6 = response.body() == null ? null : returnParsedJsonObjectUpdate(response.body().toString());
                if (product6 == null) {
                    Toast.makeText(mContext,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                    return;
                }
                // On "cart updated" nothing is shown and the screen is not reloaded; any other
                // status is shown as the error dialog's text.
                if (!product6.getItemName().equals("cart updated"))
                {
                    new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Failed")
                            .setContentText(product6.getItemName())
                            .show();
                }

            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures show the generic toast only; the row keeps
                // showing the old quantity.
                Toast.makeText(mContext,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
            }

        });
    }



}
