/*
 * Shows the products of one subcategory in a grid. The category id and the price and brand filter
 * values from the arguments Bundle go to the tablet detail endpoint through Retrofit. The JSON
 * reply is flattened into ProductList items and copied into six index-aligned lists for
 * GridviewAdapter, and its price and brand filter choices are saved in pricearr and brandarr,
 * which the filter button hands to ProductFilterActivity. A grid tap opens SaleProductActivity
 * with the id at the same position in parsedObject, while two chained Retrofit calls feed the
 * search box's suggestions with all products and salts. Two AsyncTask classes fetch the same kinds
 * of data by raw HTTP POST.
 */
package com.welravio.HomeModule.ProductModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.welravio.Adapter.AutoCompleteCustomAdapter;
import com.welravio.Adapter.GridviewAdapter;
import com.welravio.Common.GlobalVariables;
import com.welravio.FloatingActionButton;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.SaleProductActivity;
import com.welravio.ScrollDirectionListener;
import com.welravio.model.Data_Class;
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
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Fragment, not an Activity: every navigation below swaps another fragment into R.id.frame and
 * pushes the current one on the back stack, or starts an Activity.
 */
@SuppressWarnings({"ALL", "deprecation"})
public class ProductActivity extends Fragment {
    // itemList, itemPrice, listDscPrice, listFlag, listoffer and listProductimage are parallel:
    // index i of each describes the same product in tempList order, and all six are recreated
    // together before each grid refresh.
    private ArrayList<String> itemList;
    private ArrayList<String> itemPrice;
    private ArrayList<String> listDscPrice;
    private ArrayList<Integer> listFlag;
    private ArrayList<String> listoffer;
    private ArrayList<String> listProductimage;
    // Paging offset sent as start_val; it is only ever set to 0 here, so each request sends "0".
    int min;
    ProgressDialog progressDialog;
    // Subcategory id from the arguments; sent as the id of each tablet detail request and passed
    // on to the filter screen.
    String categoryId;
    // Shared by returnParsedJsonObject and both filter parsers, each of which reassigns it to the
    // reply's product_detail array.
    JSONArray jsonArray = null;
    // Search mode sent with a keyboard search and by Autosearch; the two radio buttons switch it
    // between the name and salt strings.
    String spinnerText = "Search By Name";
    AutoCompleteTextView itemtext;
    private ArrayAdapter<String> adapter;
    // Products of the latest tablet detail reply in grid order; the grid click handler maps a
    // tapped position to a product id through it.
    List<ProductList> parsedObject;
    List<ProductList> parsedObject1;
    // Copy of parsedObject that the display lists are built from.
    List<ProductList> tempList = new ArrayList<>();
    // brand is sent to the server as brand_val, while brandsize is what the filter screen receives
    // under the brandfilter key.
    String brand;
    String pricevalue;
    String imeino = "";
    String inptText = "";
    String emailId;
    String brandsize;
    JSONArray jsonArray1 = null;
    ProgressBar progressBar;
    private GridviewAdapter mAdapter;
    private GridView gridView;
    // Filter choices from the last reply: pricearr holds each filter_price item's first value,
    // brandarr holds strings such as B(4) built from brand and count.
    String[] pricearr;
    String[] brandarr;
    FloatingActionButton filterButton;
    // Suggestion adapter over all products and salts; null until both calls in
    // gettingAllProductLists have returned bodies.
    AutoCompleteCustomAdapter adaptercustom;
    // Products returned by the empty-query name search, used as the product source for
    // suggestions.
    ArrayList<Data_Class> allProducts = new ArrayList<>();
    ArrayList<String> product_id = new ArrayList<>();


    // Reads the filter arguments, starts the grid request and the suggestion requests, and wires
    // each click and search handler; the arguments Bundle must be set, since getString is called
    // on it directly.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_product, container, false);
        progressBar=v.findViewById(R.id.progressBar_cyclic);
        Bundle bundle = this.getArguments();
        categoryId=bundle.getString("subCategoryId");
        pricevalue=bundle.getString("pricefilter");
        brand=bundle.getString("brandfilter");
        brandsize=bundle.getString("brandfiltersize");
        Log.d("sub_Category",categoryId);

        ConstraintLayout constraintLayout=v.findViewById(R.id.set_hi);
        constraintLayout.setVisibility(View.GONE);
        filterButton = v.findViewById(R.id.fab);
        gridView = v.findViewById(R.id.gridView1);
        // Login email kept by the Application object; it is forwarded to MainActivity and decides
        // whether the profile button does anything.
        emailId = ((GlobalVariables) getActivity().getApplication()).getEmailid();
        // Starts the asynchronous grid request; its callback fills the grid later on the main
        // thread, so the views it touches are looked up before this call.
        getTabletDetail();
        // getTabletDetail has already read min while building its call, so this assignment only
        // affects later requests.
        min=0;
        filterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Sends the current filters plus the last parsed filter choices; pricearr and
                // brandarr are still null if no reply has set them yet.
                Bundle bundle1=new Bundle();
                bundle1.putString("subCategoryId",categoryId);
                bundle1.putString("pricefilter",pricevalue);
                // The value read from brandfiltersize goes out under the brandfilter key.
                bundle1.putString("brandfilter",brandsize);
                bundle1.putStringArray("brandarr",brandarr);
                bundle1.putStringArray("pricearr",pricearr);
                ProductFilterActivity productFilterActivity=new ProductFilterActivity();
                productFilterActivity.setArguments(bundle1);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // The filter screen replaces this one on the back stack. Coming back re-runs
                // onCreateView on the same instance, and getTabletDetail loads the list again.
                ft.replace(R.id.frame, productFilterActivity );
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        // Walks parsedObject to the tapped position, which lines up because the adapter lists were
        // built from a same-order copy of it; for example pos 2 yields the third product's id, and
        // a position past the end leaves itemId empty.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v,
                                    int pos, long id) {
                String itemId="";
                int i=0;
                for (ProductList product : parsedObject) {
                    if(i==pos){
                        itemId=product.getItemId();
                    }
                    i++;
                }
                Bundle bundle=new Bundle();
                bundle.putString("itemId", itemId);
                SaleProductActivity saleProductActivity=new SaleProductActivity();
                saleProductActivity.setArguments(bundle);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame, saleProductActivity);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        //Bottom navigation
        ConstraintLayout cloud = v.findViewById(R.id.cloud);
        // Each bottom bar item starts MainActivity with the email and a tab index (cloud "1", home
        // "0", orders "2") and finishes the hosting activity so it does not stay underneath.
        cloud.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mainact = new Intent(getActivity(), MainActivity.class);
                mainact.putExtra("email", emailId);
                mainact.putExtra("index", "1");
                startActivity(mainact);
                getActivity().finish();
            }
        });
        ConstraintLayout home = v.findViewById(R.id.homePage);
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mainact = new Intent(getActivity(), MainActivity.class);
                mainact.putExtra("email", emailId);
                mainact.putExtra("index", "0");
                startActivity(mainact);
                getActivity().finish();
            }
        });
        ConstraintLayout myorder = v.findViewById(R.id.myOrderFragment);
        myorder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mainact = new Intent(getActivity(), MainActivity.class);
                mainact.putExtra("email", emailId);
                mainact.putExtra("index", "2");
                startActivity(mainact);
                getActivity().finish();
            }
        });
        // The profile screen opens only for a non-empty email; otherwise the tap does nothing.
        ConstraintLayout emp = v.findViewById(R.id.emp);
        emp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!emailId.equals("")) {
                    Intent mainact = new Intent(getActivity(), MyProfileActivity.class);
                    startActivity(mainact);
                }
            }
        });
        // The radio buttons only change spinnerText; the name button is checked here to match
        // spinnerText's initial value.
        RadioButton nameRadioBtn = v.findViewById(R.id.by_name_check_product);
        RadioButton saltRadioBtn = v.findViewById(R.id.by_salt_check_product);
        nameRadioBtn.setChecked(true);
        nameRadioBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                spinnerText="Search By Name";
            }
        });
        saltRadioBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                spinnerText="Search By Salt";
            }
        });
        // Runs before itemtext is looked up, which works because the Retrofit callback that uses
        // itemtext is delivered later on the main thread, after onCreateView has returned.
        gettingAllProductLists();
        itemtext = v.findViewById(R.id.product_searchAuto);
        itemtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("All_Products_sizesd", String.valueOf(allProducts.size()));
                // The suggestion click listener is set again on each text change; it reads
                // adaptercustom at tap time, so it uses whichever custom adapter exists then.
                itemtext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                            long arg3) {

                        // Salt suggestions open SearchFragment in salt mode with the salt code;
                        // every other suggestion opens the product page by its product id.
                        if(adaptercustom.getItem(position).getMedicinecabinet().equals("salt")){
                            Bundle bundle=new Bundle();
                            bundle.putString("spinnertext","searchsalt");
                            bundle.putString("itemname",adaptercustom.getItem(position).getSalt_code());
                            SearchFragment searchFragment=new SearchFragment();
                            searchFragment.setArguments(bundle);
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frame, searchFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        }else {
                            Bundle bundle=new Bundle();
                            bundle.putString("itemId", adaptercustom.getItem(position).getProduct_id());
                            SaleProductActivity saleProductActivity=new SaleProductActivity();
                            saleProductActivity.setArguments(bundle);
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frame, saleProductActivity);
                            ft.addToBackStack(null);
                            ft.commit();
                        }

                        // v here is the fragment's root view from onCreateView, and its window
                        // token is enough to close the keyboard.
                        InputMethodManager imm= (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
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
                // Only the keyboard's search key sends the typed text and the chosen mode to
                // SearchFragment; other editor actions fall through untouched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText=itemtext.getText().toString();
                    Bundle bundle=new Bundle();
                    bundle.putString("spinnertext",spinnerText);
                    bundle.putString("itemname",searchText);
                    SearchFragment searchFragment=new SearchFragment();
                    searchFragment.setArguments(bundle);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame, searchFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                    InputMethodManager imm= (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // A handled search returns true, so the Enter key the framework sends after it is not a second search.
                return actionId == EditorInfo.IME_ACTION_SEARCH;
            }
        });

        ConstraintLayout search_oval = v.findViewById(R.id.search);
        // The search icon opens SearchFragment with an empty mode and empty text.
        search_oval.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle=new Bundle();
                bundle.putString("spinnertext","");
                bundle.putString("itemname","");
                SearchFragment searchFragment=new SearchFragment();
                searchFragment.setArguments(bundle);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame, searchFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        return v;
    }
    // Loads suggestion data in two chained calls: the empty-query name search fills allProducts,
    // and only when that body is non-null does the salt request start. The adapter is built from
    // both lists only if the fragment is still attached and the salt body is non-null; failures
    // leave the box without suggestions.
    private void gettingAllProductLists() {
        //creating retrofit object
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call call = apiInterface.search_ajax_p("","Search By Name");
        call.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() == null) {
                    return;
                }
                Log.d("All_Products_sizeW", String.valueOf(((ArrayList<Data_Class>) response.body()).size()));
                // AutoCompleteTextView treats a threshold of 0 or less as 1, so suggestions appear
                // after the first character.
                itemtext.setThreshold(0);
                // Replaces the list object rather than filling it, so the adapter built in the
                // nested callback gets this reply's list.
                allProducts=((ArrayList<Data_Class>) response.body());
                Call call1 = apiInterface.search_salts();
                call1.enqueue(new Callback<ArrayList<Data_Class>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response1) {
                        Log.d("All_Products_sizesd", String.valueOf(allProducts.size()));
                        if(getActivity()!=null && response1.body()!=null)
                        {
                            // Products and salts are given to the adapter as two separate sources.
                            adaptercustom=new AutoCompleteCustomAdapter(getActivity(),allProducts,response1.body());
                            itemtext.setAdapter(adaptercustom);

                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                    }
                });
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });

    }
    // Parses an Autosearch reply: each search_product_info entry becomes a ProductList with only
    // id and name set. An entry missing either field is skipped while the rest are kept, and text
    // that is not a JSON object gives an empty list.
    private List<ProductList> returnParsedJsonObjectSearching(String result) { //used to parse the json object
        //initializing
        List<ProductList> allItems = new ArrayList<ProductList>();
        System.out.println(result);
        try {
            JSONObject resultObject = new JSONObject(result);
            jsonArray1 = resultObject.optJSONArray("search_product_info");
            for (int i = 0; i < jsonArray1.length(); i++) { //running loop for all the members.

                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray1.getJSONObject(i);

                    ProductList item = new ProductList();//creating object of member class

                    item.setItemId((jsonObject.getString("product_id")));
                    item.setItemName((jsonObject.getString("product_name")));//Setting name of the member

                    allItems.add(item);//adding object in ArrayList

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return allItems;//This method will return the parsed products.
    }
    // Requests the grid page for categoryId at offset min with pricevalue and brand, shows the
    // progress bar, and on a reply rebuilds the grid adapter and refreshes the filter choices.
    private void getTabletDetail() {
        //creating retrofit object
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.getTabletDetail(categoryId,String.valueOf(min),pricevalue,brand);
        // Logs the URL Retrofit built from the four parameters, before the call is queued.
        System.out.println("BBBBB"+call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) { // after getting callback from the server the response is parsed and shown in the grid.
                // The user may have left the screen while the request ran.
                if (getActivity() == null) {
                    return;
                }
                // Retrofit gives a null body for non-success status codes; the old grid is kept
                // and only the progress bar is hidden.
                if (response.body() == null) {
                    Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }
                // The display lists are rebuilt on each response, from tempList.
                listFlag = new ArrayList<>();
                itemList = new ArrayList<>();
                itemPrice = new ArrayList<>();
                listDscPrice = new ArrayList<>();
                listProductimage = new ArrayList<>();
                listoffer = new ArrayList<>();
                // The Gson JsonObject is turned back into text so org.json can parse it.
                parsedObject = returnParsedJsonObject(response.body().toString());
                // tempList holds this response only, the same entries a tap reads from parsedObject.
                tempList.clear();
                tempList.addAll(parsedObject);
                for (ProductList product : tempList) {
                    itemList.add(product.getItemName());
                    itemPrice.add(product.getItemActualPrice());
                    // Every product gets the same placeholder drawable, which keeps listFlag the
                    // same length as the other lists.
                    listFlag.add(R.drawable.noimagecat);
                    listDscPrice.add(product.getItemPriceAfterDiscount());
                    listoffer.add(product.getOffer_val());
                    Log.d("Offer",String.valueOf(product.getOffer()));
                    listProductimage.add(product.getProductImage());
                    Log.d("Image_tablet",String.valueOf(product.getProductImage()));
                }
                mAdapter = new GridviewAdapter(getActivity(), itemList, listFlag, itemPrice, listDscPrice,listoffer,listProductimage);
                gridView.setAdapter(mAdapter);
                // Filters are parsed after the grid is set, from the same reply text, so the
                // filter button always passes the choices of the latest reply.
                parsePriceFilter(response.body().toString());
                parseBrandFilter(response.body().toString());
                // Reattached on each reply with listeners that only log scroll events.
                filterButton.attachToListView(gridView, new ScrollDirectionListener() {
                    @Override
                    public void onScrollDown() {
                        Log.d("ListViewFragment", "onScrollDown()");
                    }

                    @Override
                    public void onScrollUp() {
                        Log.d("ListViewFragment", "onScrollUp()");
                    }
                }, new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        Log.d("ListViewFragment", "onScrollStateChanged()");
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        Log.d("ListViewFragment", "onScroll()");
                    }
                });
                progressBar.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t){
                //if error occurs in network transaction then we can get the error in this method.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

    }
    // Fetches the same tablet detail data as getTabletDetail, but by a raw HTTP POST whose
    // parameters ride in the URL query, then fills the grid and filter choices the same way in
    // onPostExecute on the main thread.
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            // Shows the progress bar before the request; onPostExecute hides it again.
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread; the base URL comes from the url string resource with
            // tablet appended, then the query from addLocationToUrl.
            String new_url = addLocationToUrl(getActivity().getString(R.string.url) + "tablet");
            System.out.println("new url hello"+new_url);
            Log.d("tablet_url",new_url);
            // creating HTTP client
            HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
            // creating HTTP post request
            HttpPost httpPost = new HttpPost(new_url);
            // Stays empty if the request fails; an empty string makes returnParsedJsonObject
            // return an empty list, so the grid is rebuilt with no items.
            String json = "";
            // Making HTTP Request
            try {
                HttpResponse httpResponse = httpclient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                json = inputStreamToString(httpEntity.getContent()).toString();
                System.out.print("Result" + json);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Same rebuild as getTabletDetail's onResponse, but from the raw response text.
         */
        protected void onPostExecute(String result) {
            listFlag = new ArrayList<>();
            itemList = new ArrayList<>();
            itemPrice = new ArrayList<>();
            listDscPrice = new ArrayList<>();
            listProductimage = new ArrayList<>();
            listoffer = new ArrayList<>();
            parsedObject = returnParsedJsonObject(result);
            tempList.clear();
            tempList.addAll(parsedObject);
            for (ProductList product : tempList) {
                itemList.add(product.getItemName());
                itemPrice.add(product.getItemActualPrice());
                listFlag.add(R.drawable.noimagecat);
                listDscPrice.add(product.getItemPriceAfterDiscount());
                listoffer.add(product.getOffer_val());
                Log.d("Offer",String.valueOf(product.getOffer()));
                listProductimage.add(product.getProductImage());
                Log.d("Image_tablet",String.valueOf(product.getProductImage()));
            }
            mAdapter = new GridviewAdapter(getActivity(), itemList, listFlag, itemPrice, listDscPrice,listoffer,listProductimage);
            gridView.setAdapter(mAdapter);
            parsePriceFilter(result);
            parseBrandFilter(result);
            filterButton.attachToListView(gridView, new ScrollDirectionListener() {
                @Override
                public void onScrollDown() {
                    Log.d("ListViewFragment", "onScrollDown()");
                }

                @Override
                public void onScrollUp() {
                    Log.d("ListViewFragment", "onScrollUp()");
                }
            }, new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    Log.d("ListViewFragment", "onScrollStateChanged()");
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    Log.d("ListViewFragment", "onScroll()");
                }
            });
            progressBar.setVisibility(View.INVISIBLE);
        }
        /**
         * Joins the body's lines with the line breaks dropped, which does not change JSON content;
         * on a read error it returns what was read so far.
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

        /**
         * Adds '?' when the URL lacks one, then the form-encoded parameters; for example
         * categoryId 12, min 0, pricevalue p1 and brand b1 give a URL ending in
         * tablet?id=12&start_val=0&price_val=p1&brand_val=b1.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("id", categoryId));
            params.add(new BasicNameValuePair("start_val", String.valueOf(min)));
            params.add(new BasicNameValuePair("price_val",pricevalue));
            params.add(new BasicNameValuePair("brand_val",brand));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }
    }

    // Fetches name suggestions from search_ajax for inptText in the current search mode and
    // replaces the search box's adapter with a plain list of names.
    private class Autosearch extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String new_url = addLocationToUrl(getString(R.string.url) + "search_ajax");
            System.out.println("URL " + new_url);
            // creating HTTP client
            HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
            // creating HTTP post request
            HttpPost httpPost = new HttpPost(new_url);
            String json = "";
            // Making HTTP Request
            try {
                HttpResponse httpResponse = httpclient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                json = inputStreamToString(httpEntity.getContent()).toString();
                System.out.println("Returned Json object " + json.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        protected void onPostExecute(String result) {
            // Only the names reach the adapter; the ids parsed alongside them stay in
            // parsedObject1.
            parsedObject1 = returnParsedJsonObjectSearching(result);
            List<String> autoText = new ArrayList<>();
            for (ProductList p : parsedObject1) {
                autoText.add(p.getItemName());
            }
            // Uses the framework's one-line list item layout and takes the place of any adapter
            // already on itemtext.
            adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, autoText);
            itemtext.setThreshold(0);
            itemtext.setAdapter(adapter);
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

        /**
         * Form encoding turns spaces into '+', so the default mode is sent as
         * search_by=Search+By+Name.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("name_p", inptText));
            params.add(new BasicNameValuePair("search_by", spinnerText));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }
    }
    // Flattens every product array inside product_detail into one list in reply order; for example
    // entries {product:[a,b]}, {filter:[...]}, {product:[c]} give [a,b,c]. Entries without a
    // product key add nothing.
    private List<ProductList> returnParsedJsonObject(String result) { //used to parse the json object
        //initializing
        List<ProductList> allItems = new ArrayList<ProductList>();
        try {
            System.out.print("hello" + result);
            JSONObject resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("product_detail");
            System.out.print(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) { //running loop for all the members.

                JSONObject jsonObject = null;
                // The try covers a whole entry, so a product missing a field ends that entry
                // there: products already added from it stay, later ones in it are dropped, and
                // the following entries still parse.
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("product")) {
                        JSONArray recommendedArray = jsonObject.getJSONArray("product");
                        for (int j = 0; j < recommendedArray.length(); j++) { //running loop for all the members.

                            JSONObject jsonObject1 = recommendedArray.getJSONObject(j);

                            ProductList item = new ProductList();//creating object of member class

                            item.setItemId((jsonObject1.getString("product_id")));
                            item.setItemName((jsonObject1.getString("product_name")));//Setting name of the member
                            item.setItemActualPrice(jsonObject1.getString("price"));
                            item.setItemPriceAfterDiscount(jsonObject1.getString("dis_price"));
                            item.setOffer_val(jsonObject1.getString("offer_val"));
                            item.setProductImage(jsonObject1.getString("product_image"));

                            allItems.add(item);//adding object in ArrayList

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allItems;//This method will return the parsed products.
    }
    // Collects the first value of each filter_price item into a fresh pricearr; when several
    // entries carry filter_price the last one wins, and when none do pricearr keeps its earlier
    // value.
    private void parsePriceFilter(String result) { //used to parse the price filter from the json object
        //initializing
        try {
            System.out.print("hello" + result);
            JSONObject resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("product_detail");
            System.out.print(jsonArray.length());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < jsonArray.length(); i++) { //running loop for all the members.

            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("filter_price")) {
                    JSONArray recommendedArray = jsonObject.getJSONArray("filter_price");
                    pricearr=new String[recommendedArray.length()];
                    for (int j = 0; j < recommendedArray.length(); j++) { //running loop for all the member

                        JSONObject jsonObject1 = recommendedArray.getJSONObject(j);
                        pricearr[j]=jsonObject1.getString("first");

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    // Builds brandarr from the filter items as brand followed by count in parentheses, so brand B
    // with count 4 gives B(4); the same last-wins and keep-old rules as in parsePriceFilter apply.
    private void parseBrandFilter(String result) { //used to parse the brand filter from the json object
        //initializing
        try {
            System.out.print("hello" + result);
            JSONObject resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("product_detail");
            System.out.print(jsonArray.length());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < jsonArray.length(); i++) { //running loop for all the members.

            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("filter")) {
                    JSONArray recommendedArray = jsonObject.getJSONArray("filter");
                    brandarr=new String[recommendedArray.length()];
                    for (int j = 0; j < recommendedArray.length(); j++) { //running loop for all the member

                        JSONObject jsonObject1 = recommendedArray.getJSONObject(j);
                        brandarr[j]=jsonObject1.getString("brand")+"("+jsonObject1.getString("count")+")";

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
