/*
 * Builds a shop home screen as a Fragment. onCreateView wires the navigation, call, chat and
 * search controls, then starts Retrofit requests whose main-thread callbacks fill the UI.
 * getWelcomeData turns one response into category tiles, a self-advancing slide pager, a referral
 * banner and a stored payment type. getCartDetail lists confirm and dispatched orders in
 * activeItemAdapter, whose Pay Now path runs token fetch, startPaytmPayment and
 * checkTransactionStatus in that order through shared fields. Tile taps go through
 * getCategoryCheck to ContentFragment or ProductActivity. The loaders share the progress overlay,
 * the FLAG_NOT_TOUCHABLE window flag, the jsonArray field and the static pager counters.
 */
package com.welravio.HomeModule.WelcomeModule;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welravio.Adapter.AutoCompleteCustomAdapter;
import com.welravio.Adapter.BlogItemAdapter;
import com.welravio.Adapter.ProductItemAdapter;
import com.welravio.BlogModule.BlogActivity;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.OrderModule.MyOderFragment;
import com.welravio.HomeModule.OrderModule.OrderProductDetailsActivity;
import com.welravio.HomeModule.PrescriptionModule.PrescriptionOrderActivity;
import com.welravio.HomeModule.PrescriptionModule.UploadPrescriptionFragment;
import com.welravio.HomeModule.ProductModule.ContentFragment;
import com.welravio.HomeModule.ProductModule.ProductActivity;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.HomeModule.UserModule.ReferBannerActivity;
import com.welravio.LoginModule.Loginwithotp;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.PaymentRazorpay;
import com.welravio.R;
import com.welravio.SaleProductActivity;
import com.welravio.TrackOrderActivity;
import com.welravio.model.Data_Class;
import com.welravio.model.HealthBlog.BlogModel;
import com.welravio.model.ItemObject;
import com.welravio.model.OrderFragment.UserOrderModel;
import com.welravio.model.ProductList;
import com.welravio.model.Token_Res;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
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
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Runs inside an activity whose layout has an R.id.frame container. Each navigation here swaps
 * that container for another fragment and adds the change to the back stack, so Back returns to
 * this screen unless the onResume key listener takes it first.
 */
public class WelocmeFragment extends Fragment {
    /**
     * Root view from onCreateView. The suggestion-click handler also uses it as the source of the
     * window token when it hides the keyboard.
     */
    View v;
    /**
     * Parent of the category tiles. getWelcomeData and AsynDataClass append a tile per category to
     * it and nothing here removes them, so every finished load adds a full row of tiles.
     */
    LinearLayout lm;
    /**
     * Points at the tile most recently built, not at the tile that was tapped. Tile click handlers
     * therefore pick their category through a captured index.
     */
    LinearLayout ll;

    ProgressDialog progressDialog;
    ViewPager defaultViewpager;
    Demo_imageAdapter defaultPagerAdapter;
    CircleIndicator defaultIndicator;
    /**
     * Written only by returnParsedJsonObjectCategoryCheck. The other parsers write jsonArray
     * instead.
     */
    JSONArray jsonArray1 = null;
    /**
     * Set by a tile tap just before getCategoryCheck or AsynDataClass5 runs. Both read it to build
     * their request and to pass to ContentFragment, so it must be assigned first.
     */
    String categoryId;
    private ArrayAdapter<String> adapter;
    /**
     * Holds the tapped category name, upper-cased on tap and upper-cased again when it is passed
     * on.
     */
    String categpryName;
    MyOderFragment myOderFragment;
    AutoCompleteCustomAdapter adaptercustom;
    /**
     * Static fields, so every instance of this fragment shares them. A later load replaces
     * whichever adapter is held here.
     */
    private static BlogItemAdapter blogItemAdapter;
    private static ProductItemAdapter productItemAdapter;
    private static long back_pressed;
    /**
     * Holds the slide-advance Timer from the latest welcome load, so onDestroyView can cancel it.
     */
    Timer timer;
    TextView firstText, secondText, featured_view_all, blogs_view_all;

    TextView phoneCall;
    private Interpolator sInterpolator;
    /**
     * Host activity taken in onCreateView. The order adapter and the payment callbacks use it for
     * intents and toasts, and startPaytmPayment casts it to Activity, so it must be an Activity.
     */
    Context context;
    TextView homeText;
    ImageView homeImage;

    ImageView cloudImage;
    TextView cloudText;

    ImageView searchImage;
    TextView searchText;

    ImageView orderImage;
    TextView orderText;
    ImageView profileImage;
    TextView profileText;
    ImageView defaultViewpager_image;
    FloatingActionButton floating_whatsAppBtn;
    FloatingActionButton floating_callBtn;
    ImageView refer_banner;
    ConstraintLayout upload;
    ConstraintLayout refer_banner_layout;
    ConstraintLayout health_layout, featured_layout;
    ConstraintLayout activeOrderLayout;
    RecyclerView activeOrderView;
    private RecyclerView myProductRecyclerView;
    private RecyclerView blogsRecyclerView;
    ProgressBar progressBar;
    /**
     * Rebuilt on every getCartDetail success. It holds only the orders whose status is confirm or
     * dispatched.
     */
    List<ProductList> newActive_order;
    activeItemAdapter activeItemAdapter;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to container
        // itself. Attaching here as well would add it twice.
        v = inflater.inflate(R.layout.welcomefragmentlayout, container, false);
        context = getActivity();
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle("HealthMart");
        blogsRecyclerView = v.findViewById(R.id.blog_recyclerView);

        myProductRecyclerView = v.findViewById(R.id.featured_product_recyclerView);
        activeOrderLayout = v.findViewById(R.id.activeOrderLayout);
        // The horizontal LinearLayoutManager is for the blog row, and the two-column grid below is
        // for featured products. Each RecyclerView needs its own manager instance.
        LinearLayoutManager cartLM = new LinearLayoutManager(getActivity());
        cartLM.setOrientation(LinearLayoutManager.HORIZONTAL);
        featured_view_all = v.findViewById(R.id.featured_view_all);
        blogs_view_all = v.findViewById(R.id.blogs_view_all);
        refer_banner_layout = v.findViewById(R.id.refer_banner);
        refer_banner = v.findViewById(R.id.refer_image);
        GridLayoutManager grid_layout_manager = new GridLayoutManager(getContext(), 2);

        myProductRecyclerView.setLayoutManager(grid_layout_manager);
        blogsRecyclerView.setLayoutManager(cartLM);
        progressBar = v.findViewById(R.id.progressBar_cyclic);
        featured_layout = v.findViewById(R.id.featured_layout);
        health_layout = v.findViewById(R.id.health_layout);
        activeOrderView = v.findViewById(R.id.activeOrderView);
        //bottomnavigation imageLoad
        homeImage = v.findViewById(R.id.homePage);
        homeText = v.findViewById(R.id.homeText);

        searchImage = v.findViewById(R.id.search);
        searchText = v.findViewById(R.id.searchtext);

        cloudImage = v.findViewById(R.id.cloudImage);
        cloudText = v.findViewById(R.id.cloudText);

        orderImage = v.findViewById(R.id.myOrderFragmentIma);
        orderText = v.findViewById(R.id.orederText);

        profileImage = v.findViewById(R.id.empImag);
        profileText = v.findViewById(R.id.profileText);
        // Opens the full blog list in a separate activity rather than replacing this fragment.
        blogs_view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent my = new Intent(getActivity(), BlogActivity.class);
                startActivity(my);
            }
        });

        // Both arguments are "featured", which puts SearchFragment in featured-listing mode
        // instead of a text search.
        featured_view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle myBundle = new Bundle();
                myBundle.putString("spinnertext", "featured");
                myBundle.putString("itemname", "featured");
                Fragment myFragment = new SearchFragment();
                myFragment.setArguments(myBundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, myFragment).addToBackStack(null);
                fragmentTransaction.commit();
            }
        });


        // Places the call only if CALL_PHONE is already granted. Otherwise requestPermissions only
        // asks for it with request code 1, and the call is not placed on this tap.
        floating_callBtn = v.findViewById(R.id.floating_callBtn);
        floating_callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + "5550100100"));
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                    startActivity(callIntent);
                else
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        });
        // The message text comes from the text field declared further down, not from the search
        // box. startActivity throws ActivityNotFoundException if no installed app handles the
        // whatsapp scheme.
        floating_whatsAppBtn = v.findViewById(R.id.floating_whatsAppBtn);
        floating_whatsAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageManager pm = view.getContext().getPackageManager();
                Intent wtsApp = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=" + text + "&phone=+915550100100"));
                startActivity(wtsApp);
            }
        });
        defaultIndicator = v.findViewById(R.id.indicator_default);
        defaultViewpager = v.findViewById(R.id.viewpager_default);
        // ADJUST_PAN pans the window when the keyboard opens instead of resizing the layout, so
        // the search box stays in view without the tiles and pager being laid out again.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        lm = v.findViewById(R.id.linearmain);
        // Has the same call and permission behaviour as floating_callBtn.
        phoneCall = v.findViewById(R.id.phone_call);
        phoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + "5550100100"));
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                    startActivity(callIntent);
                else
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        });
        // Assigns the field before getCartDetail runs below, because getCartDetail sends this
        // field as the user key. The adapter's checkout and the refer banner also read the field.
        emailId = ((GlobalVariables) getActivity().getApplication()).getEmailid();
        Log.d("email_id", emailId);

        upload = v.findViewById(R.id.btn_prescri);
        // The four loaders run in parallel and may answer in any order. getWelcomeData and
        // getCartDetail set the same window flag, so one clearFlags call unblocks touches while
        // another request may still be loading.
        getWelcomeData();
        getFeaturedProduct();
        getHealthArtciles();
        // This local shadows the field for the rest of onCreateView. The cloud, order and profile
        // listeners below capture this copy, taken once when the view is created.
        String emailId = ((GlobalVariables) getActivity().getApplication()).getEmailid();

        getCartDetail();
        //bottomNavigationClick
        ConstraintLayout cloud = (ConstraintLayout) v.findViewById(R.id.cloud);
        cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("email", emailId);
                intent.putExtra("index", "1");
                startActivity(intent);
            }
        });
        // Orders need a logged-in user, and an empty emailId counts as logged out. The Login
        // button finishes the host activity, so Back from the login screen does not return to it.
        ConstraintLayout myOderFrag = (ConstraintLayout) v.findViewById(R.id.myOrderFragment);
        myOderFrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emailId.equals("")) {
                    Intent myOder = new Intent(v.getContext(), MyOderFragment.class);
                    startActivity(myOder);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setIcon(R.drawable.error_center_x);
                    builder.setMessage("Kindly login to go to orders.");
                    builder.setTitle("Sorry No Order Found");
                    builder.setTitle("Sorry No Order Found");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent in = new Intent(getActivity(), Loginwithotp.class);
                            startActivity(in);
                            getActivity().finish();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        // Empty spinnertext and itemname open SearchFragment with no preset query.
        ConstraintLayout searchFrag = (ConstraintLayout) v.findViewById(R.id.search_lay);
        searchFrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle myBundle = new Bundle();
                myBundle.putString("spinnertext", "");
                myBundle.putString("itemname", "");
                Fragment myFragment = new SearchFragment();
                myFragment.setArguments(myBundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, myFragment).addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Uses the same login gate as orders, with its own message and title.
        ConstraintLayout emp_frag = (ConstraintLayout) v.findViewById(R.id.emp);
        emp_frag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emailId.equals("")) {
                    Intent myProfile = new Intent(getActivity(), MyProfileActivity.class);
                    startActivity(myProfile);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setIcon(R.drawable.error_center_x);
                    builder.setMessage("Kindly login to go to profile.");
                    builder.setTitle("Oops..");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent in = new Intent(getActivity(), Loginwithotp.class);
                            startActivity(in);
                            getActivity().finish();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        // Uses getFragmentManager, not the activity's support manager. The container ID and
        // back-stack handling are the same as the other swaps.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle myBundle = new Bundle();
                myBundle.putString("nav", "");
                Fragment myFragment = new UploadPrescriptionFragment();
                myFragment.setArguments(myBundle);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, myFragment).addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Hides layout_hi as soon as the view is built.
        ConstraintLayout layout = (ConstraintLayout) v.findViewById(R.id.layout_hi);
        layout.setVisibility(View.GONE);

        RadioButton radioButtonbyname = v.findViewById(R.id.by_name_check);
        RadioButton radioButtonbysalt = v.findViewById(R.id.by_salt_check);

        // Search By Name starts checked to match the default spinnerText. The radio taps below
        // change only what the IME search action sends, not what suggestion taps do.
        radioButtonbyname.setChecked(true);

        radioButtonbyname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                spinnerText = "Search By Name";
            }
        });

        radioButtonbysalt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                spinnerText = "Search By Salt";

            }
        });

        // Called before itemtext is assigned on the next line. Retrofit posts its callback to the
        // main thread after onCreateView returns, so itemtext is set by the time the callback uses
        // it.
        gettingAllProductLists();
        itemtext = v.findViewById(R.id.seach);

        itemtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                Log.d("All_Products_sizesd", String.valueOf(allProducts.size()));
                // Sets the suggestion-click handler again on each keystroke. Only the latest
                // handler is kept, and it reads adaptercustom, so it relies on
                // gettingAllProductLists having set that adapter.
                itemtext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // A getMedicinecabinet value of "salt" marks a salt entry, which opens
                        // SearchFragment in "searchsalt" mode with the salt code. Any other entry
                        // opens SaleProductActivity, a Fragment here, with the product id.
                        String name_salt = adaptercustom.getItem(position).getMedicinecabinet();
                        if (name_salt.equals("salt")) {
                            Bundle myBundle = new Bundle();
                            myBundle.putString("spinnertext", "searchsalt");
                            myBundle.putString("itemname", adaptercustom.getItem(position).getSalt_code());
                            Fragment myFragment = new SearchFragment();
                            myFragment.setArguments(myBundle);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.frame, myFragment).addToBackStack(null);
                            fragmentTransaction.commit();
                        } else {

                            Bundle myBundle = new Bundle();
                            myBundle.putString("itemId", adaptercustom.getItem(position).getProduct_id());
                            Fragment myFragment = new SaleProductActivity();
                            myFragment.setArguments(myBundle);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.frame, myFragment).addToBackStack(null);
                            fragmentTransaction.commit();
                        }


                        // Clearing the text and hiding the keyboard after the swap means the box
                        // is empty if the user comes back. The token comes from the root view v,
                        // because this handler's parameter is named view.
                        itemtext.getText().clear();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Only the search key is handled. It sends the typed text plus the radio-chosen
        // spinnerText, then clears the box.
        itemtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = itemtext.getText().toString();

                    Bundle myBundle = new Bundle();
                    myBundle.putString("spinnertext", spinnerText);
                    myBundle.putString("itemname", text);
                    Fragment myFragment = new SearchFragment();
                    myFragment.setArguments(myBundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame, myFragment).addToBackStack(null);
                    fragmentTransaction.commit();

                    itemtext.getText().clear();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Returns true only for IME_ACTION_SEARCH, which consumes that action. Any other
                // editor action goes on to default handling.
                return actionId == EditorInfo.IME_ACTION_SEARCH;
            }
        });

        return v;
    }

    /**
     * Search box that shows name and salt suggestions once gettingAllProductLists has set its
     * adapter.
     */
    AutoCompleteTextView itemtext;
    /**
     * Changed only by the two radio buttons and sent only with the keyboard search action.
     */
    String spinnerText = "Search By Name";
    String inptText;
    JSONArray jsonArray;
    /**
     * Replaced by the product list from search_ajax_p. It must be filled before the adapter is
     * built in the chained salt callback.
     */
    ArrayList<Data_Class> allProducts = new ArrayList();
    ArrayList<String> ddnew = new ArrayList();
    /**
     * Message placed in the WhatsApp link. The local named text inside the search action does not
     * change it.
     */
    String text = "";
    ArrayList<String> product_id = new ArrayList();
    int k = 0, count = 0;
    /**
     * Empty string until onCreateView reads it from GlobalVariables. Login checks here compare it
     * with "".
     */
    String emailId = "";

    /**
     * Shows each active order as a horizontal card whose status button depends on the order and
     * payment state. It keeps a reference to the list passed in, not a copy.
     */
    private class activeItemAdapter extends RecyclerView.Adapter<activeItemAdapter.ViewHolder> {
        List<ProductList> list;

        public activeItemAdapter(List<ProductList> activeitemList, FragmentActivity activity, WelocmeFragment activeOrderDetail) {
            this.list = activeitemList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.active_order_layout, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final activeItemAdapter.ViewHolder holder, final int position) {
            // Both statuses are read with equalsIgnoreCase below, so "Confirm" and "confirm"
            // behave the same.
            String order_status_new = list.get(position).getOrder_status_new();
            String p_status_new = list.get(position).getP_status_new();
            // Read from GlobalVariables, where returnParsedJsonObjectCategories stores the server's
            // payment_type. Any value other than paytm, ignoring case, goes to PaymentRazorpay.
            String pay_type = ((GlobalVariables) context.getApplicationContext()).getPayment_type();


            System.out.println("order_status" + list.get(position).getOrder_status_new());

            // Shows the amount with a rupee sign in front, so "450" becomes "₹450". The status
            // text is reset on every bind before the branches overwrite it.
            holder.orderId.setText(list.get(position).getOrder_id_new());
            holder.orderDate.setText(list.get(position).getOrder_date_new());
            holder.orderAmount.setText("₹" + list.get(position).getOrder_amount_new());
            holder.order_status.setText(list.get(position).getOrder_status_new());

            // confirm with unpaid shows Pay Now, and dispatched shows Track. Any other pair, such
            // as confirm with paid, keeps the raw status text and gets no button action.
            if (order_status_new.equalsIgnoreCase("confirm") && p_status_new.equalsIgnoreCase("unpaid")) {

                holder.order_status.setText("Pay Now");

                holder.orderStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (pay_type.equalsIgnoreCase("paytm")) {
                            // Builds a separate Retrofit instance with a 350 s connect and 300 s
                            // read timeout, used only for the token call.
                            OkHttpClient httpClient = new OkHttpClient.Builder().
                                    connectTimeout(350, TimeUnit.SECONDS).
                                    readTimeout(300, TimeUnit.SECONDS).
                                    build();
                            // The base URL gets the "paytm/" path added, so getPaytmToken resolves
                            // under that prefix instead of the shared ApiClient base.
                            ApiInterface paytm = new Retrofit.Builder()
                                    .baseUrl(ApiClient.BASE_URL + "paytm/")
                                    .client(httpClient)
                                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                                    .build()
                                    .create(ApiInterface.class);

                            MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain");
                            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_TEXT, "{\"code\": \"12345\",\"MID\": \"YOUR_PAYTM_MID\",\"ORDER_ID\": \"1234\", \"AMOUNT\": \"10\"}");

                            // three random capital letters appended to the order id
                            String AlphaNumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                            StringBuilder sb = new StringBuilder(3);
                            for (int i = 0; i < 3; i++) {
                                // Math.random is in [0,1), so index runs from 0 to 25. For
                                // example, 26 × 0.5 = 13 gives 'N'.
                                int index = (int) (AlphaNumericString.length() * Math.random());
                                sb.append(AlphaNumericString.charAt(index));
                            }

                            String alphaNumString = sb.toString();
                            // These four fields are shared fragment state that startPaytmPayment
                            // and checkTransactionStatus read later. Tapping another Pay Now
                            // before a payment ends overwrites them.
                            user_id = list.get(position).getUser_id_new();
                            midString = list.get(position).getPaytm_mid_new();
                            // For order 1050 with suffix QXA this gives "1050MQXA".
                            // checkTransactionStatus later splits on "M" to get back "1050".
                            orderIdString = list.get(position).getOrder_id_new() + "M" + alphaNumString;
                            txnAmountString = list.get(position).getOrder_amount_new();


                            // Sends five text/plain parts, a fixed first part followed by user,
                            // MID, suffixed order id and amount, all wrapped by
                            // convertPlainString.
                            Call<Token_Res> call = paytm.getPaytmToken(convertPlainString("12345"), convertPlainString(user_id), convertPlainString(midString), convertPlainString(orderIdString), convertPlainString(txnAmountString));
                            // Shows the overlay and blocks touches before enqueueing. Both
                            // callbacks below call progressBar(false) first, so the block is
                            // lifted on any outcome.
                            progressBar(true);
                            call.enqueue(new Callback<Token_Res>() {
                                @Override
                                public void onResponse(Call<Token_Res> call, Response<Token_Res> response) {

                                    Log.e("PaytmToken", " respo " + response.isSuccessful());

                                    progressBar(false);
                                    try {

                                        // A failed or bodiless response does nothing further. An
                                        // empty token is only logged, and an exception while
                                        // reading the body is caught below.
                                        if (response.isSuccessful() && response.body() != null) {
                                            if (!"".equals(response.body().getBody().getTxnToken())) {
                                                Log.e("PaytmToken", " transaction token received");
                                                // Only a non-empty token leads to the payment
                                                // screen, which reuses the fields set on this tap.
                                                startPaytmPayment(response.body().getBody().getTxnToken());
                                            } else {
                                                Log.e("PaytmToken", " Token status false");
                                            }
                                        }

                                    } catch (Exception e) {
                                        Log.e("PaytmToken", " error in Token Res " + e.toString());
                                    }
                                }

                                @Override
                                public void onFailure(Call<Token_Res> call, Throwable t) {
                                    progressBar(false);
                                    // Shows the Throwable's toString, which includes the exception
                                    // class and message.
                                    Toast.makeText(context, "" + t, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // Other payment types go to PaymentRazorpay. The row is read through
                            // getAdapterPosition at tap time, so the extras follow the holder's
                            // current row.
                            Intent intent = new Intent(context, PaymentRazorpay.class);
                            intent.putExtra("order_id", list.get(holder.getAdapterPosition()).getOrder_id_new());
                            intent.putExtra("order_amount", list.get(holder.getAdapterPosition()).getOrder_amount_new());
                            intent.putExtra("email_id", emailId);
                            context.startActivity(intent);
                        }


                    }
                });

            } else if (order_status_new.equalsIgnoreCase("dispatched")) {
                // Track sends the row's tracking id and carrier to TrackOrderActivity.
                holder.order_status.setText("Track");
                holder.orderStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, TrackOrderActivity.class);
                        intent.putExtra("tracking_id", list.get(holder.getAdapterPosition()).getTrackig_id_new());
                        intent.putExtra("tracking_company", list.get(holder.getAdapterPosition()).getTrackin_com_new());
                        context.startActivity(intent);

                    }
                });
            } else {
                // Views are recycled, so a holder that once showed Pay Now or Track would keep
                // that listener. Removing it and turning off clickability stops the tap from
                // acting on the wrong order.
                holder.orderStatus.setOnClickListener(null);
                holder.orderStatus.setClickable(false);
            }
            // A tap on the card body opens details. Prescription orders, where getPrescription_new
            // is "1", go to PrescriptionOrderActivity with the payment status, and all others go
            // to OrderProductDetailsActivity with the order status and user id.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(holder.getAdapterPosition()).getPrescription_new().equals("1")) {
                        Intent intent = new Intent(context, PrescriptionOrderActivity.class);
                        intent.putExtra("OrderNo", list.get(holder.getAdapterPosition()).getOrder_id_new());
                        intent.putExtra("status", list.get(holder.getAdapterPosition()).getP_status_new());
                        context.startActivity(intent);

                    } else {

                        Intent intent = new Intent(context, OrderProductDetailsActivity.class);
                        intent.putExtra("OrderNo", list.get(holder.getAdapterPosition()).getOrder_id_new());
                        intent.putExtra("status", list.get(holder.getAdapterPosition()).getOrder_status_new());
                        intent.putExtra("userId", list.get(holder.getAdapterPosition()).getUser_id_new());
                        context.startActivity(intent);

                    }

                }
            });

        }


        @Override
        public int getItemCount() {
            return list.size();
        }


        /**
         * The names cross over. orderStatus is the clickable ConstraintLayout found by
         * R.id.order_status, and order_status is the TextView found by R.id.orderStatus.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView text, orderId, orderDate, orderAmount, order_status;
            ConstraintLayout orderStatus;
            ConstraintLayout layout;

            public ViewHolder(View itemView) {
                super(itemView);


                text = itemView.findViewById(R.id.text);

                orderId = itemView.findViewById(R.id.myorder_order_id);
                orderDate = itemView.findViewById(R.id.myorder_order_date);
                orderAmount = itemView.findViewById(R.id.myorder_order_amount);
                orderStatus = itemView.findViewById(R.id.order_status);
                order_status = itemView.findViewById(R.id.orderStatus);
                layout = itemView.findViewById(R.id.orderDetailLayout);

            }
        }
    }

    /**
     * Fetches the user's orders by emailId and shows only confirm or dispatched ones. The section
     * is hidden when none remain.
     */
    private void getCartDetail() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<UserOrderModel> call = apiInterface.getUserOrderDetail(emailId);
        System.out.println("AAAAAA" + call.request().url().toString());
        // Raises the overlay and sets FLAG_NOT_TOUCHABLE, which makes the window ignore touches
        // until a clearFlags call.
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        call.enqueue(new retrofit2.Callback<UserOrderModel>() {

            @Override
            public void onResponse(Call<UserOrderModel> call, Response<UserOrderModel> response) {
                System.out.println("RDATA" + response.body().getUserOrderList());
                newActive_order = new ArrayList<>();
                // For example, statuses confirm, delivered and dispatched give two cards. Each
                // kept order's fields are copied into a ProductList with the _new setters the
                // adapter reads.
                for (int i = 0; i < response.body().getUserOrderList().size(); i++) {
                    ProductList productList = new ProductList();
                    if (response.body().getUserOrderList().get(i).getOrder_status().equalsIgnoreCase("confirm") ||
                            response.body().getUserOrderList().get(i).getOrder_status().equalsIgnoreCase("dispatched")) {
                        productList.setOrder_id_new(response.body().getUserOrderList().get(i).getOrder_no());
                        productList.setOrder_date_new(response.body().getUserOrderList().get(i).getOrder_date());
                        productList.setOrder_amount_new(response.body().getUserOrderList().get(i).getTotal_amount());
                        productList.setOrder_status_new(response.body().getUserOrderList().get(i).getOrder_status());
                        productList.setP_status_new(response.body().getUserOrderList().get(i).getP_status());
                        productList.setUser_id_new(response.body().getUserOrderList().get(i).getUser_id());
                        productList.setPrescription_new(response.body().getUserOrderList().get(i).getPrescription());
                        productList.setPaytm_mid_new(response.body().getUserOrderList().get(i).getPaytm_mid());
                        productList.setTrackig_id_new(response.body().getUserOrderList().get(i).getTracking_id());
                        productList.setTrackin_com_new(response.body().getUserOrderList().get(i).getTracking_company());

                        newActive_order.add(productList);
                    }

                }

                System.out.println("active_list" + newActive_order.size());

                if (newActive_order.size() > 0) {
                    activeOrderLayout.setVisibility(View.VISIBLE);

                    // Builds a new horizontal manager and a new adapter on each success instead of
                    // updating an existing one.
                    LinearLayoutManager cartLM = new LinearLayoutManager(getActivity());
                    cartLM.setOrientation(LinearLayoutManager.HORIZONTAL);


                    activeOrderView.setLayoutManager(cartLM);


                    activeItemAdapter = new activeItemAdapter(newActive_order, getActivity(), WelocmeFragment.this);

                    activeOrderView.setAdapter(activeItemAdapter);
                    ((SimpleItemAnimator) activeOrderView.getItemAnimator()).setSupportsChangeAnimations(false);


                } else {
                    activeOrderLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<UserOrderModel> call, Throwable t) {

                // Hides the overlay and lets touches through again.
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


            }
        });

    }

    /**
     * Flattens cart items into one list. It reads the "view" array, then each element's "cart_sh"
     * array, in order, and overwrites the shared jsonArray field.
     */
    private List<ProductList> returnParsedJsonObject(String result) {

        List<ProductList> products = new ArrayList<ProductList>();

        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("view");
            if (jsonArray.length() > 0) {
                for (int h = 0; h < jsonArray.length(); h++) {


                    try {

                        // A bad element or missing key is caught per outer element, so items
                        // already added from earlier elements are kept.
                        JSONArray jsonArray2 = jsonArray.getJSONObject(h).getJSONArray("cart_sh");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject object1 = jsonArray2.getJSONObject(i);

                            ProductList productListitem = new ProductList();
                            productListitem.setItemName(object1.getString("name"));
                            productListitem.setItem_price(object1.getString("price"));
                            productListitem.setItemActualPrice(object1.getString("old_p"));
                            productListitem.setItemPriceAfterDiscount(object1.getString("new_p"));
                            productListitem.setOffer(object1.getString("offer"));
                            productListitem.setQuantity(object1.getString("quan"));
                            productListitem.setSlugName(object1.getString("slug"));
                            productListitem.setProductImage(object1.getString("product_image"));
                            productListitem.setDiscount(object1.getString("purchase_discount"));
                            productListitem.setPackaging_type(object1.getString("packaging_type"));
                            productListitem.setItemId(object1.getString("id"));
                            productListitem.setDate(object1.getString("order_date"));
                            products.add(productListitem);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            {
                e.printStackTrace();
            }
        }

        return products;

    }


    /**
     * Loads health articles and shows up to ten in the horizontal blog row. The section is hidden
     * when none qualify.
     */
    private void getHealthArtciles() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonObject> call = apiInterface.getHealthArtciles();

        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // A null body turns into an empty list, so the section is hidden instead of
                // parsing failing.
                List<BlogModel> blog_item = response.body() == null ? new ArrayList<>() : returnParsedJsonObjectBlogs(response.body().toString());

                if (blog_item.size() == 0) {
                    health_layout.setVisibility(View.GONE);
                } else {
                    health_layout.setVisibility(View.VISIBLE);

                    // Trims the list in place. For example, 14 items lose positions 10 to 13, and
                    // the first 10 stay. Both branches then build the adapter the same way.
                    if (blog_item.size() > 10) {

                        blog_item.subList(10, blog_item.size()).clear();
                        blogItemAdapter = new BlogItemAdapter(blog_item, getActivity(), WelocmeFragment.this);

                        blogsRecyclerView.setAdapter(blogItemAdapter);
                        ((SimpleItemAnimator) blogsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        blogItemAdapter.notifyDataSetChanged();

                    } else {

                        blogItemAdapter = new BlogItemAdapter(blog_item, getActivity(), WelocmeFragment.this);

                        blogsRecyclerView.setAdapter(blogItemAdapter);
                        ((SimpleItemAnimator) blogsRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        blogItemAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Clears the shared overlay and touch block that getWelcomeData or getCartDetail
                // may have set, even though this request did not set them.
                Toast.makeText(getContext(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                System.out.println("AAAAAAAAAAAAAA" + t.getMessage());

                progressBar.setVisibility(View.INVISIBLE);

                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        });
    }

    /**
     * Keeps only blogs whose tag is "1". An entry missing a field is skipped by the inner catch,
     * and the rest still parse.
     */
    private List<BlogModel> returnParsedJsonObjectBlogs(String result) {

        List<BlogModel> blog_item = new ArrayList<BlogModel>();

        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.getJSONArray("Blogs");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    BlogModel blog = new BlogModel();
                    if (object.getString("tag").equals("1")) {
                        blog.setId(object.getString("id"));
                        blog.setTitle(object.getString("title"));
                        blog.setDescription(object.getString("description"));
                        blog.setFeatured_image(object.getString("featured_image"));
                        blog.setDate(object.getString("date"));
                        blog.setTime(object.getString("time"));
                        blog.setMeta_description(object.getString("meta_description"));
                        blog.setAuthor(object.getString("author"));
                        blog.setTag(object.getString("tag"));
                        blog_item.add(blog);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            {
                e.printStackTrace();
            }
        }

        return blog_item;

    }


    /**
     * Loads "featured" products for the two-column grid. Like the blog row, it hides the section
     * when empty and caps it at ten items.
     */
    private void getFeaturedProduct() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        Call<JsonObject> call = apiInterface.getFeaturedProduct("featured");

        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Has no null-body check, unlike the blog loader.
                List<ProductList> products = returnParsedJsonObjectFeatured(response.body().toString());

                if (products.size() == 0) {
                    featured_layout.setVisibility(View.GONE);
                } else {
                    featured_layout.setVisibility(View.VISIBLE);

                    // Eleven or more items are cut down to the first ten before the adapter sees
                    // them.
                    if (products.size() > 10) {

                        products.subList(10, products.size()).clear();
                        productItemAdapter = new ProductItemAdapter(products, getActivity(), WelocmeFragment.this);

                        myProductRecyclerView.setAdapter(productItemAdapter);
                        ((SimpleItemAnimator) myProductRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        productItemAdapter.notifyDataSetChanged();
                    } else {

                        productItemAdapter = new ProductItemAdapter(products, getActivity(), WelocmeFragment.this);

                        myProductRecyclerView.setAdapter(productItemAdapter);
                        ((SimpleItemAnimator) myProductRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                        productItemAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Reads "product_info" and keeps only entries that have product_id. The product_pak_type value
     * goes into the product_detail field.
     */
    private List<ProductList> returnParsedJsonObjectFeatured(String result) {

        List<ProductList> products = new ArrayList<ProductList>();

        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("product_info");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object.has("product_id")) {
                        ProductList item = new ProductList();
                        item.setItemId(object.getString("product_id"));
                        item.setItemName(object.getString("product_name"));
                        item.setItemActualPrice(object.getString("price"));
                        item.setItemPriceAfterDiscount(object.getString("dis_price"));
                        item.setOffer_val(object.getString("offer_val"));
                        item.setProductImage(object.getString("product_image"));
                        item.setProduct_detail(object.getString("product_pak_type"));

                        products.add(item);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            {
                e.printStackTrace();
            }
        }

        return products;

    }

    /**
     * Loads every product, then every salt, and gives both lists to the autocomplete adapter.
     */
    private void gettingAllProductLists() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);


        // An empty query with "Search By Name" asks the server for the full product list.
        Call<ArrayList<Data_Class>> call = apiInterface.search_ajax_p("", "Search By Name");
        call.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    return;
                }

                Log.d("All_Products_sizeW", String.valueOf(response.body().size()));
                // AutoCompleteTextView treats a threshold of zero or less as one, so suggestions
                // appear after the first typed character.
                itemtext.setThreshold(0);

                allProducts = response.body();

                // Chained rather than run in parallel, so allProducts is already filled when the adapter
                // is built. If this call fails, no adapter is set and no suggestions appear.
                Call<ArrayList<Data_Class>> call1 = apiInterface.search_salts();
                call1.enqueue(new Callback<ArrayList<Data_Class>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                        Log.d("All_Products_sizesd", String.valueOf(allProducts.size()));
                        // The fragment may have left its activity while the second call was
                        // running. Without getActivity and a body, no adapter is set.
                        if (getActivity() != null && response.body() != null) {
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

                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    List<ItemObject> parsedObject;


    /**
     * Loads the home payload once, then builds category tiles, slides and the pager timer from it.
     * It also lifts the touch block when done.
     */
    private void getWelcomeData() {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.getWelcomeData();

        System.out.println("BBBBB" + call.request().url().toString());

        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null body lifts the overlay and stops before any parsing, so no tiles, slides
                // or timer are created.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }

                try {

                    // Parsing also shows the refer banner and stores payment_type, which the order
                    // cards read.
                    parsedObject = returnParsedJsonObjectCategories(response.body().toString());

                    // These two parameter objects are shared by all tiles. Each loop pass sets the
                    // same values again on the same instances.
                    LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


                    for (int i = 0; i < parsedObject.size(); i++) {
                        ll = new LinearLayout(getActivity());
                        ll.setOrientation(LinearLayout.VERTICAL);
                        // Tiles get IDs 0, 1, 2 and so on in list order.
                        ll.setId(i);
                        ll.setClickable(true);
                        ll.setGravity(Gravity.CENTER_VERTICAL);
                        // Margins and image sizes here are raw pixels, not dp.
                        layoutparams1.setMargins(20, 10, 00, 10);
                        ll.setLayoutParams(layoutparams1);
                        ImageView ii = new ImageView(getActivity());
                        String a = parsedObject.get(i).getImage();
                        Log.d("check", "onPostExecute: " + a);
                        // Spaces are encoded so Picasso gets a valid URL. For example, "cat
                        // img.png" becomes "cat%20img.png".
                        a = a.replaceAll(" ", "%20");

                        // Loads asynchronously and shows noimagecat until the image arrives or if
                        // loading fails.
                        Picasso.with(getActivity()).load(a).placeholder(R.drawable.noimagecat).into(ii);


                        //check density of mobile
                        double density = getResources().getDisplayMetrics().density;
                        // Sizes the tile image at 100 by 80 dp for density 1.5 and above. At
                        // density 2.625, width is (int)(262.5 + 0.5) = 263 and height is (int)(210
                        // + 0.5) = 210. At 1.5 it is 150 by 120. Values such as 1.75 match no
                        // branch and keep wrap_content.
                        if (density == 0.75 || density == 1.0) {
                            // ldpi / mdpi: keep the wrap_content size
                        } else if (density == 1.5) {
                            float den = getActivity().getResources().getDisplayMetrics().density;
                            layoutparams.width = (int) ((100 * den) + 0.5f);
                            layoutparams.height = (int) ((80 * den) + 0.5f);

                        } else if (density >= 2.0 && density < 3.0) {
                            float den = getActivity().getResources().getDisplayMetrics().density;
                            layoutparams.width = (int) ((100 * den) + 0.5f);
                            layoutparams.height = (int) ((80 * den) + 0.5f);
                        } else if (density >= 3.0) {
                            float den = getActivity().getResources().getDisplayMetrics().density;
                            layoutparams.width = (int) ((100 * den) + 0.5f);
                            layoutparams.height = (int) ((80 * den) + 0.5f);
                        }

                        layoutparams.setMargins(20, 20, 20, 20);

                        ii.setLayoutParams(layoutparams);

                        ll.addView(ii);

                        TextView text = new TextView(getActivity());
                        String textval = parsedObject.get(i).getName();
                        // Upper-cases only the first letter, so "dental care" becomes "Dental
                        // care". An empty name throws here, and the catch below then stops
                        // building the remaining tiles.
                        textval = textval.substring(0, 1).toUpperCase() + textval.substring(1);
                        text.setText(textval);
                        text.setPadding(0, 0, 0, 25);
                        text.setTextSize(12);
                        text.setTextColor(Color.BLACK);
                        text.setTypeface(text.getTypeface(), Typeface.BOLD);
                        text.setGravity(Gravity.CENTER);
                        ll.addView(text);

                        ll.setBackgroundResource(R.drawable.linear_background_grid);

                        // The handler must use this captured index. The ll field points at the
                        // last tile once the loop ends, so ll.getId() gives the last tile's id
                        // whichever tile was tapped.
                        final int index = i;

                        ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                int id = ll.getId();
                                Bundle myBundle = new Bundle();
                                categoryId = parsedObject.get(index).getId();
                                categpryName = parsedObject.get(index).getName();
                                categpryName = categpryName.toUpperCase();
                                GlobalVariables globalVariable = (GlobalVariables) getActivity().getApplication();
                                globalVariable.setCategoryName(categpryName);
                                // categoryId has to be assigned before this call, because
                                // getCategoryCheck sends it to the server.
                                getCategoryCheck();
                            }
                        });


                        lm.addView(ll);

                    }


                } catch (Exception e) {

                }

                List<ItemObject> slides = returnParsedJsonObjectSlides(response.body().toString());
                // Each successful welcome load builds a new adapter from the slide list.
                defaultPagerAdapter = new Demo_imageAdapter(getFragmentManager(), slides);
                defaultViewpager.setAdapter(defaultPagerAdapter);
                defaultIndicator.setViewPager(defaultViewpager);
                // currentPage and NUM_PAGES are static, so the slide position carries over to a
                // new instance of this fragment.
                NUM_PAGES = slides.size();
                // Auto start of viewpager
                final Handler handler = new Handler();
                // The Timer thread must not touch views. It posts this Runnable to a Handler made
                // here on the main thread, so the page change runs on the UI thread.
                final Runnable Update = new Runnable() {
                    public void run() {
                        // With three slides the posts show pages 0, 1 and 2. When currentPage
                        // reaches 3 it resets, and page 0 is shown again.
                        if (currentPage == NUM_PAGES) {
                            currentPage = 0;
                        }
                        defaultViewpager.setCurrentItem(currentPage++, true);
                    }
                };
                timer = new Timer();
                // First advance comes after 4000 ms, then one every 4000 ms. Each run of this
                // callback starts another Timer; onDestroyView cancels it with the view.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(Update);
                    }
                }, 4000, 4000);
                // Swaps the ViewPager's private scroller by reflection so page changes last
                // FixedSpeedScroller's 4000 ms. If any of the caught errors occurs, the default
                // scroller stays.
                try {
                    Field mScroller;
                    mScroller = ViewPager.class.getDeclaredField("mScroller");
                    mScroller.setAccessible(true);
                    // Creating a FixedSpeedScroller
                    FixedSpeedScroller scroller = new FixedSpeedScroller(defaultViewpager.getContext());

                    // Set a FixedSpeedScroller to the ViewPager
                    mScroller.set(defaultViewpager, scroller);
                } catch (NoSuchFieldException e) {
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                }
                // Lifting the block here also ends the touch block that getCartDetail set, since
                // they share the window flag.
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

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
     * Walks every "family" entry. cate_e entries become category items, refer_image shows the
     * referral banner, and payment_type is stored in GlobalVariables. One entry may carry more
     * than one of these.
     */
    private List<ItemObject> returnParsedJsonObjectCategories(String result) {

        List<ItemObject> services_item = new ArrayList<ItemObject>();

        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            // A missing "family" gives null from optJSONArray rather than a JSONException.
            jsonArray = resultObject.optJSONArray("family");
            System.out.print(jsonArray.length());

            Log.i("STARING DATA:::", String.valueOf(jsonArray));
            Log.i("TAG data:::::", String.valueOf(resultObject));


            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    Log.i("DATA JsON::", String.valueOf(jsonArray.length()));
                    JSONObject entry = jsonArray.getJSONObject(i);
                    // Categories come out in server order, across entries in turn.
                    if (entry.has("cate_e")) {
                        JSONArray jsonArray2 = entry.getJSONArray("cate_e");
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            JSONObject category = jsonArray2.getJSONObject(j);
                            String id_maincat = category.getString("id_main_cat");
                            String title = category.getString("main_cat_name");
                            String slug = category.getString("cat_slug");
                            String image1 = category.getString("cat_img");
                            Log.d("Check1", "returnParsedJsonObjectCategories: " + image1);
                            // Arguments go in the order id, name, slug, image. Tile clicks read
                            // getId as the category id and getName as the name, and the
                            // tile image comes from getImage.
                            services_item.add(new ItemObject(id_maincat, title, slug, image1));
                        }
                    }
                    if (entry.has("refer_image")) {
                        String refer_image = entry.getString("refer_image");
                        // An empty refer_image leaves the banner as the layout set it. A non-empty
                        // one shows it and sets the click handler.
                        if (!refer_image.equals("")) {
                            refer_banner_layout.setVisibility(View.VISIBLE);
                            Picasso.with(getActivity()).load(refer_image).into(refer_banner);
                            refer_banner_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Logged-in users open ReferBannerActivity with their email.
                                    // Others go to login, and the host activity is finished.
                                    if (!emailId.equals("")) {
                                        Intent intent = new Intent(getActivity(), ReferBannerActivity.class);
                                        intent.putExtra("email", emailId);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(context, "Please Login First", Toast.LENGTH_SHORT).show();
                                        Intent intent1 = new Intent(getActivity(), Loginwithotp.class);
                                        startActivity(intent1);
                                        requireActivity().finish();
                                    }
                                }
                            });
                        }
                    }
                    // The value is stored app-wide. activeItemAdapter reads it on every bind, so
                    // cards bound before this runs use the earlier value.
                    if (entry.has("payment_type")) {
                        String payment_type = entry.getString("payment_type");
                        System.out.println("payment_type" + payment_type);
                        GlobalVariables globalVariable = (GlobalVariables) getActivity().getApplication();
                        globalVariable.setPayment_type(payment_type);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            {
                e.printStackTrace();
            }
        }

        return services_item;

    }

    List<ProductList> parsedObject1;

    /**
     * Collects image_url from every image_slider array in "family", in order. The URL goes in the
     * second slot, which Demo_imageAdapter reads back with getName.
     */
    private List<ItemObject> returnParsedJsonObjectSlides(String result) {

        List<ItemObject> services_item = new ArrayList<ItemObject>();

        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("family");
            System.out.print(jsonArray.length());
            // Entries without image_slider add nothing. A bad slide entry is skipped by the inner
            // catch without dropping earlier slides.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject entry = jsonArray.getJSONObject(i);
                    if (entry.has("image_slider")) {
                        JSONArray jsonArray2 = entry.getJSONArray("image_slider");
                        for (int j = 0; j < jsonArray2.length(); j++) {
                            JSONObject slide = jsonArray2.getJSONObject(j);
                            String image1 = slide.getString("image_url");
                            services_item.add(new ItemObject("", image1, "", ""));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            {
                e.printStackTrace();
            }
        }

        return services_item;

    }

    /**
     * Pager adapter that inflates one image_slider page per slide and loads its URL with Picasso.
     * The FragmentManager it receives is stored under the name context.
     */
    public class Demo_imageAdapter extends PagerAdapter {

        FragmentManager context;
        LayoutInflater layoutInflater;
        List<ItemObject> parsedObject;

        public Demo_imageAdapter(FragmentManager context, List<ItemObject> parsedObject) {

            this.context = context;
            this.parsedObject = parsedObject;
            // Uses the fragment's getContext, so the adapter must be built while the fragment is
            // attached.
            layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return parsedObject.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the inflated root view. The casts here and in destroyItem need
            // R.layout.image_slider to have a LinearLayout root, or they throw ClassCastException.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Inflates with attachToRoot false and adds the view by hand, as PagerAdapter expects
            // from instantiateItem.
            View itemView = layoutInflater.inflate(R.layout.image_slider, container, false);

            final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView1);
            // The image URL sits in the slot read by getName, as stored by
            // returnParsedJsonObjectSlides.
            String img = parsedObject.get(position).getName();
            Picasso.with(getActivity()).load(img).placeholder(R.drawable.noimage).into(imageView);
            container.addView(itemView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((LinearLayout) object);

        }
    }

    /**
     * Makes every ViewPager scroll last mDuration, whatever duration the caller asks for.
     * getWelcomeData installs it by reflection, and AsynDataClass does the same when it runs.
     */
    public class FixedSpeedScroller extends Scroller {

        /**
         * Each advance lasts as long as the timer's 4000 ms period, so the pager is moving for
         * about the whole interval between advances.
         */
        private int mDuration = 4000; //4 seconds

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops new posts to the handler. Otherwise Update would keep driving
        // defaultViewpager after the view is gone.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A view's key listener only sees keys while that view has focus, so the root is made
        // focusable and focused on each resume. If a child such as the search box takes focus,
        // Back bypasses this listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is handled, and the key-up falls through to false.
                // Returning true on key-down stops the default handling of Back.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText("Close App!");
                        sweetAlertDialog.setContentText("Are you want to exit from\nthe App");
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setConfirmText("YES");
                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Opens the launcher and then finishes the host activity, instead
                                // of popping this fragment.
                                Intent a = new Intent(Intent.ACTION_MAIN);
                                a.addCategory(Intent.CATEGORY_HOME);
                                a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(a);

                                getActivity().finish();
                            }
                        });
                        sweetAlertDialog.setCancelText("No");
                        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        });
                        sweetAlertDialog.show();
                        return true;
                    }
                }
                return false;
            }
        });

    }

    /**
     * Older loader that posts to R.string.url plus "add" and builds the same tiles and slides from
     * the result. onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on
     * a worker thread.
     */
    private class AsynDataClass extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            // showing the ProgressBar
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


        }

        protected String doInBackground(String... urls) {
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient client = new DefaultHttpClient(httpParameters);
            // Reads a string resource through getActivity on the worker thread, so the fragment
            // must still be attached when doInBackground starts.
            HttpPost httppost = new HttpPost(getActivity().getString(R.string.url) + "add");
            Log.i("NEW HTTP POST DATA::::::", String.valueOf(httppost));
            String result = "";
            try {
                HttpResponse response = client.execute(httppost);
                InputStream inputStream = response.getEntity().getContent();

                result = inputStreamToString(inputStream).toString();
                System.out.println("Returned Json object " + result.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A network error leaves result as "". The parsers then throw and catch a
            // JSONException on it and return empty lists, so no tiles are added.
            return result;
        }

        /**
         * readLine drops line breaks and the lines are joined directly. For example,
         * "{\n\"a\":1\n}" becomes "{\"a\":1}", which is still the same JSON.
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

        @Override
        protected void onPostExecute(String result) {

            parsedObject = returnParsedJsonObjectCategories(result);

            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


            for (int i = 0; i < parsedObject.size(); i++) {
                ll = new LinearLayout(getActivity());
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setId(i);
                ll.setClickable(true);
                ll.setGravity(Gravity.CENTER_VERTICAL);
                // The top margin is 0 here, where getWelcomeData uses 10. The other tile settings
                // match, except that these labels are not set to bold.
                layoutparams1.setMargins(20, 0, 00, 10);
                ll.setLayoutParams(layoutparams1);
                ImageView ii = new ImageView(getActivity());
                String a = parsedObject.get(i).getImage();
                Log.d("check", "onPostExecute: " + a);
                a = a.replaceAll(" ", "%20");

                Picasso.with(getActivity()).load(a).placeholder(R.drawable.noimagecat).into(ii);


                //check density of mobile
                double density = getResources().getDisplayMetrics().density;
                if (density == 0.75 || density == 1.0) {
                    // ldpi / mdpi: keep the wrap_content size
                } else if (density == 1.5) {
                    float den = getActivity().getResources().getDisplayMetrics().density;
                    layoutparams.width = (int) ((100 * den) + 0.5f);
                    layoutparams.height = (int) ((80 * den) + 0.5f);

                } else if (density >= 2.0 && density < 3.0) {
                    float den = getActivity().getResources().getDisplayMetrics().density;
                    layoutparams.width = (int) ((100 * den) + 0.5f);
                    layoutparams.height = (int) ((80 * den) + 0.5f);
                } else if (density >= 3.0) {
                    float den = getActivity().getResources().getDisplayMetrics().density;
                    layoutparams.width = (int) ((100 * den) + 0.5f);
                    layoutparams.height = (int) ((80 * den) + 0.5f);
                }

                layoutparams.setMargins(20, 20, 20, 20);

                ii.setLayoutParams(layoutparams);

                ll.addView(ii);

                TextView text = new TextView(getActivity());
                String textval = parsedObject.get(i).getName();
                textval = textval.substring(0, 1).toUpperCase() + textval.substring(1);
                text.setText(textval);
                text.setPadding(0, 0, 0, 25);
                text.setTextSize(12);
                text.setTextColor(Color.BLACK);
                text.setGravity(Gravity.CENTER);
                ll.addView(text);

                ll.setBackgroundResource(R.drawable.linear_background_grid);

                final int index = i;

                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int id = ll.getId();
                        Bundle myBundle = new Bundle();
                        categoryId = parsedObject.get(index).getId();
                        categpryName = parsedObject.get(index).getName();
                        categpryName = categpryName.toUpperCase();
                        GlobalVariables globalVariable = (GlobalVariables) getActivity().getApplication();
                        globalVariable.setCategoryName(categpryName);
                        // Tiles built by this loader route through AsynDataClass5 instead of
                        // getCategoryCheck.
                        new AsynDataClass5().execute();
                    }
                });


                lm.addView(ll);

            }

            List<ItemObject> slides = returnParsedJsonObjectSlides(result);

            // Binds whatever defaultPagerAdapter currently holds. The slides parsed on the line
            // above only set NUM_PAGES.
            defaultViewpager.setAdapter(defaultPagerAdapter);
            defaultIndicator.setViewPager(defaultViewpager);
            NUM_PAGES = slides.size();
            // Auto start of viewpager
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    if (currentPage == NUM_PAGES) {
                        currentPage = 0;
                    }
                    defaultViewpager.setCurrentItem(currentPage++, true);
                }
            };
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 4000, 4000);

            try {
                Field mScroller;
                mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);
                // Creating a FixedSpeedScroller
                FixedSpeedScroller scroller = new FixedSpeedScroller(defaultViewpager.getContext());

                // Set a FixedSpeedScroller to the ViewPager
                mScroller.set(defaultViewpager, scroller);
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }

            progressBar.setVisibility(View.INVISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);


        }

    }

    /**
     * Shared by every instance of this fragment, and only ever read and written from the
     * main-thread Update runnable.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;


    /**
     * Older category check that posts to "category_check" with cate_id as a query parameter and
     * picks the next screen from the answer, like getCategoryCheck.
     */
    private class AsynDataClass5 extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {

        }

        protected String doInBackground(String... urls) {
            //get post ajax
            String url_select = getActivity().getString(R.string.url) + "category_check";

            // addLocationToUrl reads categoryId, so a tile tap must set it before execute.
            url_select = addLocationToUrl(url_select);

            HttpParams httpParameters = new BasicHttpParams();
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(url_select); // Set the action you want to do
            String result = "";
            try {
                HttpResponse response = client.execute(httppost);
                InputStream inputStream = response.getEntity().getContent();

                result = inputStreamToString(inputStream).toString();
                System.out.println("Returned Json object hello " + result.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Adds "?" if it is missing, then the URL-encoded cate_id. For example,
         * ".../category_check" with id 12 becomes ".../category_check?cate_id=12".
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?")) {
                url += "?";
            }

            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("cate_id", categoryId));

            if (params != null) {
                String paramString = URLEncodedUtils.format(params, "utf-8");
                url += paramString;
            }
            return url;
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

        @Override
        protected void onPostExecute(String result) {

            String cateValue = "";
            String subCategoryId = "";


            List<ItemObject> parsedObject11 = returnParsedJsonObjectCategoryCheck(result);
            // The loop keeps only the last item's values. With items ("x","5") then ("sub cate
            // present","9"), cateValue ends as "sub cate present". An empty list leaves both
            // empty, which leads to the product list.
            for (ItemObject item : parsedObject11) {
                cateValue = item.getId();
                subCategoryId = item.getName();
                Log.d("sub_cat_id", subCategoryId);
            }

            if (cateValue.equals("sub cate present")) {
                Log.d("sub_cat_id", subCategoryId);
                Bundle myBundle = new Bundle();
                myBundle.putString("categoryId", categoryId);
                myBundle.putString("categoryName", categpryName.toUpperCase());
                Fragment categoryFragment = new ContentFragment();
                categoryFragment.setArguments(myBundle);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, categoryFragment).addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                Log.d("sub_cat_id", subCategoryId);
                Bundle myBundle = new Bundle();
                // This path passes a fixed subCategoryId to ProductActivity, while
                // getCategoryCheck passes the parsed id.
                myBundle.putString("subCategoryId", "133");
                myBundle.putString("categoryName", categpryName.toUpperCase());
                myBundle.putString("pricefilter", "");
                myBundle.putString("brandfilter", "");
                myBundle.putString("brandfiltersize", "");
                Fragment productFragment = new ProductActivity();
                productFragment.setArguments(myBundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, productFragment).addToBackStack(null);
                fragmentTransaction.commit();
            }


        }

    }

    /**
     * Asks the server whether the tapped category has subcategories. Its answer opens
     * ContentFragment for the category, or ProductActivity for one subcategory with empty price
     * and brand filters.
     */
    private void getCategoryCheck() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.getCateWelcomeData(categoryId);

        System.out.println("BBBBB" + call.request().url().toString());

        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                List<ItemObject> parsedObject1 = returnParsedJsonObjectCategoryCheck(response.body().toString());

                String cateValue="";
                String subCategoryId="";
                // As in AsynDataClass5, the last item decides both cateValue and subCategoryId,
                // and an empty list takes the product branch.
                for (ItemObject item : parsedObject1) {
                    cateValue = item.getId();
                    subCategoryId = item.getName();
                }

                // Only the exact string "sub cate present" opens the subcategory screen, because
                // equals is case-sensitive.
                if (cateValue.equals("sub cate present")){
                    Bundle myBundle = new Bundle();
                    myBundle.putString("categoryId", categoryId);
                    myBundle.putString("categoryName", categpryName.toUpperCase());
                    Fragment categoryFragment = new ContentFragment();
                    categoryFragment.setArguments(myBundle);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame, categoryFragment).addToBackStack(null);
                    fragmentTransaction.commit();
                }
                else{
                    Bundle myBundle = new Bundle();
                    myBundle.putString("subCategoryId", subCategoryId);
                    myBundle.putString("categoryName", categpryName.toUpperCase());
                    myBundle.putString("pricefilter", "");
                    myBundle.putString("brandfilter", "");
                    myBundle.putString("brandfiltersize", "");
                    Fragment productFragment = new ProductActivity();
                    productFragment.setArguments(myBundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame, productFragment).addToBackStack(null);
                    fragmentTransaction.commit();
                }

                // The overlay is lifted only after the fragment swap is committed. Both branches
                // reach this point.
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getActivity(),"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Reads the "category" array into items with cate_value first and id second, matching how
     * getCategoryCheck reads getId and getName.
     */
    private List<ItemObject> returnParsedJsonObjectCategoryCheck(String result) {

        List<ItemObject> services_item = new ArrayList<ItemObject>();

        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            // Uses jsonArray1, not the jsonArray field the other parsers share. A missing
            // "category" gives null from optJSONArray.
            jsonArray1 = resultObject.optJSONArray("category");
            for (int i = 0; i < jsonArray1.length(); i++) {
                try {
                    JSONObject category = jsonArray1.getJSONObject(i);
                    String cateValue = category.getString("cate_value");
                    String subCategoryId= category.getString("id");
                    services_item.add(new ItemObject(cateValue, subCategoryId,"" , ""));


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            {
                e.printStackTrace();
            }
        }

        return services_item;

    }

    /**
     * Request code passed to startTransaction, so the host activity's result for the payment
     * screen carries 2.
     */
    private int ActivityRequestCode = 2;

    /**
     * Payment state shared across the chain. The Pay Now tap fills the MID, amount and order id,
     * startPaytmPayment stores the token, and checkTransactionStatus reads the order id and MID.
     */
    private String midString = "", txnAmountString = "", orderIdString = "", txnTokenString = "";

    /**
     * Starts the payment screen for the order set by the last Pay Now tap. The token must come
     * from the token call made with those same fields.
     */
    public void startPaytmPayment(String token) {
        txnTokenString = token;
        // The callback URL carries the suffixed order id, so it matches the ORDER_ID sent in the
        // token request.
        String callBackUrl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderIdString;
        System.out.println("host data" + callBackUrl);


        // Arguments go in the order order id, MID, token, amount, callback URL.
        PaytmOrder paytmOrder = new PaytmOrder(orderIdString, midString, txnTokenString, txnAmountString, callBackUrl);
        System.out.println("paymetnsorder data" + paytmOrder);
        TransactionManager transactionManager = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle bundle) {

                System.out.println("paymetnsorder data" + bundle.getString("STATUS"));
                // Only STATUS "TXN_SUCCESS" starts the server-side status check. Any other status
                // shows the cancelled message.
                if (bundle.getString("STATUS").equals("TXN_SUCCESS")) {
                    checkTransactionStatus();
                    Toast.makeText(context, "Please Wait for Payment Confirmation.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Transaction Cancelled", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void networkNotAvailable() {
                Toast.makeText(context, "Oops! network not available", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorProceed(String s) {

                Toast.makeText(context, "Oops!" + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void clientAuthenticationFailed(String s) {

                Toast.makeText(context, "Oops! Clientauth " + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void someUIErrorOccurred(String s) {

                Toast.makeText(context, "Oops! UI error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {

                Toast.makeText(context, "Oops! error loading web " + s + "--" + s1, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBackPressedCancelTransaction() {
                Log.e("PAAAAAAAAAAAAA", "network not available ");
                Toast.makeText(context, "Oops! Transaction cancelled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {

                Log.e("PAAAAAAAYYY", "network not available ");
                Toast.makeText(context, "Oops! Transaction cancelled", Toast.LENGTH_SHORT).show();
            }
        });


        // With app invoke turned off, the SDK opens the page set by setShowPaymentUrl inside the
        // app instead of handing over to another app.
        transactionManager.setAppInvokeEnabled(false);
        transactionManager.setShowPaymentUrl("https://securegw.paytm.in/" + "theia/api/v1/showPaymentPage");
        // Casts context to Activity, which holds because onCreateView sets context from
        // getActivity.
        transactionManager.startTransaction((Activity) context, ActivityRequestCode);

    }

    // check transaction status
    private void checkTransactionStatus() {
        // Asks the server for the outcome of the suffixed order id with the stored user id and
        // MID, then toasts the first returned message.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<Data_Class>> transactionStatus = apiInterface.getTransactionStatus(user_id, orderIdString, midString);
        System.out.println("AAAAAA" + transactionStatus.request().url().toString());
        transactionStatus.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                // Reads only the first element of the response list.
                System.out.println("AAAAAA" + response.body().get(0).getMsg());
                Toast.makeText(context, "" + response.body().get(0).getMsg(), Toast.LENGTH_SHORT).show();
                // order id without the random "M" suffix
                if (orderIdString.contains("M")) {
                    String orderId = orderIdString.split("M")[0];
                } else {
                    String orderId = orderIdString;
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                Toast.makeText(context, "Error Occurred Please Try Again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Empty until a Pay Now tap copies the row's user id. checkTransactionStatus sends it.
     */
    private String user_id = "";

    /**
     * Shows the overlay and blocks touches, or hides it and lifts the block. Each call with true
     * needs a later call with false, or the window stays untouchable.
     */
    public void progressBar(Boolean active) {
        if (active) {
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Wraps a value as a text/plain RequestBody, the form getPaytmToken takes for each of its five
     * parts.
     */
    @NonNull
    public RequestBody convertPlainString(String data) {
        return RequestBody.create(MediaType.parse("text/plain"), data);
    }


}
