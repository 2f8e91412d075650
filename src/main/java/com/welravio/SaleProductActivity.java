/*
 * Shows the detail page for one product inside the host activity's frame, with a search box and a
 * bottom navigation bar. It reads an "itemId" argument and fetches that product through Retrofit.
 * From the reply it fills the name, salt, brand, packing, prices and the collapsible introduction,
 * side-effect, uses and FAQ sections. Only after that reply succeeds does it chain a related-items
 * request, which fills the substitute list and a row of cards. The parsed product is kept in
 * parsedObject, which the quantity spinner, the add-to-cart call, the salt link and "view all"
 * read later. While the detail or cart request runs, a progress bar is shown and the window is
 * made untouchable until the callback ends.
 */
package com.welravio;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.welravio.Adapter.AutoCompleteCustomAdapter;
import com.welravio.Adapter.SubstituteAdapter;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.LoginModule.LoginActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.model.Data_Class;
import com.welravio.model.ProductList;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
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
import java.util.ArrayList;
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
 * Expects arguments that carry "itemId". onCreateView calls getArguments() without a null check,
 * so the fragment must always be created with a Bundle, as every navigation in this class does.
 */
public class SaleProductActivity extends Fragment{
    /**
     * Assigned only in Autosearch.onPostExecute, where it wraps plain product names for the search
     * box. The spinner in onCreateView uses a local of the same name, which hides this field
     * inside that method.
     */
    private ArrayAdapter<String> adapter;
    TextView salt, brand, packing, moreSubstitute,viewAllSubstitute;
    /**
     * Written by returnParsedJsonObject and returnParsedJsonObjectRelated and read by
     * returnParsedJsonObjectProductName, so it holds whichever response array was parsed last.
     */
    JSONArray jsonArray = null;
    /**
     * Holds the "search_product_info" array from the last returnParsedJsonObjectSearching call. It
     * is kept apart from jsonArray, so a search parse never disturbs the detail or related-item
     * arrays.
     */
    JSONArray jsonArray1 = null;
    TextView producteName, actRate, disRate, saveRupees, textProductReletedNmae,percent_discount, product_indtroduction, side_effect_text, uses_text;
    TextView product_side_effect,product_uses,product_faq;
    ImageView imageItem, plus, minus, intro_expand,side_effect_expand,uses_expand,faq_expand;
    ConstraintLayout addToCart, checktab, ll, lm,mainLAyout,faq_layout,introduction_layout,side_effect_layout,uses_layout;
    /**
     * Actual price string taken from the detail response. When the server sends "0", the response
     * handler replaces it with "N/A" before any price is drawn, and the rate comparisons below
     * test for that marker.
     */
    String rate;
    EditText totalQuantity;
    ProgressDialog progressDialog;
    ConstraintLayout callForOrder;
    /**
     * Product id taken from the fragment arguments. It is sent as the id of both the detail and
     * the related-items requests and passed on to the salt search from "view all". A missing key
     * leaves it null.
     */
    String itemId = "";
    /**
     * Total number of related items from the last related response, before the list is capped at
     * six. It feeds the "+ N more substitutes" text and the SubstituteAdapter.
     */
    int substituteSIze = 0;
    String categoryName;
    /**
     * Quantity sent with add-to-cart. It starts at "1" and is changed by the plus, minus and
     * spinner listeners and by a tap on the quantity field. Typing into the field alone does not
     * change it until one of those listeners runs.
     */
    String seletcedQuantity = "1";
    /**
     * Logged-in email read from the application object when the view is created. An empty string
     * means no user is signed in, and addToCartItem then sends the user to the login screen.
     */
    String emailId = "";
    /**
     * Either "Search By Name" or "Search By Salt", switched by the two radio buttons. It goes to
     * SearchFragment as "spinnertext" on an IME search and to Autosearch as "search_by".
     */
    String spinnerText = "Search By Name";
    /**
     * Passed as the last argument of the add-to-cart call. Nothing in this class assigns it after
     * this initial value.
     */
    String imeino="";
    /**
     * The first bar covers the detail load and the second the add-to-cart request. onDestroyView
     * reads their visibility to tell whether a request that blocked touches is still pending.
     */
    ProgressBar progressBar,progressBar_addTocart;
    ImageView substitute_recycleview_left, substitute_recycleview_right;
    ConstraintLayout product_substitue;
    /**
     * Searching code
     */
    List<ProductList> parsedObject1;
    final String text = "";
    /**
     * Read by Autosearch.addLocationToUrl as the "name_p" query value.
     */
    String inptText;
    AutoCompleteTextView itemtext;
    /**
     * Both are copied from the detail response and handed to SubstituteAdapter when the related
     * list is built. They stay null if the detail load fails, because the related load only starts
     * after a successful detail load.
     */
    String discount_price,packing_type;

    /**
     * Related Product Variables
     */
    private RecyclerView substitute_recycleview;
    /**
     * Created anew for each related-items response. The scroll listener reads its item count to
     * decide whether the end arrow is shown.
     */
    private SubstituteAdapter substitute_adapter;
    public SaleProductActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Binds every view, hides the text sections until data arrives, starts the detail and
        // suggestion loads, and then wires the listeners. Retrofit on Android delivers callbacks
        // on the main thread after this method returns, so the listeners and later-bound views,
        // such as itemtext, exist before any response is handled.
        View v = inflater.inflate(R.layout.activity_sale_product, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar_cyclic);
        progressBar_addTocart = (ProgressBar) v.findViewById(R.id.progressBar_cyclic_addTocart);
        /**
         * Main Layout
         */
        mainLAyout=(ConstraintLayout)v.findViewById(R.id.mainLayout);
        Bundle bundle = new Bundle();
        // A Bundle without "itemId" gives null here. That null is then sent to the server as the
        // product id.
        itemId = getArguments().getString("itemId");
        System.out.println("ITEMID:  " + itemId);
        // totalQuantity is bound further down, but this click can only happen after the view is
        // shown, when the field is already set. Sending IME_ACTION_DONE to the field lets the
        // input method close the keyboard.
        mainLAyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * To Hide the key Board
                 */
                totalQuantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        });

        InputMethodManager imm1 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(v.getRootView().getWindowToken(), 0);

        /**
         * Setting  the email id to Activity
         *
         */
        emailId = ((GlobalVariables) getActivity().getApplication())
                .getEmailid();

        /**
         * Object Declarion
         */
        imageItem = (ImageView) v.findViewById(R.id.itemimage);
        actRate = (TextView) v.findViewById(R.id.productRate);
        disRate = (TextView) v.findViewById(R.id.dis_rate);
        textProductReletedNmae = (TextView) v.findViewById(R.id.textname);
        plus = (ImageView) v.findViewById(R.id.cart_plus);
        minus = (ImageView) v.findViewById(R.id.cart_minus);
        totalQuantity = (EditText) v.findViewById(R.id.cart_quantity);
        moreSubstitute=(TextView)v.findViewById(R.id.moreSubstitute);
        percent_discount=(TextView)v.findViewById(R.id.percent_discount);

        /**
         * Declaration of Layout
         */
      introduction_layout=(ConstraintLayout)v.findViewById(R.id.introduction_layout);
      side_effect_layout=(ConstraintLayout)v.findViewById(R.id.side_effect_layout);
      uses_layout=(ConstraintLayout)v.findViewById(R.id.uses_layout);
      faq_layout=(ConstraintLayout)v.findViewById(R.id.faq_layout);
      /**
       * Hide the Layout
       */
        introduction_layout.setVisibility(View.GONE);
        side_effect_layout.setVisibility(View.GONE);
        uses_layout.setVisibility(View.GONE);
        faq_layout.setVisibility(View.GONE);
        /**
         * Declaration of TextView
         */
        product_indtroduction=(TextView)v.findViewById(R.id.product_indtroduction);
        side_effect_text=(TextView)v.findViewById(R.id.side_effect_text);
        product_side_effect=(TextView)v.findViewById(R.id.product_side_effect);
        uses_text=(TextView)v.findViewById(R.id.uses_text);
        product_uses=(TextView)v.findViewById(R.id.product_uses);
        product_faq=(TextView)v.findViewById(R.id.product_faq);
      /**
       * Declaration of Image
       */
        intro_expand=(ImageView)v.findViewById(R.id.intro_expand);
        side_effect_expand=(ImageView)v.findViewById(R.id.side_effect_expand);
        uses_expand =(ImageView)v.findViewById(R.id.uses_expand);
        faq_expand =(ImageView)v.findViewById(R.id.faq_expand);


        viewAllSubstitute=(TextView)v.findViewById(R.id.viewAll);
        saveRupees = (TextView) v.findViewById(R.id.save);
        producteName = (TextView) v.findViewById(R.id.productName);
        addToCart = (ConstraintLayout) v.findViewById(R.id.addToCart);
        // The quantity spinner draws its entries from R.array.Quantity_array. Its listener,
        // CustomOnItemSelectedListener, copies the chosen entry into seletcedQuantity and redraws
        // the price.
        Spinner s = (Spinner) v.findViewById(R.id.quantity_spinner1);
        /**
         * getting category name from global class
         */
        categoryName = ((GlobalVariables) getActivity().getApplication())
                .getCategoryName();
         // Holds the salt row. The detail response shows it only when the salt is neither "N/A",
         // in any letter case, nor empty.
         checktab=(ConstraintLayout)v.findViewById(R.id.checktab);

        /**
         * Declaration of textview of Seller Information
         */
         salt=(TextView)v.findViewById(R.id.Medicinesalt);
         brand=(TextView)v.findViewById(R.id.Medicinebrnd);
         packing=(TextView)v.findViewById(R.id.Medicinepacking);
         /**
          * Hiding the saverupees
          */
         saveRupees.setVisibility(View.GONE);

        /**
         * call for order
         */
        callForOrder = (ConstraintLayout) v.findViewById(R.id.callForOrder);
        // This local adapter feeds only the spinner and hides the field of the same name inside
        // this method.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.Quantity_array, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);
        /**
         * getting from realted Item
         */

         lm = (ConstraintLayout) v.findViewById(R.id.linearmain);
        substitute_recycleview = (RecyclerView) v.findViewById(R.id.substitute_recycleview);
        substitute_recycleview_left = (ImageView) v.findViewById(R.id.substitute_recycleview_left);
        substitute_recycleview_right = (ImageView) v.findViewById(R.id.substitute_recycleview_right);
        product_substitue=(ConstraintLayout)v.findViewById(R.id.product_substitue);

        // Starts the detail request before the listeners below are set. Its success handler also
        // starts the related-items request, so substitutes never load for a product whose details
        // failed.
        getSearchProductDetail();



        /**
         * OnClick Listener on plus, minus and seting total text
         */

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field is reset to "1" without touching seletcedQuantity, so the old
                // value is still sent to the cart. Any other text is parsed and raised by one: "3"
                // becomes "4" and seletcedQuantity becomes "4". Text that is not an integer makes
                // parseInt throw.
                if(!totalQuantity.getText().toString().equalsIgnoreCase("")) {
                    Integer count = Integer.parseInt(totalQuantity.getText().toString()) + 1;
                    totalQuantity.setText(count.toString());

                    seletcedQuantity = totalQuantity.getText().toString();
                    Log.d("seletcedQuantityPlus", seletcedQuantity);

                }else {
                    totalQuantity.setText("1");
                }
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The floor is an exact text match on "1", so the button stops at 1 only while the
                // field holds a plain positive integer. An empty field is left as it is.
                if(!totalQuantity.getText().toString().equalsIgnoreCase("1") && !totalQuantity.getText().toString().equalsIgnoreCase("")) {
                    // Lowers the count by one and stores it, for example "4" becomes "3". When the
                    // field reads exactly "1" or is empty, nothing changes.
                    Integer count = Integer.parseInt(totalQuantity.getText().toString()) - 1;
                    totalQuantity.setText(count.toString());

                    seletcedQuantity = totalQuantity.getText().toString();
                    Log.d("seletcedQuantityMinus", seletcedQuantity);
                }
            }
        });

        viewAllSubstitute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a salt search for the current product's salt code, tagged with this item
                // id. It reads parsedObject, which is null until the detail response has parsed,
                // so this only works once a product has loaded.
                Bundle bundle = new Bundle();
                bundle.putString("spinnertext", "searchsalt");
                bundle.putString("itemname", parsedObject.getSalt_code());
                bundle.putString("item_id", itemId);

                SearchFragment fragment = new SearchFragment();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, fragment).addToBackStack(null);
                transaction.commit();
            }
        });

        totalQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap copies whatever was typed into seletcedQuantity. This is the only path by
                // which typed text reaches the cart request.
                seletcedQuantity = totalQuantity.getText().toString();
                Log.d("seletcedQuantityonClick", seletcedQuantity);
            }
        });

        // Android normally reports the first selection once the spinner is laid out. At that point
        // parsedObject may still be null, which the listener handles by only storing the quantity.
        s.setOnItemSelectedListener(new CustomOnItemSelectedListener());


        /**
         * adding to cart code
         */

        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addToCartItem checks login and that a product has loaded before it sends
                // anything.
                addToCartItem();
            }
        });

        /**
         *
         * Bottom code
         */
        final String emailFromBundle = ((GlobalVariables) getActivity().getApplication())
                .getEmailid();
        // The email is captured once when the view is built. A later login does not change what
        // these bottom-bar handlers pass. The profile screen opens only when that captured email
        // is non-empty.
        ConstraintLayout user_bottom_layout = (ConstraintLayout)v.findViewById(R.id.user_bottom_layout);
        user_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emailFromBundle.equals("")) {
                    Intent myProfileIntent = new Intent(getActivity(), MyProfileActivity.class);
                    startActivity(myProfileIntent);
                }
            }
        });
        ConstraintLayout pres_bottom_layout = (ConstraintLayout)v.findViewById(R.id.pres_bottom_layout);
        pres_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts MainActivity with the email and the tab index "1" as string extras. The
                // home and order handlers below differ only in the index they pass, "0" and "2".
                Intent nextActivity = new Intent(getActivity(), MainActivity.class);
                nextActivity.putExtra("email", emailFromBundle);
                nextActivity.putExtra("index", "1");
                startActivity(nextActivity);

            }
        });
        ConstraintLayout home_bottom_layout = (ConstraintLayout)v.findViewById(R.id.home_bottom_layout);
        home_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextActivity = new Intent(getActivity(), MainActivity.class);
                nextActivity.putExtra("email", emailFromBundle);
                nextActivity.putExtra("index", "0");
                startActivity(nextActivity);

            }
        });
        ConstraintLayout search_bottom_layout = (ConstraintLayout)v.findViewById(R.id.search_bottom_layout);
        search_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an empty search, with both the mode and the text blank, in the shared
                // frame, and adds it to the back stack.
                Bundle b = new Bundle();
                b.putString("spinnertext", "");
                b.putString("itemname", "");


                SearchFragment fragment = new SearchFragment();
                fragment.setArguments(b);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, fragment).addToBackStack(null);
                transaction.commit();

            }
        });

        ConstraintLayout order_bottom_layout = (ConstraintLayout)v.findViewById(R.id.order_bottom_layout);
        order_bottom_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextActivity = new Intent(getActivity(), MainActivity.class);
                nextActivity.putExtra("email", emailFromBundle);
                nextActivity.putExtra("index", "2");
                startActivity(nextActivity);
                // Only the order tab also finishes the host activity, so Back from the new screen
                // does not return to this product.
                getActivity().finish();
            }
        });

        ConstraintLayout sale_hide = (ConstraintLayout) v.findViewById(R.id.sale_hide);
        // This block is always hidden on this page.
        sale_hide.setVisibility(View.GONE);
        RadioButton bynamecheck = (RadioButton) v.findViewById(R.id.by_name_check_sale);
        final RadioButton bysaltcheck = (RadioButton) v.findViewById(R.id.by_salt_check_sale);
        // Name search is checked by default, which matches the starting value of spinnerText. Each
        // radio button only rewrites spinnerText, and the mode takes effect on the next IME
        // search.
        bynamecheck.setChecked(true);
        /**
         * Check Seraching Traget
         */
        bynamecheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerText = "Search By Name";
            }
        });

        bysaltcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerText = "Search By Salt";
            }
        });

        //seraching code
        gettingAllProductLists();
        // Bound after gettingAllProductLists starts, because that method's callbacks, which set
        // the threshold and adapter here, run only after onCreateView has returned.
        itemtext = (AutoCompleteTextView) v.findViewById(R.id.seachText_sale_acti);

        // Every text change installs the item-click listener again. Once the user has typed, that
        // replaces the one set further down, so suggestions picked from the list are handled
        // through adaptercustom.
        itemtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("All_Products_sizesd", String.valueOf(allProducts.size()));
                itemtext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> a, View view, int position, long id) {
                        // Suggestions tagged "salt" open a salt search keyed by the salt code. Any
                        // other entry opens a new detail fragment for its product id, added to the
                        // back stack so Back returns here.
                        if (adaptercustom.getItem(position).getMedicinecabinet().equals("salt")) {
                            Bundle b = new Bundle();
                            b.putString("spinnertext", "searchsalt");
                            b.putString("itemname", adaptercustom.getItem(position).getSalt_code());
                            SearchFragment fragment = new SearchFragment();
                            fragment.setArguments(b);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, fragment).addToBackStack(null);
                            transaction.commit();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("itemId", adaptercustom.getItem(position).getProduct_id());
                            SaleProductActivity fragment = new SaleProductActivity();
                            fragment.setArguments(bundle);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, fragment).addToBackStack(null);
                            transaction.commit();
                        }

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard using the window token of the tapped suggestion row,
                        // since the row belongs to the same window as the search box.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                });

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        itemtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, by returning true, and opens SearchFragment
                // with the typed text and the current name or salt mode. Other actions return
                // false so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String searchedText = itemtext.getText().toString();
                    Bundle b = new Bundle();
                    b.putString("spinnertext", spinnerText);
                    b.putString("itemname", searchedText);


                    SearchFragment fragment = new SearchFragment();
                    fragment.setArguments(b);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, fragment).addToBackStack(null);
                    transaction.commit();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    return true;
                }
                return false;
            }
        });

        itemtext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Walks the global search list with a counter to find the entry at the tapped
                // position. For example, position 2 takes the third item. A position past the end
                // of the list leaves item_id empty, and the new fragment then asks for the product
                // "".
                String item_id = "";
                ArrayList<String> product_id = new ArrayList<String>();
                ArrayList<Data_Class> pList = ((GlobalVariables) getActivity().getApplication())
                        .getSearchList();
                int i = 0;

                for (Data_Class currentItem : pList) {
                    if (i == position) {
                        item_id = currentItem.getProduct_id();
                    }
                    i++;
                }

                Bundle b = new Bundle();
                b.putString("itemId", item_id);
                SaleProductActivity fragment2 = new SaleProductActivity();
                fragment2.setArguments(b);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, fragment2).addToBackStack(null);
                transaction.commit();
            }
        });

        /**
         * call now
         */
        callForOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping opens a confirm dialog that shows the number. Touching outside does not
                // close it, so the user must pick Call Now or No.
                SweetAlertDialog dialog =new SweetAlertDialog(getActivity(), SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                dialog.setTitle("Call To Order");
                dialog.setCustomImage(R.drawable.call);
                dialog.setContentText("5550100123");
                dialog.setConfirmButton("Call Now", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // ACTION_DIAL only opens the dialer with the number filled in. The
                        // CALL_PHONE check below still controls whether that happens.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + Uri.encode("5550100123")));
                        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // Without the permission this asks for it with request code 10 and
                            // returns before dialing. The dialog stays open, so the user can tap
                            // again once the permission is granted.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 10);
                            return;
                        }
                        try {
                            // With no app to handle the dial intent, ActivityNotFoundException is
                            // caught and a toast is shown. The dialog is closed in both cases.
                            startActivity(intent);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                        }
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                dialog.setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();


            }
        });

        return v;
    }

    /**
     * Reacts to the quantity spinner. It always stores the chosen entry in seletcedQuantity, then
     * redraws the price only once parsedObject is set.
     */
    public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            seletcedQuantity = parent.getItemAtPosition(pos).toString();
            if (parsedObject == null) {

            } else {
                // An empty actual price draws "₹ 0" for both prices.
                if (parsedObject.getItemActualPrice().equals("") || parsedObject.getItemActualPrice() == null) {
                    actRate.setText("\u20B9 " + "0");
                    disRate.setText("\u20B9 " + "0");
                } else {

                    DecimalFormat df2 = new DecimalFormat("#.##");
                    // The spinner entry must parse as a number, or parseDouble throws here.
                    Double multipliedRate = Double.valueOf(Double.parseDouble(parsedObject.getItemActualPrice()) * Double.parseDouble(seletcedQuantity));
                    if (parsedObject.getItemPriceAfterDiscount().equals(parsedObject.getItemActualPrice())) {
                        actRate.setText("\u20B9 " + parsedObject.getItemActualPrice());
                        disRate.setText("\u20B9 " + "0");
                    } else {
                        // When the prices differ, the whole actual-price text is struck through
                        // from index 0, rupee sign included. For example, "₹ 120" has length 5, so
                        // the span covers 0 to 5, and the discounted price is drawn unstruck.
                        actRate.setText("\u20B9 " + parsedObject.getItemActualPrice(), TextView.BufferType.SPANNABLE);
                        Spannable spannable = (Spannable) actRate.getText();
                        spannable.setSpan(new StrikethroughSpan(), 0, actRate.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Double multipliedRate_discount = Double.valueOf(Double.parseDouble(parsedObject.getItemPriceAfterDiscount()) * Double.parseDouble(seletcedQuantity));
                        disRate.setText("\u20B9 " + parsedObject.getItemPriceAfterDiscount());
                    }
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }

    /**
     * Async Task to get item details
     *
     */
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The dialog is built and configured here. The visible progress sign is progressBar,
            // which is brought above its siblings so the content does not hide it.
            progressDialog = new ProgressDialog(
                    getActivity());
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            // FLAG_NOT_TOUCHABLE makes the window ignore all touches until onPostExecute clears
            // it.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(String... args) {
            // Builds the request URL as the base URL resource plus "detail_item", then "?id=" and
            // the encoded itemId. For example, id "42" gives ".../detail_item?id=42".
            String itemDetailsUrl =
                    addLocationToUrl(getActivity().getApplicationContext().getString(R.string.url)+"detail_item");
            DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httppost = new HttpPost(itemDetailsUrl);
            String jsonObject = "";
            Log.d("related_detaiol", itemDetailsUrl);

            try {
                // Protocol and I/O errors are printed and the empty string is returned, so
                // onPostExecute always runs with some text.
                HttpResponse response = httpclient.execute(httppost);
                jsonObject = inputStreamToString(
                        response.getEntity().getContent()).toString();
                System.out.println("Returned Json object hello " + jsonObject.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(String result) {
            parsedObject = returnParsedJsonObject(result);
            String rateDouble = parsedObject.getItemActualPrice();
            String discount_Price = parsedObject.getItemPriceAfterDiscount();
            Log.d("IS_Rate_is", rateDouble);
            Log.d("IS_Discoutn_is", discount_Price);
            // A price of "0" swaps the cart button for the call-to-order button and shows "N/A" as
            // the actual price.
            if (rateDouble.equals("0")) {
                addToCart.setVisibility(View.GONE);
                callForOrder.setVisibility(View.VISIBLE);
                rateDouble = "N/A";
            } else {
                addToCart.setVisibility(View.VISIBLE);
                callForOrder.setVisibility(View.GONE);
            }

            producteName.setText(parsedObject.getItemName());
            salt.setText(parsedObject.getSalt());
            brand.setText(parsedObject.getBrand());
            packing.setText(parsedObject.getPacking());

            // Matching prices, or the "N/A" marker, draw both prices plain with no offer text.
            // Otherwise the actual price is struck through and the saving is shown.
            if (rateDouble.equals(discount_Price) || rateDouble.equals("N/A")) {
                actRate.setText("\u20B9 " + rateDouble);
                actRate.setTextColor(Color.BLACK);
                disRate.setText("\u20B9 " + discount_Price);
                disRate.setTextColor(Color.parseColor("#04be99"));
                percent_discount.setText("");
                saveRupees.setText("\u20B9 " + "0");
            } else {
                actRate.setText(" \u20B9 " + rateDouble, TextView.BufferType.SPANNABLE);
                actRate.setTextColor(Color.BLACK);
                actRate.setTextSize(13);
                Spannable spannable = (Spannable) actRate.getText();
                // The text starts with " ₹ ", so starting the span at 3 strikes only the digits.
                // For " ₹ 120" the span covers "120".
                spannable.setSpan(new StrikethroughSpan(), 3, actRate.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                disRate.setText("\u20B9 " + discount_Price);
                disRate.setTextColor(Color.parseColor("#04be99"));
                String offerValue = parsedObject.getOfferValue();
                String type = parsedObject.getOffterType();
                disRate.setVisibility(View.VISIBLE);
                saveRupees.setVisibility(View.VISIBLE);
                percent_discount.setText("Get "+offerValue+" Off");
                percent_discount.setTextColor(Color.parseColor("#039c03"));

                // The saving is the actual price minus the discounted price, formatted with
                // "#.##". 120 and 96 give "24", and 120.5 and 96.25 give "24.25". Both branches of
                // the offer-type test write the same text.
                Double dataActualprice = Double.parseDouble(rateDouble);
                Double disctountRate = Double.parseDouble(discount_Price);
                Double differentPrice = dataActualprice - disctountRate;
                DecimalFormat df2 = new DecimalFormat("#.##");
                if (type.equals("per")) {
                    saveRupees.setText("\u20B9 " + df2.format(differentPrice) + " " + "(" + offerValue + ")");
                    saveRupees.setTextColor(Color.parseColor("#000000"));
                }
                else {
                    saveRupees.setText("\u20B9 " + df2.format(differentPrice) + " " + "(" + offerValue + ")");
                    saveRupees.setTextColor(Color.parseColor("#000000"));
                }
            }

            progressBar.setVisibility(View.INVISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        protected String addLocationToUrl(String url) {
            // Adds "?" only when the URL does not already end with one, then appends the id as a
            // UTF-8 URL-encoded pair.
            if (!url.endsWith("?")) {
                url += "?";
            }
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("id", itemId));
            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                // Lines are joined with no separator, which removes line breaks; JSON text does
                // not depend on them. An IOException stops the read and returns what was read so
                // far.
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A load still running when the page goes away no longer reaches the window, so the
     * FLAG_NOT_TOUCHABLE it set is cleared here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Either bar still visible means a request that set FLAG_NOT_TOUCHABLE has not finished.
        // Its callback would then return early on a detached fragment and leave the host window
        // blocked. onDestroyView runs before the fragment detaches, so getActivity() is still set
        // here.
        if (progressBar.getVisibility() == View.VISIBLE || progressBar_addTocart.getVisibility() == View.VISIBLE) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Turns a "search_product_info" reply into id and name entries. A malformed element is logged
     * and skipped while the rest are kept. Text that is not a JSON object gives an empty list.
     */
    private List<ProductList> returnParsedJsonObjectSearching(String result) {

        List<ProductList> jsonObject = new ArrayList<ProductList>();
        System.out.println(result);

        try {
            JSONObject jo = new JSONObject(result);
            jsonArray1 = jo.optJSONArray("search_product_info");

            for (int i = 0; i < jsonArray1.length(); i++) {
                try {
                    JSONObject obj = null;
                    obj = jsonArray1.getJSONObject(i);
                    ProductList item = new ProductList();

                    {
                        item.setItemId(obj.getString("product_id"));
                        item.setItemName(obj.getString("product_name"));

                    }
                    jsonObject.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Crate ArrayList of autoSuggestion to show the text word
     */
    ArrayList<Data_Class> allProducts = new ArrayList<>();
    ArrayList<String> product_id = new ArrayList<>();

    /**
     * Loads the search suggestions with two chained calls: every product by name, with empty text
     * and "Search By Name", then every salt. The adapter is built only after both succeed. If
     * either fails, nothing is shown and the box keeps no suggestions.
     */
    private void gettingAllProductLists() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.search_ajax_p("", "Search By Name").enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                Log.d("All_Products_sizeW", String.valueOf(response.body().size()));

                // AutoCompleteTextView treats a threshold of 0 or less as 1, so suggestions appear
                // from the first typed character.
                itemtext.setThreshold(0);
                allProducts = response.body();

                apiInterface.search_salts().enqueue(new Callback<ArrayList<Data_Class>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                        Log.d("All_Products_sizesd", String.valueOf(allProducts.size()));
                        // The fragment can detach between the two responses. The adapter needs a
                        // Context, so it is built only while still attached.
                        if (getActivity() != null) {
                            adaptercustom = new AutoCompleteCustomAdapter(getActivity(), allProducts, response.body());

                            itemtext.setAdapter(adaptercustom);
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                    }
                });
            }

            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {

            }
        });
    }

    /**
     * Null until both suggestion lists have loaded. The suggestion click handler reads it to find
     * the tapped entry.
     */
    AutoCompleteCustomAdapter adaptercustom;

    /**
     *
     * Using Retrofit getSearchProductDetail
     *
     */
    ProductList parsedObject;

    /**
     * Shows the cyclic bar and blocks touches, then asks the server for the product. The response
     * fills every product view and starts the related-items request; the failure path shows a
     * toast and unblocks the window.
     */
    private void getSearchProductDetail(){
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.getSearchProductDetail(itemId);
        System.out.println("AAAAAA"+call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply for a fragment that is no longer attached is dropped before any view or
                // window is touched.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit gives a null body for responses that are not successful. That case,
                // like a parse that returns null, shows the toast and unblocks the window.
                parsedObject = response.body() == null ? null : returnParsedJsonObject(response.body().toString());
                if (parsedObject == null) {
                    Toast.makeText(getActivity(),"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                // rate and discount_price are kept in fields: rate drives the cart and call
                // buttons below, and discount_price is passed to SubstituteAdapter.
                rate = parsedObject.getItemActualPrice();
                discount_price= parsedObject.getItemPriceAfterDiscount();
                String discountRate = parsedObject.getItemPriceAfterDiscount();

                /**
                 * Introduction
                 */
                String  introduction=parsedObject.getProduct_introduction();
                // returnParsedJsonObject fills every field with getString, which never returns
                // null, so an isEmpty test is enough to decide whether the section is shown.
                if(!introduction.isEmpty()){

                    /**
                     * Show the introduction layout
                     */
                    introduction_layout.setVisibility(View.VISIBLE);
                    product_indtroduction.setText(introduction);
                    // A one-element array serves as a flag the anonymous listener can change,
                    // since captured locals must be effectively final. The first tap removes the
                    // line limit and shows the up arrow; the next tap returns to two lines.
                    final boolean[] isTextViewClicked = {false};
                    intro_expand.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isTextViewClicked[0]) {
                                //This will shrink textview to 2 lines if it is expanded.
                                product_indtroduction.setMaxLines(2);
                                intro_expand.setImageResource(R.drawable.down_arrow_hide);
                                isTextViewClicked[0] = false;
                            } else {
                                //This will expand the textview if it is of 2 lines
                                product_indtroduction.setMaxLines(Integer.MAX_VALUE);
                                intro_expand.setImageResource(R.drawable.up_arrow_show);
                                isTextViewClicked[0] = true;
                            }
                        }
                    });
                }

                /**
                 *
                 * Side Effect
                 */
                String side_effect_medicine=parsedObject.getProduct_side_effect();
                if(!side_effect_medicine.isEmpty()){
                    side_effect_layout.setVisibility(View.VISIBLE);
                    side_effect_text.setText("Side effects of "+ WordUtils.capitalizeFully(parsedObject.getItemName().toUpperCase()));
                    // Splits the side effects on commas, upper-cases the first character of each
                    // piece, trims it and puts ". " before each line. For "nausea, headache" this
                    // gives ". Nausea" and ". headache", because the second piece starts with a
                    // space. An empty piece, as from two commas in a row, makes substring throw.
                    String side_effect_Medicine_brr[]=side_effect_medicine.split(",");
                    String last_side_effect="";
                    for(int i=0;i<side_effect_Medicine_brr.length;i++){
                        last_side_effect+=". "+ (side_effect_Medicine_brr[i].substring(0, 1).toUpperCase() + side_effect_Medicine_brr[i].substring(1)).trim() + System.lineSeparator();
                    }
                    product_side_effect.setText(last_side_effect);
                    final boolean[] isTextViewClicked = {false};
                    side_effect_expand.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isTextViewClicked[0]) {
                                //This will shrink textview to 2 lines if it is expanded.
                                product_side_effect.setMaxLines(2);
                                side_effect_expand.setImageResource(R.drawable.down_arrow_hide);
                                isTextViewClicked[0] = false;
                            } else {
                                //This will expand the textview if it is of 2 lines
                                product_side_effect.setMaxLines(Integer.MAX_VALUE);
                                side_effect_expand.setImageResource(R.drawable.up_arrow_show);
                                isTextViewClicked[0] = true;
                            }
                        }
                    });
                }

                /**
                 *
                 * Uses
                 */
                 String uses=parsedObject.getProduct_usage();
                if(!uses.isEmpty()){
                    uses_layout.setVisibility(View.VISIBLE);
                    // The section title uses the product name with each word capitalized, for
                    // example "PARA TAB" becomes "Uses of Para Tab".
                    uses_text.setText("Uses of "+WordUtils.capitalizeFully(parsedObject.getItemName().toUpperCase()));
                    product_uses.setText(uses);
                    final boolean[] isTextViewClicked = {false};
                    uses_expand.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isTextViewClicked[0]) {
                                //This will shrink textview to 2 lines if it is expanded.
                                product_uses.setMaxLines(2);
                                uses_expand.setImageResource(R.drawable.down_arrow_hide);
                                isTextViewClicked[0] = false;
                            } else {
                                //This will expand the textview if it is of 2 lines
                                product_uses.setMaxLines(Integer.MAX_VALUE);
                                uses_expand.setImageResource(R.drawable.up_arrow_show);
                                isTextViewClicked[0] = true;
                            }
                        }
                    });
                }


                /**
                 *
                 * FAQ
                 */
                String faq=parsedObject.getProduct_faq();
                if(!faq.isEmpty()){
                    faq_layout.setVisibility(View.VISIBLE);
                    // FAQ entries are split on commas and trimmed the same way as side effects,
                    // but their case is left as it is. For example, "a,b" becomes ". a" and ". b"
                    // on separate lines.
                    String faq_Medicine_brr[]=faq.split(",");
                    String last_faq="";
                    for(int i=0;i<faq_Medicine_brr.length;i++){
                        last_faq+=". "+ faq_Medicine_brr[i].trim() + System.lineSeparator();
                    }
                    product_faq.setText(last_faq);
                    final boolean[] isTextViewClicked = {false};
                    faq_expand.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isTextViewClicked[0]) {
                                //This will shrink textview to 2 lines if it is expanded.
                                product_faq.setMaxLines(2);
                                faq_expand.setImageResource(R.drawable.down_arrow_hide);
                                isTextViewClicked[0] = false;
                            } else {
                                //This will expand the textview if it is of 2 lines
                                product_faq.setMaxLines(Integer.MAX_VALUE);
                                faq_expand.setImageResource(R.drawable.up_arrow_show);
                                isTextViewClicked[0] = true;
                            }
                        }
                    });
                }

                Log.d("IS_Rate_is", rate);
                Log.d("IS_Discoutn_is", discountRate);
                // A zero price becomes "N/A", hides the cart button and shows call-to-order. The
                // discounted price is left as sent.
                if (rate.equals("0")) {
                    rate = "N/A";
                    addToCart.setVisibility(View.GONE);
                    callForOrder.setVisibility(View.VISIBLE);

                } else {
                    addToCart.setVisibility(View.VISIBLE);
                    callForOrder.setVisibility(View.GONE);
                }
                // capitalizeFully lowercases everything and then capitalizes after each '-' or
                // space, so "ABC-DEF TAB" becomes "Abc-Def Tab"; the toUpperCase before it does
                // not change the result.
                producteName.setText(WordUtils.capitalizeFully(parsedObject.getItemName().toUpperCase(),'-',' '));
                // The test runs on the upper-cased salt, so "n/a" also hides the salt row.
                if(!parsedObject.getSalt().toUpperCase().equals("N/A") && !parsedObject.getSalt().toUpperCase().equals("")) {
                    checktab.setVisibility(View.VISIBLE);
                    salt.setText(WordUtils.capitalizeFully(parsedObject.getSalt().toUpperCase()));
                }
                else { checktab.setVisibility(View.GONE); }

                salt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The salt is a link to a salt search only when the product has a salt
                        // code. With an empty code the tap does nothing.
                        if(!parsedObject.getSalt_code().isEmpty()) {
                            Bundle b = new Bundle();
                            b.putString("spinnertext", "searchsalt");
                            b.putString("itemname", parsedObject.getSalt_code());
                            SearchFragment fragment = new SearchFragment();
                            fragment.setArguments(b);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, fragment).addToBackStack(null);
                            transaction.commit();
                        }
                    }
                });

                packing_type = parsedObject.getPacking();
                // Both values gain a text prefix and are capitalized word by word on whitespace.
                // For example, brand "XYZ LABS" reads "by Xyz Labs".
                brand.setText("by "+WordUtils.capitalizeFully(parsedObject.getBrand().toUpperCase()));
                packing.setText("pack of "+WordUtils.capitalizeFully(parsedObject.getPacking().toUpperCase()));

                imageItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the picture opens a dialog with the full product image scaled
                        // to fit. The window background is made transparent so only the popup
                        // layout draws a frame, and tapping outside closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        View view1 = getActivity().getLayoutInflater().inflate(R.layout.pres_image_popup, null);
                        ImageView img = (ImageView) view1.findViewById(R.id.selectedImage);
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        Picasso.with(getActivity()).load(parsedObject.getProductImage()).placeholder(R.drawable.noimagecat).placeholder(R.drawable.noimage).into(img);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.setView(view1);
                        final AlertDialog dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface arg0) {
                                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                                        .setTextColor(Color.WHITE);
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                        .setTextColor(Color.WHITE);
                            }
                        });
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                });
                // The offer view is used only when the prices differ and a real price exists.
                // saveRupees is hidden in this branch, though its text is still computed.
                if (!rate.equals(discountRate) && !rate.equals("N/A")) {
                    actRate.setText(" \u20B9 " + rate, TextView.BufferType.SPANNABLE);
                    actRate.setTextColor(Color.BLACK);
                    actRate.setTextSize(13);
                    Spannable spannable = (Spannable) actRate.getText();
                    spannable.setSpan(new StrikethroughSpan(), 3, actRate.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    disRate.setText("\u20B9 " + discountRate);
                    disRate.setTextColor(Color.parseColor("#04be99"));

                    String offerValue = parsedObject.getOfferValue();
                    String type = parsedObject.getOffterType();
                    disRate.setVisibility(View.VISIBLE);
                    saveRupees.setVisibility(View.GONE);
                    percent_discount.setText("Get "+offerValue+" Off");
                    percent_discount.setTextColor(Color.parseColor("#039c03"));

                    // Both strings must parse as numbers. For example, a rate of "150" and a
                    // discounted "120" give a saving of "30".
                    Double dataActualprice = Double.parseDouble(rate);
                    Double disctountRate = Double.parseDouble(discountRate);
                    Double differentPrice = dataActualprice - disctountRate;
                    DecimalFormat df2 = new DecimalFormat("#.##");
                    if (type.equals("per")) {
                        saveRupees.setText("\u20B9 " + df2.format(differentPrice) + " " + "(" + offerValue + ")");
                        saveRupees.setTextColor(Color.parseColor("#000000"));
                    }
                    else {
                        saveRupees.setText("\u20B9 " + df2.format(differentPrice) + " " + "(" + offerValue + ")");
                        saveRupees.setTextColor(Color.parseColor("#000000"));
                    }

                } else {
                    actRate.setText("\u20B9 " + rate);
                    actRate.setTextColor(Color.BLACK);
                    disRate.setText("\u20B9 " + discountRate);
                    disRate.setTextColor(Color.parseColor("#04be99"));
                    percent_discount.setText("");
                    saveRupees.setText("\u20B9 " + "0");

                }
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Related items are requested only after the product view is fully drawn and the
                // window is unblocked.
                getSearchProductRelatedItem();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A detached fragment skips the UI. Otherwise a toast is shown and the bar and
                // touch block are cleared so the page stays usable.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     *
     * Building the Jsown Object
     */
    private ProductList returnParsedJsonObject(String result) {

        // Parses the first element of "product". An empty array or a missing key leaves the result
        // null, and the image load at the end is then skipped.
        ProductList jsonObject = null;

        // The product fields are filled from a single element, so this list is never added to.
        List<ProductList> jsonObject1 = new ArrayList<ProductList>();

        try {
            JSONObject jo = new JSONObject(result);
            jsonArray = jo.optJSONArray("product");
            System.out.print(jsonArray.length());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // Only the first product of the response is used
        try {
            JSONObject obj = null;
            // Each getString throws JSONException on a missing key. That is caught below and
            // discards the whole product, so a returned object has every field non-null.
            obj = jsonArray.getJSONObject(0);
            jsonObject = new ProductList();
            jsonObject.setItemId(obj.getString("product_id"));
            jsonObject.setItemName(obj.getString("product_name"));
            jsonObject.setItemActualPrice(obj.getString("price"));
            jsonObject.setItemPriceAfterDiscount(obj.getString("dis_price"));
            jsonObject.setOfferValue(obj.getString("offer_val"));
            jsonObject.setOffterType(obj.getString("offer_type"));
            jsonObject.setSlugName(obj.getString("product_slug_name"));
            jsonObject.setProductImage(obj.getString("product_image"));
            jsonObject.setBrand(obj.getString("product_brand"));
            jsonObject.setSalt(obj.getString("product_salt"));
            jsonObject.setSalt_code(obj.getString("product_salt_code"));
            jsonObject.setPacking(obj.getString("product_pak_type"));
            jsonObject.setProduct_introduction(obj.getString("product_introduction"));
            jsonObject.setProduct_side_effect(obj.getString("product_side_effect"));
            jsonObject.setProduct_usage(obj.getString("product_usage"));
            jsonObject.setProduct_faq(obj.getString("product_faq")
            );
            // The product picture is loaded into imageItem during parsing, so any successful parse
            // also updates the image. The picture is resized into 400 by 400 pixels and centered
            // inside that box.
            Picasso.with(getActivity())
                    .load(obj.getString("product_image")).placeholder(R.drawable.logomedivik).resize(400,400).centerInside()
                    .into(imageItem);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     *
     * Using Rteofit Methode Add To cart Item
     */
    private void addToCartItem() {

        // With no logged-in email, this shows "Please Login First", opens the login screen and
        // finishes the host activity.
        if (!emailId.equals("")) {
            // The cart call needs the product slug, so a tap before the detail has loaded only
            // shows the error toast.
            if (parsedObject == null) {
                Toast.makeText(getActivity(),"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                return;
            }
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // Sends the email, the product slug, the quantity string and the device field. The
            // quantity is whatever the last listener stored, not necessarily the field's current
            // text.
            Call<JsonObject> call = apiInterface.addToCartItem(emailId,parsedObject.getSlugName(),seletcedQuantity,imeino);
            System.out.println("AAAAAA"+call.request().url());
            progressBar_addTocart.bringToFront();
            progressBar_addTocart.setVisibility(View.VISIBLE);
            // The cart button is hidden while the request runs, so it cannot start a second
            // request. Every path below that reaches the UI makes it visible again.
            addToCart.setVisibility(View.INVISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Reads "count" from the first element of "cart_json" into the host's cart
                    // badge and starts its animation. A null body, a missing key or a host that is
                    // not MainActivity throws, and the catch restores the button and unblocks the
                    // window.
                    try {
                        ((MainActivity) getActivity()).txtViewCount
                                .setText(response.body().get("cart_json")
                                        .getAsJsonArray().get(0)
                                        .getAsJsonObject().get("count").getAsString());
                        ((MainActivity)getActivity()).txtViewCount.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), "Added to Cart", Toast.LENGTH_SHORT).show();
                        progressBar_addTocart.setVisibility(View.INVISIBLE);
                        addToCart.setVisibility(View.VISIBLE);
                        ((MainActivity) getActivity()).startAnimation();
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(),"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                        progressBar_addTocart.setVisibility(View.INVISIBLE);
                        addToCart.setVisibility(View.VISIBLE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    System.out.println("AAAAAA"+t.getMessage());
                    // The failure message is shown to the user with "S" in front of it.
                    Toast.makeText(getActivity(), "S"+t.getMessage(), Toast.LENGTH_SHORT).show();
                    progressBar_addTocart.setVisibility(View.INVISIBLE);
                    addToCart.setVisibility(View.VISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        }
        else {
            Toast.makeText(getActivity(), "Please Login First", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }

    }

    /**
     * Building the Jsown Object
     */
    private ProductList returnParsedJsonObjectProductName(String result) {

        // Reads the first element of the shared jsonArray field, not its argument, so the result
        // depends on which parse ran last. On a JSONException it returns an empty ProductList
        // rather than null.
        ProductList jsonObject = new ProductList();
        try {
            JSONObject obj = null;
            obj = jsonArray.getJSONObject(0);
            jsonObject = new ProductList();
            System.out.println("ddddddddddd"+obj);
            jsonObject.setItemName(obj.getString("product_name"));
            System.out.println("ddddddddddd"+jsonObject);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Substitute List
     */
    List<ProductList> subtituteObject;

    /**
     * Loads the related items for itemId. The handler fills the substitute adapter, wires the
     * scroll arrows and adds one tappable card per item to the linearmain layout. This runs only
     * from the detail success path.
     */
    private void getSearchProductRelatedItem(){
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.getSearchProductRelatedItem(itemId);
        System.out.println("AAAAAA"+call.request().url());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (getActivity() == null) {
                    return;
                }
                // A null body shows the error toast and leaves the substitute block in its layout
                // state.
                if (response.body() == null) {
                    Toast.makeText(getActivity(),"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The parse also rewrites the shared jsonArray field. The substitute block shows
                // only when at least one item came back.
                subtituteObject = returnParsedJsonObjectRelated(response.body().toString());
                substituteSIze = subtituteObject.size();
                Log.d("substitute ", subtituteObject.toString());
                if (subtituteObject.size() > 0) {
                    product_substitue.setVisibility(View.VISIBLE);
                }
                else {
                    product_substitue.setVisibility(View.GONE);
                }

                int size=0;
                // At most six items go to the adapter. With 9 items the text reads "+ 3 more
                // substitutes" and size is 6; with exactly 6 it reads "+ 0 more substitutes".
                // Below six the text is left as it was.
                if (subtituteObject.size() >= 6) {
                    moreSubstitute.setText("+ " + (substituteSIze - 6) + " more substitutes");

                    // At most six substitutes are shown in the adapter
                    size=6;
                } else {
                    size=subtituteObject.size();
                }

                substitute_adapter = new SubstituteAdapter(subtituteObject,getContext(),getFragmentManager(),discount_price,packing_type,size,substituteSIze);


                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

                substitute_recycleview.setLayoutManager(mLayoutManager);
                substitute_recycleview.setItemAnimator(new DefaultItemAnimator());
                substitute_recycleview.setAdapter(substitute_adapter);
                substitute_recycleview_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This arrow scrolls toward the start of the list, one item before the
                        // first visible one. With item 3 first visible it scrolls to 2; at the
                        // start it scrolls to 0.
                        if (mLayoutManager.findFirstVisibleItemPosition() > 0)
                            substitute_recycleview.smoothScrollToPosition(mLayoutManager.findFirstVisibleItemPosition() - 1);
                        else
                            substitute_recycleview.smoothScrollToPosition(0);
                    }
                });
                substitute_recycleview_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // This arrow scrolls toward the end, to the item after the last visible
                        // one.
                        substitute_recycleview.smoothScrollToPosition(mLayoutManager.findLastVisibleItemPosition() + 1);
                    }
                });

                substitute_recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                    {
                        super.onScrollStateChanged(recyclerView, newState);

                        // When scrolling settles, the start arrow hides once item 0 is fully
                        // visible. The end arrow hides once the adapter's last item is fully
                        // visible.
                        if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            substitute_recycleview_right.setVisibility(View.INVISIBLE);
                        } else {
                            substitute_recycleview_right.setVisibility(View.VISIBLE);
                        }


                        if (mLayoutManager.findLastCompletelyVisibleItemPosition() == substitute_adapter.getItemCount()-1) {
                            substitute_recycleview_left.setVisibility(View.INVISIBLE);
                        } else {
                            substitute_recycleview_left.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });


                substitute_adapter.notifyDataSetChanged();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Unlike the adapter, this loop builds a card for every related item, without the
                // cap of six. Each response appends its cards to lm, and each card's id is its
                // list index.
                for (int i = 0; i < subtituteObject.size(); i++) {
               ll = new ConstraintLayout(getActivity());
                    ll.setId(i);
                    ll.setClickable(true);
                    final ImageView Image = new ImageView(getActivity());
                    LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(250, 180);
                    paramsImage.setMargins(10, 10, 10, 10);
                    Image.setLayoutParams(paramsImage);
                    Picasso.with(getActivity()).load(subtituteObject.get(i).getProductImage())
                            .placeholder(R.drawable.noimagecat).into(Image);
                    Log.d("Image_Related", String.valueOf(subtituteObject.get(i).getProductImage()));
                    ll.addView(Image);
                    final TextView tv = new TextView(getActivity());
                    tv.setText(WordUtils.capitalizeFully(subtituteObject.get(i).getItemName().toUpperCase()));
                    tv.setTextColor(Color.parseColor("#000000"));
                    tv.setTextSize(10);
                    tv.setPadding(15, 0, 0, 2);
                    ll.addView(tv);

                    final TextView actrate = new TextView(getActivity());
                    actrate.setTextColor(Color.parseColor("#ff0000"));
                    actrate.setTextSize(10);
                    actrate.setPadding(15, 0, 0, 2);
                    params.setMarginEnd(50);
                    // A price of "0" shows "N/A". Any other price is struck through from index 0,
                    // including the rupee sign.
                    if (subtituteObject.get(i).getItemActualPrice().equals("0")){
                        actrate.setText("  " + "N/A");
                    }
                    else {
                        actrate.setText(" \u20B9" + subtituteObject.get(i).getItemActualPrice(), TextView.BufferType.SPANNABLE);
                        Spannable spannable = (Spannable) actrate.getText();
                        spannable.setSpan(new StrikethroughSpan(), 0, actrate.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        System.out.println("AMAN"+actrate.getText().length());
                        System.out.println("AMAN"+spannable);

                    }

                    ll.addView(actrate);
                    final TextView disrate = new TextView(getActivity());
                    // Float.valueOf throws on text that is not a number. "12" is drawn as "₹
                    // 12.0", because the float's default string keeps one decimal.
                    disrate.setText("\u20B9 " + Float.valueOf(subtituteObject.get(i).getOfferamount()));
                    disrate.setTextColor(Color.parseColor("#04be99"));
                    disrate.setTextSize(11);
                    params.setMarginEnd(70);
                    disrate.setPadding(15, 0, 0, 10);
                    ll.addView(disrate);
                    ll.setBackgroundResource(R.drawable.linear_background_grid);
                    // The loop index is copied into a final local so the click listener opens the
                    // detail of this card's own item.
                    final int index = i;
                    ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle b = new Bundle();
                            b.putString("itemId", subtituteObject.get(index).getItemId());
                            SaleProductActivity fragment2 = new SaleProductActivity();
                            fragment2.setArguments(b);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame, fragment2).addToBackStack(null);
                            transaction.commit();
                        }
                    });

                    lm.addView(ll);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns a "related_item" reply into products and stores the array in the shared jsonArray
     * field. A single try surrounds the whole loop, so the first bad element ends parsing and the
     * items before it are returned: if the third lacks "brand", two come back.
     */
    private List<ProductList> returnParsedJsonObjectRelated(String result) {

        List<ProductList> jsonObject = new ArrayList<ProductList>();

        try {
            JSONObject jo = new JSONObject(result);
            jsonArray = jo.optJSONArray("related_item");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject obj = null;
                obj = jsonArray.getJSONObject(i);

                ProductList item = new ProductList();

                {
                    item.setItemId(obj.getString("id"));
                    item.setItemName(obj.getString("name"));
                    item.setItemActualPrice(obj.getString("price"));
                    item.setPacking(obj.getString("packaging_type"));
                    item.setOfferamount(obj.getString("offeramount"));
                    item.setBrand(obj.getString("brand"));
                    item.setOffer(obj.getString("offer"));
                    item.setProductImage(obj.getString("image"));
                }

                jsonObject.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Queries the "search_ajax" endpoint in the background with the typed text and the search
     * mode. It then puts the returned product names into a plain list adapter on the search box.
     */
    private class Autosearch extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(String... args) {
            // The base URL comes from the same string resource as the detail request. getString
            // here needs the fragment to be attached when the task runs.
            String searchUrl = addLocationToUrl(getString(R.string.url)  + "search_ajax");
            System.out.println("URL " + searchUrl);
            DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httppost = new HttpPost(searchUrl);
            String jsonObject = "";
            try {
                HttpResponse response = httpclient.execute(httppost);
                jsonObject = inputStreamToString(
                        response.getEntity().getContent()).toString();
                System.out.println("Returned Json object " + jsonObject.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return jsonObject;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the names are kept for display. A tapped row is still handled by the item-click
            // listener already set on the search box.
            parsedObject1 = returnParsedJsonObjectSearching(result);
            List<String> list = new ArrayList<String>();
            for (ProductList currentObject : parsedObject1) {
                list.add(currentObject.getItemName());
            }
            adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                    list);
            itemtext.setThreshold(0);

            itemtext.setAdapter(adapter);

        }

        protected String addLocationToUrl(String url) {
            // Adds "?" when needed, then appends "name_p" and "search_by" as UTF-8 URL-encoded
            // pairs, in that order.
            if (!url.endsWith("?")) {
                url += "?";
            }
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("name_p", inptText));
            params.add(new BasicNameValuePair("search_by", spinnerText));
            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }

        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                // Joins the reply lines with no separator. An IOException ends the read and
                // returns the partial text.
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }
    }
}
