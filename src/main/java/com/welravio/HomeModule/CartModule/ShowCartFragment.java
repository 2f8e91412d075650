/*
 * Displays the shopping cart of the signed-in user, or of a guest identified by device id, and
 * lets the user change quantities, remove items, add suggested products and go on to checkout.
 * onCreateView binds the views and starts the loads: getFeaturedProduct fills a horizontal
 * suggestion strip, getCartDetail fetches the cart through Retrofit, hands the parsed items to
 * CartItemAdapter and writes the price summary, and three AsyncTasks fetch the coupon offer, state
 * list and coupon categories that the offer screen receives. Edits go to the server first, and the
 * screen is then rebuilt from a fresh response, either by fetching the cart again or by restarting
 * MainActivity with index "5". The fields emailId and imeino identify the cart, while slugname and
 * updateQty carry the item chosen in an Edit or Remove flow and must be set before the request
 * that reads them. Requests that block touches set FLAG_NOT_TOUCHABLE on the window before
 * enqueueing and clear it from their callbacks.
 */
package com.welravio.HomeModule.CartModule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.welravio.Adapter.CartItemAdapter;
import com.welravio.Adapter.ListViewAdpater;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.CouponModule.CoupanOfferActivity;
import com.welravio.HomeModule.PrescriptionModule.UploadPrescriptionFragment;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.LoginModule.LoginActivity;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.SaleProductActivity;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowCartFragment extends Fragment {

    /**
     * Static, so the adapter built most recently by any instance of this fragment is shared by all
     * of them; getCartDetail, updateQuantity, deleteItem and AsynDataClass2 replace it when they
     * reload, and deleteCart notifies it of local removals.
     */
    private static CartItemAdapter cartItemAdapter;
    /**
     * Also static; getFeaturedProduct rebuilds it whenever the suggestion response holds at least
     * one product.
     */
    private static SuggestionItemAdapter suggestionItemAdapter;
    /**
     * Horizontal strip for suggestions; its layout manager and adapter are set only once the
     * suggestion response has items.
     */
    RecyclerView suggestionRecyclerview;
    /**
     * Heading above the suggestion strip, hidden when the suggestion response has no products.
     */
    ConstraintLayout suggestionHeadingLayout;
    private ListView listView;
    private ListViewAdpater mAdpter;
    /**
     * The pattern "#.##" keeps at most two fraction digits and no grouping, and the US symbols
     * force "." as the decimal separator whatever the device locale, so the text can be parsed
     * back with Float.parseFloat; for example 45.678 formats as "45.68" and 1234.5 as "1234.5".
     */
    private static DecimalFormat df2 = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    double totalCartPrice;
    ProgressDialog progressDialog;
    View view;
    /**
     * Summary fields written on each reload: totalamount shows the sum of old prices,
     * shipingchrage the sum of purchase discounts, totalCartValue their difference, ShippingCharge
     * the delivery charge, totalchrg and total the rounded payable amount, total_savings the
     * discounts minus delivery, and totalsize the item count in parentheses.
     */
    TextView total;
    TextView totalamount;
    ConstraintLayout goToSearch,shippingLayout;
    TextView totalchrg;
    LayoutInflater inflact;
    TextView totalCartValue, ShippingCharge,total_savings,shipingchrage,totalsize;
    /**
     * Checkout control; hidden while the quantity popup is open and shown again when it closes.
     */
    ConstraintLayout placeOrder;
    /**
     * Parallel per-item string lists, recreated and refilled in cart order on each successful
     * reload, so index k in each list describes the k-th cart item; item_discount is created only
     * on reload and stays null until the first response.
     */
    ArrayList<String> itemName;
    ArrayList<String> itemOffer;
    ArrayList<String> itemQuantity;
    ArrayList<String> itemDscPrice;
    ArrayList<String> itemPrice;
    ArrayList<String> itemImage;
    ArrayList<String> item_discount;
    TextView textVIewTotalPrice;
    TextView textVIewWithOutDiscointTotalPrice;
    TextView textViewSavePrice;
    /**
     * After a reload this holds the id of the last item in the cart, because the fill loop
     * overwrites it per item.
     */
    String itemId;
    /**
     * offerPrice and totalpplycoupan come from the first element of the couponoffer response; the
     * count is forwarded to CoupanOfferActivity.
     */
    double offerPrice;
    int totalpplycoupan;
    /**
     * State and coupon-category names with their ids, index-aligned, each with a placeholder at
     * index 0 ("Select State" or "Select Category" with an empty id). They stay null until
     * StateList and CategoryList finish, and the offer button passes them as they are at tap time.
     */
    String[] stateArray;
    String[] stateArrayid;
    String[] couponCategory;
    String[] coupanId;


    TextView tx5, tx6;

    /**
     * Scratch array reused by the parsers in this class; each parser overwrites it, and because
     * they run from Retrofit callbacks or onPostExecute on the main thread they do not interleave.
     */
    JSONArray jsonArray = null;
    JSONArray jsonArray1 = null;

    /**
     * An empty string means no signed-in user; it is read once in onCreateView and serves both as
     * the cart key and as the guest check.
     */
    String emailId = "";
    PopupWindow popup;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView myCartRecyclerView;
    final CharSequence colors_radio[] = new CharSequence[]{"Coupon Offer", "Purchase Offer", "Don't want Offer"};


    /**
     * Cart body container; it also supplies the width and height of the quantity popup.
     */
    ConstraintLayout sc;
    Point p;
    Button cancelOffer;
    TextView showOffer;
    /**
     * slugname is the slug of the item whose Edit or Remove button was last tapped and is read
     * later by deleteItemFromCart, UpdateCartQuantity, AsynDataClass4 and AsynDataClass6;
     * updateQty is the quantity text taken from the popup just before UpdateCartQuantity runs.
     */
    String slugname, updateQty = "";
    /**
     * Totals from the last rendered cart: amountD is the sum of old prices, amountDiscount the sum
     * of discounted prices (plus delivery once that is applied), savePriceD the sum of purchase
     * discounts.
     */
    Double amountD = null, amountDiscount = null, savePriceD = null;
    /**
     * Either 45 or 0, chosen during each render by comparing amountD - savePriceD with 999.5.
     */
    int delivery_charge = 0;
    Toolbar toolbar;
    ConstraintLayout cart_main_layout, noCart_layout;
    /**
     * Suggestion products; this is the same list object handed to SuggestionItemAdapter, so
     * addToCartItem can resolve an adapter position through it.
     */
    List<ProductList> parsedObject;
    /**
     * Set to the very list passed to the current CartItemAdapter, so deleteCart removes from the
     * list that adapter was built with.
     */
    List<ProductList> CartItemModelList = new ArrayList<>();
    /**
     * Shared spinner shown by the cart, delete, update and checkout requests.
     */
    ProgressBar progressBar;
    String spinnerText = "";
    public static final int SELECT_ADDRESS = 0;

    /**
     * Device id used as the cart key for guests; it keeps its empty initial value when emailId is
     * set.
     */
    String imeino = "";
    String offerType="";

    /**
     * Inflates the cart layout, binds the views and starts the suggestion, cart and coupon-data
     * loads. Guest detection must run before getCartDetail because that call sends imeino as the
     * guest key.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_show_cart, container, false);

        progressBar = view.findViewById(R.id.progressBar_cyclic);
        inflact = inflater;
        getActivity();
        // The cart body starts hidden; a load that finds at least one item makes it visible.
        sc = view.findViewById(R.id.cart_main_layout);
        sc.setVisibility(View.GONE);

        tx5 = view.findViewById(R.id.tx5);
        tx6 = view.findViewById(R.id.tx6);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refersh);
        goToSearch=view.findViewById(R.id.goToShop);
        noCart_layout = view.findViewById(R.id.noCart_layout);
        toolbar = view.findViewById(R.id.toolbar);

        swipeRefreshLayout.setColorSchemeResources(R.color.ProgressBarColor);
        suggestionHeadingLayout=view.findViewById(R.id.suggestionHeadingLayout);
        // Pull-to-refresh asks the server first whether the cart still has items, and
        // getCartValueCheck reloads the details only when it does. The swipe spinner is stopped at
        // once because progressBar shows the request instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCartValueCheck();
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        toolbar.setTitle("Cart Details");


        placeOrder = view.findViewById(R.id.btnshp);
        // The icon font turns the string resources set on tx5 and tx6 into glyphs; the same asset
        // is loaded again for the unit-price label of the item cards.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        tx5.setTypeface(font);
        tx5.setText(R.string.fa_gift);

        tx6.setTypeface(font);
        tx6.setText(R.string.fa_chevron_right);

        totalchrg = view.findViewById(R.id.totalchrg);
        totalamount = view.findViewById(R.id.totalamount);
        totalCartValue = view.findViewById(R.id.cart_value);
        ShippingCharge = view.findViewById(R.id.priceshipping);
        shipingchrage = view.findViewById(R.id.shipingChage);
        total_savings = view.findViewById(R.id.total_savings);
        totalsize = view.findViewById(R.id.itemsize);
        total = view.findViewById(R.id.total);
        listView = view.findViewById(R.id.listview);
        suggestionRecyclerview=view.findViewById(R.id.suggestionRecyclerView);
        itemName = new ArrayList<>();
        itemOffer = new ArrayList<>();
        itemQuantity = new ArrayList<>();
        itemDscPrice = new ArrayList<>();
        itemPrice = new ArrayList<>();
        itemImage = new ArrayList<>();
        showOffer = view.findViewById(R.id.showOffer);
        // Captured once; a sign-in that happens while this fragment lives is not seen until it is
        // recreated.
        emailId = ((GlobalVariables) getActivity().getApplication()).getEmailid();

        myCartRecyclerView = view.findViewById(R.id.cart_recyclerView);
        // Vertical list for the cart items; the adapter is attached later, each time a cart
        // response arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        myCartRecyclerView.setLayoutManager(layoutManager);

        getFeaturedProduct();


        // Replaces this fragment with SearchFragment, passing empty spinner text and item name, on
        // the back stack so Back returns to the cart.
        goToSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("spinnertext", "");
                bundle.putString("itemname", "");
                Fragment searchFragment=new SearchFragment();
                searchFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, searchFragment).addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Hands the coupon screen the state and category arrays and the coupon count loaded by the
        // AsyncTasks started below; a tap before they finish passes null arrays and a count of 0.
        showOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent =  new Intent(getActivity(), CoupanOfferActivity.class);
                intent.putExtra("statelist",stateArray);
                intent.putExtra("statelistId",stateArrayid);
                intent.putExtra("categoryList",couponCategory);
                intent.putExtra("categoryListid",coupanId);
                intent.putExtra("totalCoupon",totalpplycoupan);
                startActivity(intent);

            }
        });


        placeOrder.setVisibility(View.VISIBLE);
        // Resets the stored offer type, then either sends a guest to sign in or starts the
        // checkout check in PlaceOrderFromCart.
        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((GlobalVariables) getActivity().getApplication()).setOffertype("");

                if (emailId.equals("")) {
                    // Guests cannot check out; confirming opens LoginActivity and finishes the
                    // host activity.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("Login Required.!");
                    sweetAlertDialog.setContentText("Login Than Add items Into Cart");
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setConfirmText("Okay !");
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    sweetAlertDialog.show();
                } else {
                    PlaceOrderFromCart();
                }
            }
        });

        // guest users are identified by the device id
        if (emailId.equals("")) {
            // The device id is read through TelephonyManager only on the guest path; for signed-in
            // users imeino keeps its empty initial value.
            TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
            imeino = telephonyManager.getDeviceId();

        }


        // Must follow the imeino assignment above, because the request sends imeino as the guest
        // key.
        getCartDetail();
        // the coupon offers, states and categories that the offers screen gets
        new CommonnJson().execute();
        new StateList().execute();
        new CategoryList().execute();

        // Bottom-bar items restart MainActivity with an index extra: "1" for this item, "0" for
        // homePage and "2" for myOrderFragment. homePage and myOrderFragment also finish the
        // current activity, while this item does not.
        ConstraintLayout cloudLayout= view.findViewById(R.id.cloud);
        cloudLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("email", emailId);
                intent.putExtra("index", "1");
                startActivity(intent);
            }
        });
        ConstraintLayout myProfile= view.findViewById(R.id.emp);
        myProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests get no response from the profile item.
                if (!emailId.equals("")) {
                    Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                    startActivity(intent);
                }
            }
        });
        ConstraintLayout home= view.findViewById(R.id.homePage);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("email", emailId);
                intent.putExtra("index", "0");
                startActivity(intent);
                getActivity().finish();

            }
        });
        ConstraintLayout orderhistory= view.findViewById(R.id.myOrderFragment);
        orderhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("email", emailId);
                intent.putExtra("index", "2");
                startActivity(intent);
                getActivity().finish();
            }
        });
        // Same navigation as the goToSearch button above.
        ConstraintLayout searchConstraintLayout =view.findViewById(R.id.search);
        searchConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("spinnertext", "");
                bundle.putString("itemname", "");
                Fragment searchFragment=new SearchFragment();
                searchFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, searchFragment).addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return view;
    }

    /**
     * Loads the "cart_suggestion" products for the horizontal strip. The list is cut to ten items
     * and kept in parsedObject because addToCartItem resolves adapter positions against it.
     */
    private void getFeaturedProduct(){


        //create ApiClient
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call call = apiInterface.getFeaturedProduct("cart_suggestion");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
              List<ProductList> responseobject = returnParsedJsonObjectFeatured(jsonObject.toString());
                parsedObject = responseobject;


                // An empty product_info array hides the heading and leaves the strip without an
                // adapter.
                if(parsedObject.size()==0){

                    suggestionHeadingLayout.setVisibility(View.GONE);
                }else if (parsedObject.size() > 10){
                    // subList(10, size).clear() removes positions 10 onward from parsedObject
                    // itself, and since responseobject is the same list the adapter receives at
                    // most ten items: a response of 14 products keeps the first 10.
                    parsedObject.subList(10, parsedObject.size()).clear();
                    LinearLayoutManager  layoutManager= new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    suggestionRecyclerview.setLayoutManager(layoutManager);
                    suggestionItemAdapter = new SuggestionItemAdapter(responseobject, getActivity(), ShowCartFragment.this);
                    // The adapter gets responseobject, the same list as parsedObject; change
                    // animations are then turned off so a rebinding item updates in place rather
                    // than cross-fading.
                    suggestionRecyclerview.setAdapter(suggestionItemAdapter);
                    ((SimpleItemAnimator) suggestionRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
                    suggestionItemAdapter.notifyDataSetChanged();


                }else {
                    LinearLayoutManager  layoutManager= new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                    suggestionRecyclerview.setLayoutManager(layoutManager);
                    suggestionItemAdapter = new SuggestionItemAdapter(responseobject, getActivity(), ShowCartFragment.this);
                    suggestionRecyclerview.setAdapter(suggestionItemAdapter);
                    ((SimpleItemAnimator) suggestionRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
                    suggestionItemAdapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure only shows a toast; the heading and strip keep their current
                // state.
                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the top-level "product_info" array. Entries without "product_id" are skipped silently,
     * and an entry missing one of the other seven keys throws inside the inner try, so only that
     * entry is dropped; a string that fails to parse as a whole returns an empty list.
     */
    private List<ProductList> returnParsedJsonObjectFeatured(String result ){

        List<ProductList> featuredProductItemList=new ArrayList<>();
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.optJSONArray("product_info");

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    if(jsonObject.has("product_id")) {
                        ProductList pd = new ProductList();
                        pd.setItemId(jsonObject.getString("product_id"));
                        pd.setItemName(jsonObject.getString("product_name"));
                        pd.setItemActualPrice(jsonObject.getString("price"));
                        pd.setItemPriceAfterDiscount(jsonObject.getString("dis_price"));
                        pd.setOffer_val(jsonObject.getString("offer_val"));
                        pd.setProductImage(jsonObject.getString("product_image"));
                        pd.setSlugName(jsonObject.getString("product_slug_name"));
                        pd.setPackaging_type(jsonObject.getString("product_pak_type"));

                        featuredProductItemList.add(pd);
                    }   } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return featuredProductItemList;
    }

    /**
     * Adds one unit of the suggestion at the given adapter position, which indexes parsedObject.
     * Guests get a toast, LoginActivity is opened and the host activity is finished instead.
     */
    private void addToCartItem(int index){
        if (!emailId.equals("")) {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // The quantity is the fixed string "1"; imeino is empty on this branch because it is
            // only filled in when emailId is empty.
            Call call = apiInterface.addToCartItem(emailId, parsedObject.get(index).getSlugName(), "1", imeino);
            System.out.println("AAAAAA"+call.request().url());
            // Touches are blocked until the callback runs, so a second add cannot be fired
            // meanwhile.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The body is not inspected: a response reaching onResponse is reported as
                    // added. getCartDetail then reloads the cart; the cast requires the host to be
                    // a MainActivity, and an exception anywhere in this block is printed and stops
                    // the rest of the block.
                    try {
                        Toast.makeText(getActivity(), "Added to Cart", Toast.LENGTH_SHORT).show();
                        getCartDetail();
                        ((MainActivity) getActivity()).startAnimation();
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    }
                    catch (Exception e){

                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    System.out.println("AAAAAA"+t.getMessage());
                    // The failure message is shown with an "S" prefix after the touch block is
                    // released.
                    Toast.makeText(getActivity(),"S"+ t.getMessage(), Toast.LENGTH_SHORT).show();
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });

        } else {
            Toast.makeText(getActivity(), "Please Login First", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();

        }
    }




    /**
     * Fetches the cart for emailId or, for guests, imeino, then rebuilds the adapter and the price
     * summary. It is called from onCreateView, addToCartItem and getCartValueCheck, and it shows
     * progressBar and blocks touches until the callback clears them.
     */
    private void getCartDetail() {
        Call call;
        ApiInterface anInterface = ApiClient.getClient().create(ApiInterface.class);
        call = anInterface.getCartDetail(emailId, imeino);

        System.out.println("AAAAAA"+call.request().url());
        // bringToFront moves the spinner to the top of its parent's drawing order so other views
        // do not cover it.
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The parallel lists are replaced before the body is checked, so even a reload
                // with a null body leaves them empty.
                itemName = new ArrayList<>();
                itemOffer = new ArrayList<>();
                itemQuantity = new ArrayList<>();
                itemDscPrice = new ArrayList<>();
                itemPrice = new ArrayList<>();
                itemImage = new ArrayList<>();
                item_discount = new ArrayList<>();
                JsonObject jsonObject = response.body();
                // Retrofit gives a null body for non-2xx responses; in that case the previous
                // adapter and summary stay on screen and the touch block is released.
                if (jsonObject == null) {
                    Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                // A new adapter is built for each reload rather than updating the old one, and the
                // parsed list is also kept in CartItemModelList for deleteCart.
                List<ProductList> responseobject = returnParsedJsonObject(jsonObject.toString());
                CartItemModelList = responseobject;
                cartItemAdapter = new CartItemAdapter(responseobject, getActivity(),ShowCartFragment.this);
                myCartRecyclerView.setAdapter(cartItemAdapter);
                ((SimpleItemAnimator) myCartRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                cartItemAdapter.notifyDataSetChanged();

                if (responseobject.size() > 0) {
                    noCart_layout.setVisibility(View.GONE);


                    // Fills the parallel lists in cart order; itemId ends up as the id of the last
                    // item.
                    for (ProductList pd : responseobject) {
                        itemId = pd.getItemId();
                        itemName.add(pd.getItemName());
                        itemOffer.add(pd.getOffer());
                        itemQuantity.add(pd.getQuantity());
                        itemPrice.add(pd.getItemActualPrice());
                        itemDscPrice.add(pd.getItemPriceAfterDiscount());
                        itemImage.add(pd.getProductImage());
                        item_discount.add(pd.getDiscount());

                        double itemPrice = Double.parseDouble(pd.getItemPriceAfterDiscount());


                    }

                    // Loaded once per reload and used for the unit-price label of the cards built
                    // below.
                    Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
                    double amount = 0, total = 0, save = 0;
                    Double dprice = 0.0;

                    // Builds one card per item (image, name, unit MRP, quantity, MRP total, Remove
                    // and Edit buttons) and, in the same pass, adds the item's old_p, new_p and
                    // purchase_discount to the running sums.
                    for (int i = 0; i < responseobject.size(); i++) {

                        LinearLayout main_row = new LinearLayout(getActivity());
                        main_row.setBackgroundResource(R.drawable.layout);
                        LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        mainLp.setMargins(0,0,0,20);
                        main_row.setLayoutParams(mainLp);
                        main_row.setOrientation(LinearLayout.VERTICAL);
                        main_row.setPadding(8,8,8,8);

                        LinearLayout row = new LinearLayout(getActivity());
                        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        row.setPadding(10,10,0,10);
                        row.setOrientation(LinearLayout.HORIZONTAL);

                        final ImageView iv = new ImageView(getActivity());
                        iv.setImageResource(R.drawable.drug);
                        // A 200 by 200 pixel thumbnail; Picasso replaces the initial drawable with
                        // the placeholder and then with the downloaded image.
                        iv.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        Picasso.with(getActivity()).load(responseobject.get(i).getProductImage()).placeholder(R.drawable.noimagecat).into(iv);
                        iv.setBackgroundResource(R.drawable.img);
                        row.addView(iv);

                        LinearLayout childColLayout = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        clp.setMargins(10,0,0,0);

                        childColLayout.setLayoutParams(clp);

                        childColLayout.setOrientation(LinearLayout.VERTICAL);


                        final TextView txnm = new TextView(getActivity());
                        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        txnm.setText(" " + responseobject.get(i).getItemName());
                        txnm.setTypeface(Typeface.DEFAULT_BOLD);
                        txnm.setTextSize(14);
                        txnm.setTextColor(Color.BLACK);
                        txnm.setLayoutParams(textLp);

                        childColLayout.addView(txnm);

                        LinearLayout mrpItemPrice = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams mrpItemPriceLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        mrpItemPriceLayout.setMargins(0,0,0,0);

                        mrpItemPrice.setLayoutParams(clp);
                        mrpItemPrice.setOrientation(LinearLayout.HORIZONTAL);

                        childColLayout.addView(mrpItemPrice);

                        TextView txunumrp = new TextView(getActivity());
                        txunumrp.setTypeface(font);
                        txunumrp.setText("MRP Per Unit : \u20B9");
                        txunumrp.setTextSize(12);
                        txunumrp.setTextColor(Color.BLACK);
                        txunumrp.setLayoutParams(textLp);
                        mrpItemPrice.addView(txunumrp);


                        final TextView txunutprice = new TextView(getActivity());
                        // Parsed through Double.valueOf, so "120" shows as "120.0"; the Edit
                        // handler passes this text to showPopup as the unit price.
                        txunutprice.setText("" + Double.valueOf(responseobject.get(i).getItem_price()));
                        txunutprice.setTextSize(13.5f);
                        txunutprice.setTextColor(Color.BLACK);
                        txunutprice.setLayoutParams(textLp);
                        mrpItemPrice.addView(txunutprice);


                        // Not added to a layout; it carries the item's slug for the Edit and
                        // Remove listeners below.
                        final TextView txunuslug = new TextView(getActivity());

                        txunuslug.setText(responseobject.get(i).getSlugName());
                        txunuslug.setTextSize(10);

                        LinearLayout Q = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams QLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        QLayout.setMargins(0,0,0,0);
                        Q.setLayoutParams(clp);
                        Q.setOrientation(LinearLayout.HORIZONTAL);

                        childColLayout.addView(Q);
                        final TextView qty = new TextView(getActivity());
                        qty.setText("Quantity : ");
                        qty.setTextSize(12);
                        qty.setTextColor(Color.BLACK);
                        qty.setLayoutParams(textLp);
                        Q.addView(qty);


                        final TextView txqty = new TextView(getActivity());
                        txqty.setText("" + responseobject.get(i).getQuantity());
                        txqty.setTextSize(12);
                        txqty.setTextColor(Color.BLACK);
                        txqty.setLayoutParams(textLp);
                        Q.addView(txqty);
                        //------------------Text MRP total-----------------------
                        LinearLayout mrp = new LinearLayout(getActivity());
                        LinearLayout.LayoutParams mrpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        mrpLayout.setMargins(0,0,0,0);

                        mrp.setLayoutParams(clp);
                        mrp.setOrientation(LinearLayout.HORIZONTAL);

                        childColLayout.addView(mrp);


                        final TextView mrptextView = new TextView(getActivity());
                        mrptextView.setText("MRP Total : ");  
                        mrptextView.setTextSize(12);
                        mrptextView.setTextColor(Color.BLACK);
                        mrptextView.setLayoutParams(textLp);
                        mrp.addView(mrptextView);

                        // Quantity times unit price, e.g. quan "3" and price "120.5" give 361.5,
                        // shown as "₹361.5".
                        double quantity = Double.valueOf(responseobject.get(i).getQuantity());
                        double unitPrice = Double.valueOf(responseobject.get(i).getItem_price());
                        double mrpTotal = quantity*unitPrice;

                        final TextView mrpTotalTextView = new TextView(getActivity());
                        mrpTotalTextView.setText("\u20B9"+df2.format(mrpTotal));
                        mrpTotalTextView.setTextSize(12);
                        mrpTotalTextView.setTextColor(Color.BLACK);
                        mrpTotalTextView.setLayoutParams(textLp);
                        mrp.addView(mrpTotalTextView);

                        row.addView(childColLayout);
                        main_row.addView(row);


                        // divider, then the Remove / Edit buttons

                        TextView go = new TextView(getActivity());
                        LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        glp.setMargins(0,8,0,2);
                        go.setBackgroundColor(Color.parseColor("#50000000"));
                        go.setLayoutParams(glp);
                        main_row.addView(go);

                        LinearLayout linearLayout1 = new LinearLayout(getActivity());
                        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

                        final Button btnRemove = new Button(getActivity());
                        btnRemove.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                        btnRemove.setGravity(Gravity.CENTER);
                        btnRemove.setText("Remove");
                        btnRemove.setAllCaps(false);
                        btnRemove.setTextColor(Color.parseColor("#5e5b5b"));
                        btnRemove.setBackgroundColor(Color.parseColor("#ffffff"));
                        linearLayout1.addView(btnRemove);

                        TextView lineView = new TextView(getActivity());
                        LinearLayout.LayoutParams vt = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                        lineView.setBackgroundColor(Color.parseColor("#50000000"));
                        lineView.setLayoutParams(vt);
                        linearLayout1.addView(lineView);

                        final Button btnremove1 = new Button(getActivity());
                        btnremove1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        btnremove1.setText(" Edit");
                        btnremove1.setAllCaps(false);
                        btnremove1.setGravity(Gravity.CENTER);
                        btnremove1.setTextColor(Color.parseColor("#2ec8a6"));
                        btnremove1.setBackgroundColor(Color.parseColor("#ffffff"));
                        linearLayout1.addView(btnremove1);

                        // Records which item is being edited in slugname, then opens the quantity
                        // popup with the card's quantity, unit price, name and current image
                        // bitmap.
                        btnremove1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                slugname = txunuslug.getText().toString();
                               // The name passed on still carries the leading space added when the
                               // card was built.
                               showPopup(getActivity(),txqty.getText().toString(),txunutprice.getText().toString(),txnm.getText().toString(),((BitmapDrawable) iv.getDrawable()).getBitmap());

                            }

                        });


                        // Records the item's slug, then asks for confirmation; only "Yes" calls
                        // deleteItemFromCart, which reads slugname.
                        btnRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                slugname = txunuslug.getText().toString();
                                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                sweetAlertDialog.setTitleText("Delete Item From Cart");
                                sweetAlertDialog.setCustomImage(R.drawable.delete);
                                sweetAlertDialog.setContentText("Are You Sure?");
                                sweetAlertDialog.setCancelText("No");
                                sweetAlertDialog.setConfirmText("Yes");
                                sweetAlertDialog.showCancelButton(true);
                                sweetAlertDialog.setCanceledOnTouchOutside(false);
                                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                    }
                                });
                                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        deleteItemFromCart();
                                        sweetAlertDialog.dismiss();

                                    }
                                });
                                sweetAlertDialog.show();


                            }
                        });


                        main_row.addView(linearLayout1);
                        // The sums use the response values as they are, with no quantity factor,
                        // unlike the MRP total computed for the card.
                        amount += Double.parseDouble(responseobject.get(i).getItemActualPrice());
                        total += Double.parseDouble(responseobject.get(i).getItemPriceAfterDiscount());
                        save += Double.parseDouble(responseobject.get(i).getDiscount());
                        dprice = save;
                    }





                    amountD = amount;
                    amountDiscount = total;
                    savePriceD = save;




                    // Worked case: old_p 600 and 300, new_p 540 and 270, purchase_discount 60 and
                    // 30 give amount 900, discounted 810 and savings 90; the cart value shows
                    // "₹810", delivery is 45 because 810 < 999.5, the payable total becomes 855,
                    // and the savings shown are 90 - 45 = 45.
                    if (amountDiscount > 0) {
                        totalamount.setText(" \u20B9" + df2.format(amountD));
                        shipingchrage.setText(" \u20B9" + df2.format(savePriceD));
                        totalCartValue.setText(" \u20B9" + df2.format(amountD - savePriceD));




                        // Delivery is free once old total minus purchase discount reaches 999.5:
                        // 999.49 pays 45, while 999.5 pays nothing.
                        if(amountD - savePriceD < 999.5){
                            delivery_charge = 45;
                        }else {
                            delivery_charge = 0;
                        }
                        amountDiscount = amountDiscount + delivery_charge;
                        ShippingCharge.setText(" \u20B9"+delivery_charge);
                        // The payable amount is formatted to two decimals and then rounded to a
                        // whole rupee, e.g. 855.46 becomes 855 and 855.5 becomes 856.
                        totalchrg.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                        ShowCartFragment.this.total.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                        // Savings net of delivery, floored at zero; the zero case is written
                        // without the leading space used by the other amounts.
                        total_savings.setText(((savePriceD - delivery_charge) > 0) ? (" \u20B9" + df2.format(savePriceD - delivery_charge)) : ("\u20B9" + 0));

                    } else {
                        // When the discounted sum is zero or less, no delivery charge is applied,
                        // and totalCartValue and ShippingCharge keep their previous text.
                        ShowCartFragment.this.total.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                        totalamount.setText(" \u20B9" + df2.format(amountD));
                        shipingchrage.setText(" \u20B9" + df2.format(savePriceD));
                        totalchrg.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                        total_savings.setText(" \u20B9" + df2.format(savePriceD));
                    }
                    // The count in parentheses is the number of cart items, e.g. "(3)"; afterwards
                    // Cart_Count_Badge is called on the host, which must be a MainActivity.
                    totalsize.setText("(" + String.valueOf(responseobject.size()) + ")");
                    ((MainActivity) requireActivity()).Cart_Count_Badge();
                    sc.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } else {
                    // An empty cart shows the empty layout; sc keeps whatever visibility it had.
                    noCart_layout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // A transport failure leaves the previous cart on screen and releases the touch
                // block.
                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }


    /**
     * Replaces this fragment with SaleProductActivity, used here as a Fragment, passing the
     * product id under "itemId"; the transaction goes on the back stack so Back returns to the
     * cart.
     */
    public void goToSaleProduct(String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("itemId", itemId);
        Fragment saleProductFragment=new SaleProductActivity();
        saleProductFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, saleProductFragment).addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Flattens each "cart_sh" array found under the top-level "view" array into one list, in
     * order. An outer entry without "cart_sh", or an item missing one of the eleven keys, throws
     * inside the inner try and ends that entry's loop, while the items already added stay in the
     * result.
     */
    private List<ProductList> returnParsedJsonObject(String result) {

        List<ProductList> productList = new ArrayList<>();
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.optJSONArray("view");

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        // This local array shadows the jsonArray field inside the try block, while
                        // the outer loop condition keeps reading the field.
                        JSONArray jsonArray = jsonObject.getJSONArray("cart_sh");

                        ProductList pd;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            jsonObject = jsonArray.getJSONObject(j);
                            pd = new ProductList();
                            pd.setItemName(jsonObject.getString("name"));
                            pd.setItem_price(jsonObject.getString("price"));
                            pd.setItemActualPrice(jsonObject.getString("old_p"));
                            pd.setItemPriceAfterDiscount(jsonObject.getString("new_p"));
                            pd.setOffer(jsonObject.getString("offer"));
                            pd.setQuantity(jsonObject.getString("quan"));
                            pd.setSlugName(jsonObject.getString("slug"));
                            pd.setProductImage(jsonObject.getString("product_image"));
                            pd.setDiscount(jsonObject.getString("purchase_discount"));
                            pd.setPackaging_type(jsonObject.getString("packaging_type"));
                            pd.setItemId(jsonObject.getString("id"));

                            productList.add(pd);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return productList;
    }

    /**
     * Same flattening as returnParsedJsonObject but over the "delete_value" array, and it does not
     * set the packaging type or the id.
     */
    private List<ProductList> returnParsedJsonObjectAfterDelete(String result) {

        List<ProductList> productList = new ArrayList<>();
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.optJSONArray("delete_value");

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        JSONArray jsonArray = jsonObject.getJSONArray("cart_sh");

                        ProductList pd;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            jsonObject = jsonArray.getJSONObject(j);
                            pd = new ProductList();
                            pd.setItemName(jsonObject.getString("name"));
                            pd.setItem_price(jsonObject.getString("price"));
                            pd.setItemActualPrice(jsonObject.getString("old_p"));
                            pd.setItemPriceAfterDiscount(jsonObject.getString("new_p"));
                            pd.setOffer(jsonObject.getString("offer"));
                            pd.setQuantity(jsonObject.getString("quan"));
                            pd.setSlugName(jsonObject.getString("slug"));
                            pd.setProductImage(jsonObject.getString("product_image"));
                            pd.setDiscount(jsonObject.getString("purchase_discount"));

                            productList.add(pd);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return productList;
    }


    /**
     * Reads total_amount and purchase_discount from the first price_list entry of the second
     * "view" element; it returns null when that element or its price_list is missing.
     */
    private ProductList returnParsedJsonDiscount(String result) {
        ProductList pd = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.optJSONArray("view");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    jsonObject = jsonArray.getJSONObject(1);
                    JSONArray jsonArray = jsonObject.getJSONArray("price_list");
                    jsonObject = jsonArray.getJSONObject(0);
                    pd = new ProductList();
                    pd.setItemActualPrice(jsonObject.getString("total_amount"));
                    pd.setItemPriceAfterDiscount(jsonObject.getString("purchase_discount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Asks the server whether the cart holds an item of the "medicine cabinet" category before
     * checkout. The displayed totals are copied as text into GlobalVariables, and the user then
     * goes either to UploadPrescriptionFragment or to the MyAddresss screen.
     */
    private void PlaceOrderFromCart() {


        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call call = apiInterface.placeOrderFromCart(emailId);

        System.out.println("AAAAAA"+call.request().url());

        // Unlike the cart reload, this request shows the spinner but does not block touches.
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                // Only the "found" value of the first "medicine_present" entry is compared,
                // exactly and case-sensitively.
                ProductList productList= returnParsedJsonObjectMedicine(jsonObject.toString());

                progressBar.setVisibility(View.INVISIBLE);
                if (productList.getItemName().equals("medicine cabinet category present")) {

                    // The values stored are the TextViews' displayed strings including the
                    // currency sign, e.g. " ₹900", not numbers; total here is the TextView field.
                    Bundle bundle = new Bundle();
                    bundle.putString("nav","from cart");
                    ((GlobalVariables) getActivity().getApplication()).setAmount(totalamount.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setTotal(total.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setDiscount(shipingchrage.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setAfter_dis(totalchrg.getText().toString());
                    Fragment uploadprescriptionFragment=new UploadPrescriptionFragment();
                    uploadprescriptionFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame, uploadprescriptionFragment).addToBackStack(null);
                    fragmentTransaction.commit();

                } else {
                    // SINGLE_TOP with CLEAR_TOP reuses an existing MyAddresss instance in the task
                    // and removes the activities above it instead of stacking a new copy; this
                    // branch also stores the random number "0" and the order type "fullorder".
                    Intent intent = new Intent(getActivity(),MyAddresss.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("MODE", 0);

                    Log.d("Checkkkkkkkkkkkkkkkkkk", totalamount.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setAmount(totalamount.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setRandomno("0");
                    ((GlobalVariables) getActivity().getApplication()).setTotal(total.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setDiscount(shipingchrage.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setAfter_dis(totalchrg.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setOrder("fullorder");
                    startActivity(intent);


                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Returns a product whose name holds the "found" value of the first "medicine_present" entry,
     * or null when that entry or key is missing.
     */
    private ProductList returnParsedJsonObjectMedicine(String result) {
        ProductList pd = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.optJSONArray("medicine_present");
            Log.d("JSON ARRAY ::", String.valueOf(jsonArray));
            try {
                jsonObject = jsonArray.getJSONObject(0);
                pd = new ProductList();
                pd.setItemName(jsonObject.getString("found"));
                Log.d("JSON new Object ::", String.valueOf(pd));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Background variant of PlaceOrderFromCart: it POSTs to the "placed_order" endpoint built from
     * the url string resource with the email as a query parameter, then takes the same two
     * branches on the result.
     */
    private class AsynDataClass3 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String output = "";
            // The parameters travel in the query string; the POST body is empty.
            String url = addLocationToUrl1(getActivity().getString(R.string.url) + "placed_order");
            System.out.print(url);
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post = new HttpPost(url);
            Log.d("Url_Placed",url);
            try {
                // On an I/O error output stays "" and onPostExecute receives an empty string,
                // which the parser rejects, returning null.
                HttpResponse response = client.execute(post);
                StringBuilder builder = inputStreamToString(response.getEntity().getContent());
                output = builder.toString();
                System.out.print(output);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return output;
        }

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);


            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * The branches match PlaceOrderFromCart: prescription upload for the medicine-cabinet
         * answer, otherwise the MyAddresss screen with the totals stored as text.
         */
        @Override
        protected void onPostExecute(String result) {

          ProductList productList= returnParsedJsonObjectMedicine(result);

                progressBar.setVisibility(View.INVISIBLE);
                if (productList.getItemName().equals("medicine cabinet category present")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nav","from cart");
                    ((GlobalVariables) getActivity().getApplication()).setAmount(totalamount.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setTotal(total.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setDiscount(shipingchrage.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setAfter_dis(totalchrg.getText().toString());
                    Fragment uploadprescriptionFragment=new UploadPrescriptionFragment();
                    uploadprescriptionFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame, uploadprescriptionFragment).addToBackStack(null);
                    fragmentTransaction.commit();

                } else {

                    Intent intent = new Intent(getActivity(),MyAddresss.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("MODE", 0);

                    Log.d("Checkkkkkkkkkkkkkkkkkk", totalamount.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setAmount(totalamount.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setRandomno("0");
                    ((GlobalVariables) getActivity().getApplication()).setTotal(total.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setDiscount(shipingchrage.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setAfter_dis(totalchrg.getText().toString());
                    ((GlobalVariables) getActivity().getApplication()).setOrder("fullorder");
                    startActivity(intent);


                }


        }

        protected String addLocationToUrl1(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("email", emailId));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;

            return url;
        }

        /**
         * Reads the response line by line and joins the lines without separators, which keeps JSON
         * intact because its line breaks carry no meaning. An I/O error mid-stream returns what
         * was read so far.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();

            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return answer;
        }
    }


    /**
     * Deletes the item named by slugname through "delete_value_cart" with email, slug and imei,
     * and is run by the Remove buttons that AsynDataClass2 builds; on success a dialog confirms
     * and its OK runs AsynDataClass5 to check the cart again.
     */
    public class AsynDataClass4 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String output = "";
            String url = addLocationToUrl(getActivity().getString(R.string.url) + "delete_value_cart");
            System.out.print(url);
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post = new HttpPost(url);
            try {
                HttpResponse response = client.execute(post);
                StringBuilder builder = inputStreamToString(response.getEntity().getContent());
                output = builder.toString();
                System.out.print(output);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return output;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Deleting...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);

            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {

            final ProductList productList= returnParsedJsonObjectDelete(result);

            // Any other answer just hides the progress bar without a message.
            if (productList.getItemName().equals("value deleted")) {

                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                pDialog.setTitleText("Deleted Successfully");
                pDialog.setContentText("Item deleted from your cart");
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setConfirmText("OK");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        new AsynDataClass5().execute();

                        sweetAlertDialog.dismiss();
                    }
                });
                pDialog.show();

            }
            progressBar.setVisibility(View.INVISIBLE);

        }

        /**
         * Parameter names differ per endpoint: here email_id_del, slug_name_del and imei.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("email_id_del", emailId));
            params.add(new BasicNameValuePair("slug_name_del", slugname));
            params.add(new BasicNameValuePair("imei", imeino));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;

            return url;
        }

        /**
         * Same line-joining reader as in AsynDataClass3.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();

            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return answer;
        }
    }

    /**
     * Asks "cart_value_check" whether the cart still has items: if so MainActivity is restarted
     * with index "5"; otherwise a dialog reports the empty cart, and its OK restarts MainActivity
     * at index "0" and finishes the current one.
     */
    private class AsynDataClass5 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String output = "";
            String url = addLocationToUrl(getActivity().getString(R.string.url) + "cart_value_check");
            System.out.print(url);
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post = new HttpPost(url);
            try {
                HttpResponse response = client.execute(post);
                StringBuilder builder = inputStreamToString(response.getEntity().getContent());
                output = builder.toString();
                System.out.print(output);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return output;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);

            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {

            final ProductList productList = returnParsedJsonObjectCartCheck(result);

            // "cart present" is matched exactly; any other value, including a parse failure that
            // yields an item without a name, leads to the empty-cart path.
            if (productList.getItemName().equals("cart present")) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("email", emailId);
                intent.putExtra("index", "5");
                getActivity().startActivity(intent);


            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                sweetAlertDialog.setTitleText(
                        "Oops!");
                sweetAlertDialog.setCustomImage(R.drawable.cartcustom);
                sweetAlertDialog.setContentText(
                        "You have no item in your cart");
                sweetAlertDialog.setCanceledOnTouchOutside(false);

                sweetAlertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("email", emailId);
                        intent.putExtra("index", "0");
                        getActivity().startActivity(intent);
                        getActivity().finish();
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.show();
            }
            progressBar.setVisibility(View.INVISIBLE);
        }

        /**
         * Non-cancelable dialog whose OK opens MainActivity at index "0" without finishing the
         * current activity.
         */
        public void showAlertDialog1(Context context, String title, String message,
                                     Boolean status) {
            AlertDialog alertDialog1 = new AlertDialog.Builder(context).create();

            // Setting Dialog Title
            alertDialog1.setTitle(title);

            // Setting Dialog Message
            alertDialog1.setMessage(message);

            alertDialog1.setCancelable(false);

            // Setting OK Button
            alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("email", emailId);
                    intent.putExtra("index", "0");
                    getActivity().startActivity(intent);


                }

            });

            // Showing Alert Message
            alertDialog1.show();
        }

        /**
         * Here the email is sent under the name cart_id, alongside imei.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("cart_id", emailId));
            params.add(new BasicNameValuePair("imei", imeino));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;

            return url;
        }

        /**
         * Same line-joining reader as in AsynDataClass3.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();

            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return answer;
        }
    }

    /**
     * Returns a product whose name holds "cart_value" from the first "cart_check_value" entry,
     * which callers compare with "cart present"; null when that entry or key is missing.
     */
    private ProductList returnParsedJsonObjectCartCheck(String result) {
        ProductList pd = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.optJSONArray("cart_check_value");
            try {
                jsonObject = jsonArray.getJSONObject(0);
                pd = new ProductList();
                pd.setItemName(jsonObject.getString("cart_value"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pd;

    }


    /**
     * Retrofit version of the cart check used by pull-to-refresh and after a confirmed delete.
     * When the cart has items it hands over to getCartDetail; otherwise it shows the empty-cart
     * dialog, whose OK opens MainActivity at index "0" and finishes the host.
     */
    private void getCartValueCheck() {
        Call call;
        ApiInterface anInterface = ApiClient.getClient().create(ApiInterface.class);
        call = anInterface.getCartValueCheck(emailId, imeino);

        System.out.println("AAAAAA"+call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
               final ProductList productList = returnParsedJsonObjectCartCheck(jsonObject.toString());

                // On this branch progressBar is left visible; getCartDetail shows it again and
                // hides it when its own response or failure arrives.
                if (productList.getItemName().equals("cart present")) {

                    getCartDetail();

                } else {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    sweetAlertDialog.setTitleText(
                            "Oops!");
                    sweetAlertDialog.setCustomImage(R.drawable.cartcustom);
                    sweetAlertDialog.setContentText(
                            "You have no item in your cart");
                    sweetAlertDialog.setCanceledOnTouchOutside(false);

                    sweetAlertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.putExtra("email", emailId);
                            intent.putExtra("index", "0");
                            getActivity().startActivity(intent);
                            getActivity().finish();
                            sweetAlertDialog.dismiss();
                        }
                    });
                    sweetAlertDialog.show();
                    progressBar.setVisibility(View.INVISIBLE);
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });


    }


    /**
     * Fetches the "couponoffer" endpoint with no parameters; the parsed values land in offerPrice
     * and totalpplycoupan for the offer button.
     */
    private class CommonnJson extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String output = "";
            String url = getActivity().getString(R.string.url) + "couponoffer";
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post = new HttpPost(url);
            try {
                HttpResponse response = client.execute(post);
                StringBuilder builder = inputStreamToString(response.getEntity().getContent());
                output = builder.toString();
                System.out.print(output);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return output;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {

            // Parsing runs on the main thread after the request; an empty output from a failed
            // request makes the parser throw and leaves the fields unchanged.
            returnParsedJsonObjectCouponOffer(result);

        }

        /**
         * Same line-joining reader as in AsynDataClass3.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return answer;
        }
    }

    /**
     * Fetches "statelist" and fills stateArray and stateArrayid through
     * returnParsedJsonObjectStates.
     */
    private class StateList extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String output = "";
            String url = getActivity().getString(R.string.url) + "statelist";
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post = new HttpPost(url);
            try {
                HttpResponse response = client.execute(post);
                StringBuilder builder = inputStreamToString(response.getEntity().getContent());
                output = builder.toString();
                System.out.print(output);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return output;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {

            // A failed request gives an empty string, and the arrays keep their previous values,
            // null on the first run.
            returnParsedJsonObjectStates(result);

        }

        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return answer;
        }
    }

    /**
     * Fetches "couponcategory" and fills couponCategory and coupanId through
     * returnParsedJsonObjectCategories.
     */
    private class CategoryList extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String output = "";
            String url = getActivity().getString(R.string.url) + "couponcategory";
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post = new HttpPost(url);
            try {
                HttpResponse response = client.execute(post);
                StringBuilder builder = inputStreamToString(response.getEntity().getContent());
                output = builder.toString();
                System.out.print(output);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return output;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String result) {

            // As with the states, a failed request leaves the arrays as they were.
            returnParsedJsonObjectCategories(result);

        }

        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return answer;
        }
    }

    /**
     * Builds arrays one longer than the response so index 0 can hold the placeholder; e.g.
     * [{"name":"A","id":"7"}] gives ["Select Category","A"] and ["","7"]. An entry missing a key
     * stops the loop and leaves the later slots null.
     */
    private void returnParsedJsonObjectCategories(String result) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.optJSONArray("couponcategory");

            couponCategory = new String[jsonArray.length()+1];
            coupanId = new String[jsonArray.length()+1];

            couponCategory[0] = "Select Category";
            coupanId[0] = "";

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                    couponCategory[i+1] = jsonObject.getString("name");
                    coupanId[i+1] = jsonObject.getString("id");


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads "amount" and "coupons" from the first "couponoffer" entry; if "amount" is missing the
     * count is not read either, and both keep their previous values. org.json's getInt also
     * accepts a numeric string such as "3".
     */
    private void returnParsedJsonObjectCouponOffer(String result) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.optJSONArray("couponoffer");

            try {
                    jsonObject = jsonArray.getJSONObject(0);
                    offerPrice = jsonObject.getDouble("amount");
                    totalpplycoupan = jsonObject.getInt("coupons");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as the category arrays, using state_name and state_id with "Select State" at
     * index 0.
     */
    private void returnParsedJsonObjectStates(String result) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.optJSONArray("states");

            stateArray = new String[jsonArray.length()+1];
            stateArrayid = new String[jsonArray.length()+1];

            stateArray[0] = "Select State";
            stateArrayid[0] = "";

            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                    stateArray[i+1] = jsonObject.getString("state_name");
                    stateArrayid[i+1] = jsonObject.getString("state_id");


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A variant of returnParsedJsonObject that reads six fields and takes the image from
     * "image_new" rather than "product_image".
     */
    private List<ProductList> returnParsedJsonObjectCart(String result) {

        List<ProductList> productList = new ArrayList<>();
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.optJSONArray("view");

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        JSONArray jsonArray = jsonObject.getJSONArray("cart_sh");

                        ProductList pd;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            jsonObject = jsonArray.getJSONObject(j);
                            pd = new ProductList();
                            pd.setItemName(jsonObject.getString("name"));
                            pd.setItemActualPrice(jsonObject.getString("old_p"));
                            pd.setItemPriceAfterDiscount(jsonObject.getString("new_p"));
                            pd.setQuantity(jsonObject.getString("quan"));
                            pd.setSlugName(jsonObject.getString("slug"));
                            pd.setProductImage(jsonObject.getString("image_new"));

                            productList.add(pd);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return productList;
    }

    /**
     * Same reading as returnParsedJsonDiscount: the first price_list entry of the second "view"
     * element, or null.
     */
    private ProductList returnParsedJsonObjectDiscount(String result) {
        ProductList pd = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.optJSONArray("view");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    jsonObject = jsonArray.getJSONObject(1);
                    JSONArray jsonArray = jsonObject.getJSONArray("price_list");
                    jsonObject = jsonArray.getJSONObject(0);
                    pd = new ProductList();
                    pd.setItemActualPrice(jsonObject.getString("total_amount"));
                    pd.setItemPriceAfterDiscount(jsonObject.getString("purchase_discount"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pd;
    }


    /**
     * Opens a focusable popup the size of the cart body, at the window's top-left corner, for
     * changing one item's quantity. placeOrder is hidden while it is open and restored by close,
     * cancel or a successful update; the entered quantity together with slugname feeds
     * UpdateCartQuantity.
     */
    private void showPopup(final Activity context, final String qtyvalue, final String unitprice, final String prdname, final Bitmap prdimg ) {

        // The size is read at tap time, so sc must already be laid out; before layout both values
        // are 0.
        final int width = sc.getWidth();
        final int height = sc.getHeight();

        placeOrder.setVisibility(View.GONE);
        // The edit_popup layout is inflated with the activity's editpopup view, if the activity
        // has one, passed as root.
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.editpopup);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = layoutInflater.inflate(R.layout.edit_popup, viewGroup);

        popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(width);
        popup.setHeight(height);
        popup.setFocusable(true);
        // A non-null background lets the popup react to touches outside it and to the Back key by
        // dismissing.
        popup.setBackgroundDrawable(new BitmapDrawable());

        popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

        final ImageView imageView= (ImageView)layout.findViewById(R.id.prdimg);

        imageView.setImageBitmap(prdimg);

        final EditText editqty = (EditText) layout.findViewById(R.id.editqty);
        final TextView unitcost = (TextView) layout.findViewById(R.id.unitcost);

        final TextView prdnm = (TextView)layout.findViewById(R.id.prdnm);
        final TextView totalcost = (TextView)layout.findViewById(R.id.totalcost);

        editqty.setText(qtyvalue);
        editqty.setSelection(editqty.getText().length());
        // The unit cost is shown with an "Rs: " prefix, while the total below is shown as a bare
        // number.
        unitcost.setText("Rs: " + unitprice);
        prdnm.setText(prdname);
        final TextView close = (TextView) layout.findViewById(R.id.close);
        final String unitprice1 = unitprice;

        // The initial total is quantity times unit price in float, e.g. "2" and "120.0" give
        // "240.0".
        totalcost.setText("" + (Float.parseFloat(editqty.getText().toString())) * (Float.parseFloat(unitprice1)));

        editqty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Computed from the text before the edit; afterTextChanged recomputes from the new
                // text, so its result is what stays on screen.
                if(!editqty.getText().toString().equals("")) {
                    float quantity = (Float.parseFloat(editqty.getText().toString()));
                    float price = (Float.parseFloat(unitprice));
                    totalcost.setText("" + quantity * price);
                }else{
                    totalcost.setText("0");
                }


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // A lone "0" is erased, so the field cannot hold just "0"; the clear fires the
                // watcher again and the total becomes "0". Text such as "10" or "05" is kept.
                if(s.toString().length() == 1 && s.toString().startsWith("0") ) {
                    s.clear();

                }else{

                    if(!editqty.getText().toString().equals("")) {
                        float quantity = (Float.parseFloat(editqty.getText().toString()));
                        float price = (Float.parseFloat(unitprice));
                        totalcost.setText("" + quantity * price);
                    }else{
                        totalcost.setText("0");
                    }
                }


            }
        });

        // Closing restores the checkout control hidden when the popup opened.
        close.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {

                                         popup.dismiss();
                                         placeOrder.setVisibility(View.VISIBLE);

                                     }
                                 }
        );

        // Cancel does the same as close, in the opposite order.
        final Button btncancel = (Button) layout.findViewById(R.id.cancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder.setVisibility(View.VISIBLE);
                    popup.dismiss();

            }
        });

        final Button btnUpdate = (Button) layout.findViewById(R.id.update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty field shows an error and sends nothing; otherwise the text is stored in
                // updateQty before UpdateCartQuantity reads it.
                if (editqty.getText().toString().isEmpty()) {
                    editqty.setError("Insert Quantity");

                } else {

                    updateQty = editqty.getText().toString();

                    UpdateCartQuantity();
                    Log.d("Update_qnty", updateQty);
                }

            }
        });

    }

    /**
     * Sends slugname, emailId and updateQty, without imeino. On "cart updated" the popup closes,
     * MainActivity is restarted with index "5" and the host is finished, which rebuilds the cart
     * from scratch; any other answer keeps the popup open and shows the server's message in an
     * error dialog.
     */
    private void UpdateCartQuantity(){

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call call = apiInterface.updateCartQuantity(slugname,emailId,updateQty);
        System.out.println("AAAAAA"+call.request().url());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                ProductList productList= returnParsedJsonObjectUpdate(jsonObject.toString());

                if (productList.getItemName().equals("cart updated")) {
                    popup.dismiss();
                    placeOrder.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("email", emailId);
                    intent.putExtra("index", "5");
                    getActivity().startActivity(intent);
                    getActivity().finish();

                } else {
                    // placeOrder stays hidden because the popup is still open.
                    placeOrder.setVisibility(View.GONE);
                    new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Failed")
                            .setContentText(productList.getItemName())
                            .show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * AsyncTask version of UpdateCartQuantity that posts to "cart_update" with slug, email,
     * quantity and imei, with the same success and error handling.
     */
    private class AsynDataClass6 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String output = "";
            String url = addLocationToUrl(getActivity().getString(R.string.url) + "cart_update");
            System.out.print(url);
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post = new HttpPost(url);
            try {
                HttpResponse response = client.execute(post);
                StringBuilder builder = inputStreamToString(response.getEntity().getContent());
                output = builder.toString();
                System.out.print(output);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return output;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {

            final ProductList productList = returnParsedJsonObjectUpdate(result);

            if (productList.getItemName().equals("cart updated")) {
                popup.dismiss();
                placeOrder.setVisibility(View.VISIBLE);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("email", emailId);
                intent.putExtra("index", "5");
                getActivity().startActivity(intent);
                getActivity().finish();

            } else {
                placeOrder.setVisibility(View.GONE);
                new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Failed")
                        .setContentText(productList.getItemName())
                        .show();
            }

        }

        /**
         * Parameter names here are update_slug_name, user_email, update_qty and imei.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("update_slug_name", slugname));
            params.add(new BasicNameValuePair("user_email", emailId));
            params.add(new BasicNameValuePair("update_qty", updateQty));
            params.add(new BasicNameValuePair("imei", imeino));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            System.out.println("AAAAAAAAAAAAAAAA"+url);

            return url;
        }

        /**
         * Same line-joining reader as in AsynDataClass3.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();

            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return answer;
        }
    }

    /**
     * Returns a product whose name holds "cart_update_entry" from the first "cart_update" entry;
     * callers compare it with "cart updated" and otherwise show it as the error text.
     */
    private ProductList returnParsedJsonObjectUpdate(String result) {
        System.out.print("new object " + result.toString());
        ProductList pd = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.optJSONArray("cart_update");
            try {
                jsonObject = jsonArray.getJSONObject(0);
                pd = new ProductList();
                pd.setItemName(jsonObject.getString("cart_update_entry"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Deletes the item in slugname for emailId or imeino. On "value deleted" a success dialog
     * appears and its OK runs getCartValueCheck, which reloads the cart or reports it empty; other
     * answers only hide progressBar.
     */
    private void deleteItemFromCart(){

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call call = apiInterface.deleteItemFromCart(emailId,slugname,imeino);
        System.out.println("AAAAAA"+call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                final ProductList productList = returnParsedJsonObjectDelete(jsonObject.toString());
                if (productList.getItemName().equals("value deleted")) {

                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("Deleted Successfully");
                    pDialog.setContentText("Item deleted from your cart");
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setConfirmText("OK");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            getCartValueCheck();
                            sweetAlertDialog.dismiss();
                        }
                    });
                    pDialog.show();

                }
                progressBar.setVisibility(View.INVISIBLE);



            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);

            }
        });
    }

    /**
     * Reads "delete" and "cart_value" from the first "delete_value" entry and stores cart_value in
     * the item_price slot, which deleteItem compares with "cart present".
     */
    private ProductList returnParsedJsonObjectDelete(String result) {
        System.out.print("new object " + result.toString());
        ProductList pd = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.optJSONArray("delete_value");
            try {
                jsonObject = jsonArray.getJSONObject(0);
                pd = new ProductList();
                pd.setItemName(jsonObject.getString("delete"));
                pd.setItem_price(jsonObject.getString("cart_value"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pd;
    }

    /**
     * Removes the item locally without a server call; position must lie within CartItemModelList.
     * notifyItemChanged on the same position then rebinds the item that moved into that slot.
     */
    public void deleteCart(int position)
    {

        CartItemModelList.remove(position);
        cartItemAdapter.notifyItemRemoved(position);
        cartItemAdapter.notifyItemChanged(position);

    }

    /**
     * Changes an item's quantity on the server; qnty must be an integer string, and a value below
     * 1, e.g. "0", only shows an error dialog. The response carries the refreshed cart in the same
     * "view" layout that getCartDetail reads, so the adapter and summary are rebuilt from it
     * without building item cards.
     */
    public void updateQuantity(String slugName,String emailId,String qnty){

        if(Integer.parseInt(qnty)>=1){

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call call = apiInterface.updateCartQuantity(slugName,emailId,qnty);
            System.out.println("AAAAAA"+call.request().url());
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Same rebuild as getCartDetail: lists reset, new adapter, parallel lists
                    // filled in cart order.
                    itemName = new ArrayList<>();
                    itemOffer = new ArrayList<>();
                    itemQuantity = new ArrayList<>();
                    itemDscPrice = new ArrayList<>();
                    itemPrice = new ArrayList<>();
                    itemImage = new ArrayList<>();
                    item_discount = new ArrayList<>();
                    JsonObject jsonObject = response.body();
                    List<ProductList> responseobject = returnParsedJsonObject(jsonObject.toString());
                    CartItemModelList = responseobject;
                    cartItemAdapter = new CartItemAdapter(responseobject, getActivity(),ShowCartFragment.this);
                    myCartRecyclerView.setAdapter(cartItemAdapter);
                    ((SimpleItemAnimator) myCartRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    cartItemAdapter.notifyDataSetChanged();

                    if (responseobject.size() > 0) {


                        for (ProductList pd : responseobject) {
                            itemId = pd.getItemId();
                            itemName.add(pd.getItemName());
                            itemOffer.add(pd.getOffer());
                            itemQuantity.add(pd.getQuantity());
                            itemPrice.add(pd.getItemActualPrice());
                            itemDscPrice.add(pd.getItemPriceAfterDiscount());
                            itemImage.add(pd.getProductImage());
                            item_discount.add(pd.getDiscount());

                            double itemPrice = Double.parseDouble(pd.getItemPriceAfterDiscount());


                        }

                        Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
                        double amount = 0, total = 0, save = 0;

                        // Sums only; the three totals mean the same as in getCartDetail.
                        for (int i = 0; i < responseobject.size(); i++) {
                            amount += Double.parseDouble(responseobject.get(i).getItemActualPrice());
                            total += Double.parseDouble(responseobject.get(i).getItemPriceAfterDiscount());
                            save += Double.parseDouble(responseobject.get(i).getDiscount());
                        }





                        amountD = amount;
                        amountDiscount = total;
                        savePriceD = save;




                        // Same summary rules as getCartDetail: 45 delivery below 999.5, a rounded
                        // payable total, and savings net of delivery floored at zero.
                        if (amountDiscount > 0) {
                            totalamount.setText(" \u20B9" + df2.format(amountD));
                            shipingchrage.setText(" \u20B9" + df2.format(savePriceD));
                            totalCartValue.setText(" \u20B9" + df2.format(amountD - savePriceD));




                            if(amountD - savePriceD < 999.5){
                                delivery_charge = 45;
                            }else {
                                delivery_charge = 0;
                            }
                            amountDiscount = amountDiscount + delivery_charge;
                            ShippingCharge.setText(" \u20B9"+delivery_charge);
                            totalchrg.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                            ShowCartFragment.this.total.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                            total_savings.setText(((savePriceD - delivery_charge) > 0) ? (" \u20B9" + df2.format(savePriceD - delivery_charge)) : ("\u20B9" + 0));

                        } else {
                            ShowCartFragment.this.total.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                            totalamount.setText(" \u20B9" + df2.format(amountD));
                            shipingchrage.setText(" \u20B9" + df2.format(savePriceD));
                            totalchrg.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                            total_savings.setText(" \u20B9" + df2.format(savePriceD));
                        }
                        totalsize.setText("(" + String.valueOf(responseobject.size()) + ")");
                        ((MainActivity) requireActivity()).Cart_Count_Badge();
                        sc.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    } else {
                        // Unlike getCartDetail, an empty result here also hides the cart body.
                        sc.setVisibility(View.GONE);
                        noCart_layout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }
        else {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Failed")
                    .setContentText("Product quantity must be greater than zero!!")
                    .show();
        }



    }

    /**
     * Deletes by slug for the given email, sending an empty imei. The response carries both the
     * delete status and, when items remain, the remaining cart under "delete_value", so the screen
     * is rebuilt without a second request.
     */
    public void deleteItem(final String slug_name, final String emailId) {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call call = apiInterface.deleteItemFromCart(emailId,slug_name,"");
        System.out.println("AAAAAA"+call.request().url());

        // The spinner is shown without bringToFront here.
        progressBar.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject jsonObject = response.body();
                final ProductList productList = returnParsedJsonObjectDelete(jsonObject.toString());

                if (productList.getItemName().equals("value deleted")) {


                    // cart_value, parsed into the item_price slot, tells whether items remain;
                    // otherwise the empty-cart dialog leads home.
                    if (productList.getItem_price().equals("cart present")) {
                        itemName = new ArrayList<>();
                        itemOffer = new ArrayList<>();
                        itemQuantity = new ArrayList<>();
                        itemDscPrice = new ArrayList<>();
                        itemPrice = new ArrayList<>();
                        itemImage = new ArrayList<>();
                        item_discount = new ArrayList<>();
                        // The same JSON is parsed a second time for cart items; entries without
                        // "cart_sh" are skipped.
                        List<ProductList> responseobject = returnParsedJsonObjectAfterDelete(jsonObject.toString());
                        CartItemModelList = responseobject;
                        cartItemAdapter = new CartItemAdapter(responseobject, getActivity(),ShowCartFragment.this);
                        myCartRecyclerView.setAdapter(cartItemAdapter);
                        ((SimpleItemAnimator) myCartRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        cartItemAdapter.notifyDataSetChanged();

                        if (responseobject.size() > 0) {


                            for (ProductList pd : responseobject) {
                                itemId = pd.getItemId();
                                itemName.add(pd.getItemName());
                                itemOffer.add(pd.getOffer());
                                itemQuantity.add(pd.getQuantity());
                                itemPrice.add(pd.getItemActualPrice());
                                itemDscPrice.add(pd.getItemPriceAfterDiscount());
                                itemImage.add(pd.getProductImage());
                                item_discount.add(pd.getDiscount());

                                double itemPrice = Double.parseDouble(pd.getItemPriceAfterDiscount());


                            }

                            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
                            double amount = 0, total = 0, save = 0;
                            Double dprice = 0.0;

                            // Builds the same cards as getCartDetail and sums the totals
                            // alongside.
                            for (int i = 0; i < responseobject.size(); i++) {

                                LinearLayout main_row = new LinearLayout(getActivity());
                                main_row.setBackgroundResource(R.drawable.layout);
                                LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                mainLp.setMargins(0,0,0,20);
                                main_row.setLayoutParams(mainLp);
                                main_row.setOrientation(LinearLayout.VERTICAL);
                                main_row.setPadding(8,8,8,8);

                                LinearLayout row = new LinearLayout(getActivity());
                                row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                row.setPadding(10,10,0,10);
                                row.setOrientation(LinearLayout.HORIZONTAL);

                                final ImageView iv = new ImageView(getActivity());
                                iv.setImageResource(R.drawable.drug);
                                iv.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
                                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                Picasso.with(getActivity()).load(responseobject.get(i).getProductImage()).placeholder(R.drawable.noimagecat).into(iv);
                                iv.setBackgroundResource(R.drawable.img);
                                row.addView(iv);

                                LinearLayout childColLayout = new LinearLayout(getActivity());
                                LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                clp.setMargins(10,0,0,0);

                                childColLayout.setLayoutParams(clp);

                                childColLayout.setOrientation(LinearLayout.VERTICAL);


                                final TextView txnm = new TextView(getActivity());
                                LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                txnm.setText(" " + responseobject.get(i).getItemName());
                                txnm.setTypeface(Typeface.DEFAULT_BOLD);
                                txnm.setTextSize(14);
                                txnm.setTextColor(Color.BLACK);
                                txnm.setLayoutParams(textLp);

                                childColLayout.addView(txnm);

                                LinearLayout mrpItemPrice = new LinearLayout(getActivity());
                                LinearLayout.LayoutParams mrpItemPriceLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                mrpItemPriceLayout.setMargins(0,0,0,0);

                                mrpItemPrice.setLayoutParams(clp);
                                mrpItemPrice.setOrientation(LinearLayout.HORIZONTAL);

                                childColLayout.addView(mrpItemPrice);

                                TextView txunumrp = new TextView(getActivity());
                                txunumrp.setTypeface(font);
                                txunumrp.setText("MRP Per Unit : \u20B9");
                                txunumrp.setTextSize(12);
                                txunumrp.setTextColor(Color.BLACK);
                                txunumrp.setLayoutParams(textLp);
                                mrpItemPrice.addView(txunumrp);


                                final TextView txunutprice = new TextView(getActivity());
                                txunutprice.setText("" + Double.valueOf(responseobject.get(i).getItem_price()));
                                txunutprice.setTextSize(13.5f);
                                txunutprice.setTextColor(Color.BLACK);
                                txunutprice.setLayoutParams(textLp);
                                mrpItemPrice.addView(txunutprice);


                                final TextView txunuslug = new TextView(getActivity());

                                txunuslug.setText(responseobject.get(i).getSlugName());
                                txunuslug.setTextSize(10);

                                LinearLayout Q = new LinearLayout(getActivity());
                                LinearLayout.LayoutParams QLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                QLayout.setMargins(0,0,0,0);
                                Q.setLayoutParams(clp);
                                Q.setOrientation(LinearLayout.HORIZONTAL);

                                childColLayout.addView(Q);
                                final TextView qty = new TextView(getActivity());
                                qty.setText("Quantity : ");
                                qty.setTextSize(12);
                                qty.setTextColor(Color.BLACK);
                                qty.setLayoutParams(textLp);
                                Q.addView(qty);


                                final TextView txqty = new TextView(getActivity());
                                txqty.setText("" + responseobject.get(i).getQuantity());
                                txqty.setTextSize(12);
                                txqty.setTextColor(Color.BLACK);
                                txqty.setLayoutParams(textLp);
                                Q.addView(txqty);
                                //------------------Text MRP total-----------------------
                                LinearLayout mrp = new LinearLayout(getActivity());
                                LinearLayout.LayoutParams mrpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                mrpLayout.setMargins(0,0,0,0);

                                mrp.setLayoutParams(clp);
                                mrp.setOrientation(LinearLayout.HORIZONTAL);

                                childColLayout.addView(mrp);


                                final TextView mrptextView = new TextView(getActivity());
                                mrptextView.setText("MRP Total : ");
                                mrptextView.setTextSize(12);
                                mrptextView.setTextColor(Color.BLACK);
                                mrptextView.setLayoutParams(textLp);
                                mrp.addView(mrptextView);

                                double quantity = Double.valueOf(responseobject.get(i).getQuantity());
                                double unitPrice = Double.valueOf(responseobject.get(i).getItem_price());
                                double mrpTotal = quantity*unitPrice;

                                final TextView mrpTotalTextView = new TextView(getActivity());
                                mrpTotalTextView.setText("\u20B9"+df2.format(mrpTotal));
                                mrpTotalTextView.setTextSize(12);
                                mrpTotalTextView.setTextColor(Color.BLACK);
                                mrpTotalTextView.setLayoutParams(textLp);
                                mrp.addView(mrpTotalTextView);

                                row.addView(childColLayout);
                                main_row.addView(row);


                                // divider, then the Remove / Edit buttons

                                TextView go = new TextView(getActivity());
                                LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                glp.setMargins(0,8,0,2);
                                go.setBackgroundColor(Color.parseColor("#50000000"));
                                go.setLayoutParams(glp);
                                main_row.addView(go);

                                LinearLayout linearLayout1 = new LinearLayout(getActivity());
                                linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

                                final Button btnRemove = new Button(getActivity());
                                btnRemove.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                                btnRemove.setGravity(Gravity.CENTER);
                                btnRemove.setText("Remove");
                                btnRemove.setAllCaps(false);
                                btnRemove.setTextColor(Color.parseColor("#5e5b5b"));
                                btnRemove.setBackgroundColor(Color.parseColor("#ffffff"));
                                linearLayout1.addView(btnRemove);

                                TextView lineView = new TextView(getActivity());
                                LinearLayout.LayoutParams vt = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                                lineView.setBackgroundColor(Color.parseColor("#50000000"));
                                lineView.setLayoutParams(vt);
                                linearLayout1.addView(lineView);

                                final Button btnremove1 = new Button(getActivity());
                                btnremove1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                                btnremove1.setText(" Edit");
                                btnremove1.setAllCaps(false);
                                btnremove1.setGravity(Gravity.CENTER);
                                btnremove1.setTextColor(Color.parseColor("#2ec8a6"));
                                btnremove1.setBackgroundColor(Color.parseColor("#ffffff"));
                                linearLayout1.addView(btnremove1);

                                btnremove1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        slugname = txunuslug.getText().toString();
                                        showPopup(getActivity(),txqty.getText().toString(),txunutprice.getText().toString(),txnm.getText().toString(),((BitmapDrawable) iv.getDrawable()).getBitmap());

                                    }

                                });


                                btnRemove.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        slugname = txunuslug.getText().toString();
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                        sweetAlertDialog.setTitleText("Delete Item From Cart");
                                        sweetAlertDialog.setCustomImage(R.drawable.delete);
                                        sweetAlertDialog.setContentText("Are You Sure?");
                                        sweetAlertDialog.setCancelText("No");
                                        sweetAlertDialog.setConfirmText("Yes");
                                        sweetAlertDialog.showCancelButton(true);
                                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.cancel();
                                            }
                                        });
                                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                deleteItemFromCart();
                                                sweetAlertDialog.dismiss();

                                            }
                                        });
                                        sweetAlertDialog.show();


                                    }
                                });


                                main_row.addView(linearLayout1);
                                amount += Double.parseDouble(responseobject.get(i).getItemActualPrice());
                                total += Double.parseDouble(responseobject.get(i).getItemPriceAfterDiscount());
                                save += Double.parseDouble(responseobject.get(i).getDiscount());
                                dprice = save;
                            }





                            amountD = amount;
                            amountDiscount = total;
                            savePriceD = save;




                            // Summary rules match getCartDetail.
                            if (amountDiscount > 0) {
                                totalamount.setText(" \u20B9" + df2.format(amountD));
                                shipingchrage.setText(" \u20B9" + df2.format(savePriceD));
                                totalCartValue.setText(" \u20B9" + df2.format(amountD - savePriceD));




                                if(amountD - savePriceD < 999.5){
                                    delivery_charge = 45;
                                }else {
                                    delivery_charge = 0;
                                }
                                amountDiscount = amountDiscount + delivery_charge;
                                ShippingCharge.setText(" \u20B9"+delivery_charge);
                                totalchrg.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                                ShowCartFragment.this.total.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                                total_savings.setText(((savePriceD - delivery_charge) > 0) ? (" \u20B9" + df2.format(savePriceD - delivery_charge)) : ("\u20B9" + 0));

                            } else {
                                ShowCartFragment.this.total.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                                totalamount.setText(" \u20B9" + df2.format(amountD));
                                shipingchrage.setText(" \u20B9" + df2.format(savePriceD));
                                totalchrg.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                                total_savings.setText(" \u20B9" + df2.format(savePriceD));
                            }
                            totalsize.setText("(" + String.valueOf(responseobject.size()) + ")");
                            ((MainActivity) requireActivity()).Cart_Count_Badge();

                            progressBar.setVisibility(View.INVISIBLE);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }

                    } else {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                        sweetAlertDialog.setTitleText(
                                "Oops!");
                        sweetAlertDialog.setCustomImage(R.drawable.cartcustom);
                        sweetAlertDialog.setContentText(
                                "You have no item in your cart");
                        sweetAlertDialog.setCanceledOnTouchOutside(false);

                        sweetAlertDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                intent.putExtra("email", emailId);
                                intent.putExtra("index", "0");
                                getActivity().startActivity(intent);
                                getActivity().finish();
                                sweetAlertDialog.dismiss();
                            }
                        });
                        sweetAlertDialog.show();

                    }

                } else {
                    // A status other than "value deleted" shows a toast and releases the touch
                    // block.
                    Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Loader that POSTs to "cart_show" with e_mail and imei and renders like getCartDetail; its
     * Remove buttons run AsynDataClass4, and it does not call Cart_Count_Badge.
     */
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String url = addLocationToUrl(getActivity().getString(R.string.url) + "cart_show");
            System.out.println("hello" + url);
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post = new HttpPost(url);
            String output = "";
            Log.d("Returned_Json_object_hello", url);
            try {
                HttpResponse response = client.execute(post);
                StringBuilder builder = inputStreamToString(response.getEntity().getContent());
                output = builder.toString();
                System.out.println("Returned_Json_object_hello " + output);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return output;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);

            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            // Touches stay blocked from here until a non-empty result has been rendered in
            // onPostExecute.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected void onPostExecute(String result) {
            itemName = new ArrayList<>();
            itemOffer = new ArrayList<>();
            itemQuantity = new ArrayList<>();
            itemDscPrice = new ArrayList<>();
            itemPrice = new ArrayList<>();
            itemImage = new ArrayList<>();
            item_discount = new ArrayList<>();
            List<ProductList> responseobject = returnParsedJsonObject(result);
            CartItemModelList = responseobject;
            cartItemAdapter = new CartItemAdapter(responseobject, getActivity(),ShowCartFragment.this);
            myCartRecyclerView.setAdapter(cartItemAdapter);
            ((SimpleItemAnimator) myCartRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            cartItemAdapter.notifyDataSetChanged();

            if (responseobject.size() > 0) {

                for (ProductList pd : responseobject) {
                    itemId = pd.getItemId();
                    itemName.add(pd.getItemName());
                    itemOffer.add(pd.getOffer());
                    itemQuantity.add(pd.getQuantity());
                    itemPrice.add(pd.getItemActualPrice());
                    itemDscPrice.add(pd.getItemPriceAfterDiscount());
                    itemImage.add(pd.getProductImage());
                    item_discount.add(pd.getDiscount());

                    double itemPrice = Double.parseDouble(pd.getItemPriceAfterDiscount());
                }

                Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
                double amount = 0, total = 0, save = 0;
                Double dprice = 0.0;

                for (int i = 0; i < responseobject.size(); i++) {

                    LinearLayout main_row = new LinearLayout(getActivity());
                    main_row.setBackgroundResource(R.drawable.layout);
                    LinearLayout.LayoutParams mainLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    mainLp.setMargins(0,0,0,20);
                    main_row.setLayoutParams(mainLp);
                    main_row.setOrientation(LinearLayout.VERTICAL);
                    main_row.setPadding(8,8,8,8);

                    LinearLayout row = new LinearLayout(getActivity());
                    row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    row.setPadding(10,10,0,10);
                    row.setOrientation(LinearLayout.HORIZONTAL);

                    final ImageView iv = new ImageView(getActivity());
                    iv.setImageResource(R.drawable.drug);
                    iv.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    Picasso.with(getActivity()).load(responseobject.get(i).getProductImage()).placeholder(R.drawable.noimagecat).into(iv);
                    iv.setBackgroundResource(R.drawable.img);
                    row.addView(iv);

                    LinearLayout childColLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    clp.setMargins(10,0,0,0);

                    childColLayout.setLayoutParams(clp);
                    childColLayout.setOrientation(LinearLayout.VERTICAL);

                    final TextView txnm = new TextView(getActivity());
                    LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    txnm.setText(" " + responseobject.get(i).getItemName());
                    txnm.setTypeface(Typeface.DEFAULT_BOLD);
                    txnm.setTextSize(14);
                    txnm.setTextColor(Color.BLACK);
                    txnm.setLayoutParams(textLp);
                    childColLayout.addView(txnm);

                    LinearLayout mrpItemPrice = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams mrpItemPriceLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    mrpItemPriceLayout.setMargins(0,0,0,0);

                    mrpItemPrice.setLayoutParams(clp);
                    mrpItemPrice.setOrientation(LinearLayout.HORIZONTAL);

                    childColLayout.addView(mrpItemPrice);

                    TextView txunumrp = new TextView(getActivity());
                    txunumrp.setTypeface(font);
                    txunumrp.setText("MRP Per Unit : \u20B9");
                    txunumrp.setTextSize(12);
                    txunumrp.setTextColor(Color.BLACK);
                    txunumrp.setLayoutParams(textLp);
                    mrpItemPrice.addView(txunumrp);

                    final TextView txunutprice = new TextView(getActivity());
                    txunutprice.setText("" + Double.valueOf(responseobject.get(i).getItem_price()));
                    txunutprice.setTextSize(13.5f);
                    txunutprice.setTextColor(Color.BLACK);
                    txunutprice.setLayoutParams(textLp);
                    mrpItemPrice.addView(txunutprice);

                    final TextView txunuslug = new TextView(getActivity());
                    txunuslug.setText(responseobject.get(i).getSlugName());
                    txunuslug.setTextSize(10);

                    LinearLayout Q = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams QLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    QLayout.setMargins(0,0,0,0);
                    Q.setLayoutParams(clp);
                    Q.setOrientation(LinearLayout.HORIZONTAL);

                    childColLayout.addView(Q);
                    final TextView qty = new TextView(getActivity());
                    qty.setText("Quantity : ");
                    qty.setTextSize(12);
                    qty.setTextColor(Color.BLACK);
                    qty.setLayoutParams(textLp);
                    Q.addView(qty);

                    final TextView txqty = new TextView(getActivity());
                    txqty.setText("" + responseobject.get(i).getQuantity());
                    txqty.setTextSize(12);
                    txqty.setTextColor(Color.BLACK);
                    txqty.setLayoutParams(textLp);
                    Q.addView(txqty);
                    //------------------Text MRP total-----------------------
                    LinearLayout mrp = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams mrpLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    mrpLayout.setMargins(0,0,0,0);

                    mrp.setLayoutParams(clp);
                    mrp.setOrientation(LinearLayout.HORIZONTAL);

                    childColLayout.addView(mrp);

                    final TextView mrptextView = new TextView(getActivity());
                    mrptextView.setText("MRP Total : ");
                    mrptextView.setTextSize(12);
                    mrptextView.setTextColor(Color.BLACK);
                    mrptextView.setLayoutParams(textLp);
                    mrp.addView(mrptextView);

                    double quantity = Double.valueOf(responseobject.get(i).getQuantity());
                    double unitPrice = Double.valueOf(responseobject.get(i).getItem_price());
                    double mrpTotal = quantity*unitPrice;

                    final TextView mrpTotalTextView = new TextView(getActivity());
                    mrpTotalTextView.setText("\u20B9"+df2.format(mrpTotal));
                    mrpTotalTextView.setTextSize(12);
                    mrpTotalTextView.setTextColor(Color.BLACK);
                    mrpTotalTextView.setLayoutParams(textLp);
                    mrp.addView(mrpTotalTextView);

                    row.addView(childColLayout);
                    main_row.addView(row);

                    // divider, then the Remove / Edit buttons

                    TextView go = new TextView(getActivity());
                    LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    glp.setMargins(0,8,0,2);
                    go.setBackgroundColor(Color.parseColor("#50000000"));
                    go.setLayoutParams(glp);
                    main_row.addView(go);

                    LinearLayout linearLayout1 = new LinearLayout(getActivity());
                    linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    linearLayout1.setOrientation(LinearLayout.HORIZONTAL);

                    final Button btnRemove = new Button(getActivity());
                    btnRemove.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                    btnRemove.setGravity(Gravity.CENTER);
                    btnRemove.setText("Remove");
                    btnRemove.setAllCaps(false);
                    btnRemove.setTextColor(Color.parseColor("#5e5b5b"));
                    btnRemove.setBackgroundColor(Color.parseColor("#ffffff"));
                    linearLayout1.addView(btnRemove);

                    TextView lineView = new TextView(getActivity());
                    LinearLayout.LayoutParams vt = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                    lineView.setBackgroundColor(Color.parseColor("#50000000"));
                    lineView.setLayoutParams(vt);
                    linearLayout1.addView(lineView);

                    final Button btnremove1 = new Button(getActivity());
                    btnremove1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    btnremove1.setText(" Edit");
                    btnremove1.setAllCaps(false);
                    btnremove1.setGravity(Gravity.CENTER);
                    btnremove1.setTextColor(Color.parseColor("#2ec8a6"));
                    btnremove1.setBackgroundColor(Color.parseColor("#ffffff"));
                    linearLayout1.addView(btnremove1);

                    btnremove1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            slugname = txunuslug.getText().toString();
                            showPopup(getActivity(),txqty.getText().toString(),txunutprice.getText().toString(),txnm.getText().toString(),((BitmapDrawable) iv.getDrawable()).getBitmap());
                        }
                    });

                    // Remove here confirms and runs AsynDataClass4, which reads the slugname set
                    // just above.
                    btnRemove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            slugname = txunuslug.getText().toString();
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            sweetAlertDialog.setTitleText("Delete Item");
                            sweetAlertDialog.setCustomImage(R.drawable.delete);
                            sweetAlertDialog.setContentText("Are You Sure?");
                            sweetAlertDialog.setCancelText("No");
                            sweetAlertDialog.setConfirmText("Yes");
                            sweetAlertDialog.showCancelButton(true);
                            sweetAlertDialog.setCanceledOnTouchOutside(false);
                            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            });
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    new AsynDataClass4().execute();
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            sweetAlertDialog.show();
                        }
                    });

                    main_row.addView(linearLayout1);
                    amount += Double.parseDouble(responseobject.get(i).getItemActualPrice());
                    total += Double.parseDouble(responseobject.get(i).getItemPriceAfterDiscount());
                    save += Double.parseDouble(responseobject.get(i).getDiscount());
                    dprice = save;
                }

                amountD = amount;
                amountDiscount = total;
                savePriceD = save;

                // Summary rules match getCartDetail.
                if (amountDiscount > 0) {
                    totalamount.setText(" \u20B9" + df2.format(amountD));
                    shipingchrage.setText(" \u20B9" + df2.format(savePriceD));
                    totalCartValue.setText(" \u20B9" + df2.format(amountD - savePriceD));

                    if(amountD - savePriceD < 999.5){
                        delivery_charge = 45;
                    }else {
                        delivery_charge = 0;
                    }
                    amountDiscount = amountDiscount + delivery_charge;
                    ShippingCharge.setText(" \u20B9"+delivery_charge);
                    totalchrg.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                    ShowCartFragment.this.total.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                    total_savings.setText(((savePriceD - delivery_charge) > 0) ? (" \u20B9" + df2.format(savePriceD - delivery_charge)) : ("\u20B9" + 0));

                } else {
                    ShowCartFragment.this.total.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                    totalamount.setText(" \u20B9" + df2.format(amountD));
                    shipingchrage.setText(" \u20B9" + df2.format(savePriceD));
                    totalchrg.setText(" \u20B9" + Math.round(Float.parseFloat(df2.format(amountDiscount))));
                    total_savings.setText(" \u20B9" + df2.format(savePriceD));
                }
                totalsize.setText("(" + String.valueOf(responseobject.size()) + ")");
                sc.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

        /**
         * Parameters here are e_mail and imei.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("e_mail", emailId));
            params.add(new BasicNameValuePair("imei", imeino));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;

            return url;
        }

        /**
         * Same line-joining reader as in AsynDataClass3.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();

            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return answer;
        }
    }

    /**
     * Inner class, so its click handlers call the fragment's addToCartItem and getActivity
     * directly. It binds the suggestion list getFeaturedProduct passes in, which is the same
     * object as the fragment's parsedObject, so a position here indexes both.
     */
    private class SuggestionItemAdapter extends RecyclerView.Adapter<SuggestionItemAdapter.ViewHolder> {

        List<ProductList> parsedObject;
        Context mContext;
        ShowCartFragment showCartFragment;

        /**
         * The activity serves as the context for Picasso loads.
         */
        public SuggestionItemAdapter(List<ProductList> parsedObject, FragmentActivity activity, ShowCartFragment showCartFragment) {

            this.parsedObject = parsedObject;
            mContext = activity;

            this.showCartFragment = showCartFragment;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the holder's view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.suggestion_layout, viewGroup, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {

            // Strike-through marks the old price shown next to the selling price.
            viewHolder.cart_mrp_total.setPaintFlags(viewHolder.cart_mrp_total.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            Picasso.with(mContext).load(parsedObject.get(i).getProductImage().toString()).placeholder(R.drawable.noimagecat).into(viewHolder.product_image);

            // capitalizeFully lower-cases each word and then capitalizes its first letter, so
            // "ASPIRIN 75MG" and "aspirin 75mg" both show as "Aspirin 75mg".
            viewHolder.product_name.setText(WordUtils.capitalizeFully(parsedObject.get(i).getItemName().toUpperCase()));
            viewHolder.cart_mrp_total.setText("₹" + parsedObject.get(i).getItemActualPrice());
            viewHolder.product_selling.setText("₹" + parsedObject.get(i).getItemPriceAfterDiscount());
            // The strings are joined without spaces: offer_val "10" shows "10off" and packaging
            // "strip" shows "pack ofstrip".
            viewHolder.product_discount.setText(parsedObject.get(i).getOffer_val()+"off");
            viewHolder.product_packing.setText("pack of" + parsedObject.get(i).getPackaging_type());



            // The position captured at bind time is passed on, and addToCartItem reads the same
            // index from parsedObject.
            viewHolder.add_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToCartItem(i);

                }
            });

            // Same navigation as goToSaleProduct, with this suggestion's id.
            viewHolder.product_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("itemId", parsedObject.get(i).getItemId());
                    Fragment saleProductFragment=new SaleProductActivity();
                    saleProductFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame, saleProductFragment).addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });

        }

        @Override
        public int getItemCount() {
            // At most ten after the truncation in getFeaturedProduct.
            return parsedObject.size();
        }

        /**
         * Holds the suggestion card views; the ids do not match the field names one to one, e.g.
         * product_selling is cart_selling_total and product_layout is header1.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView product_name;
            TextView cart_mrp_total,product_packing,product_selling,product_discount;
            ConstraintLayout add_cart,product_layout;
            ImageView product_image;

            public ViewHolder(View inflate) {
                super(inflate);
                cart_mrp_total=inflate.findViewById(R.id.cart_mrp_total);
                product_name=inflate.findViewById(R.id.product_name);
                product_packing=inflate.findViewById(R.id.product_packing);
                product_selling=inflate.findViewById(R.id.cart_selling_total);
                product_discount=inflate.findViewById(R.id.cart_product_offer);
                add_cart=inflate.findViewById(R.id.add_cart);
                product_image=inflate.findViewById(R.id.product_image);
                product_layout=inflate.findViewById(R.id.header1);
            }
        }
    }
}
