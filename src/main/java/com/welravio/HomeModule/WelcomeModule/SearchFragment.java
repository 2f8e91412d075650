/*
 * Runs a product search screen. It reads a search term and a mode from its arguments, fetches
 * matching products with Retrofit and shows them in a grid, while separately loading product and
 * salt names as autocomplete suggestions. Choosing a suggestion or pressing the keyboard search
 * action replaces this fragment in R.id.frame with either a new SearchFragment carrying fresh
 * arguments or a SaleProductActivity fragment for one product, each added to the back stack.
 * Network callbacks and click listeners share state through fields, chiefly parsedObject, whose
 * order matches the grid so a tapped position maps back to an item id. Two AsyncTask classes build
 * query strings, POST them with the HttpClient library, and parse the replies into the same
 * fields.
 */
package com.welravio.HomeModule.WelcomeModule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.welravio.Adapter.AutoCompleteCustomAdapter;
import com.welravio.Adapter.GridviewAdapter;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.OrderModule.MyOderFragment;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.LoginModule.Loginwithotp;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.SaleProductActivity;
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
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State lives in fields because network callbacks fill adapters and lists later, after
 * onCreateView has already installed the listeners that read them.
 */
public class SearchFragment extends Fragment {
    private GridView gridView;
    AutoCompleteTextView itemtext;
    AutoCompleteCustomAdapter adaptercustom;
    /**
     * parsedObject holds the current grid results in grid order, so a grid position indexes it
     * directly; parsedObject1 holds the id and name list parsed in setAutoAdpater.
     */
    List<ProductList> parsedObject, parsedObject1;
    /**
     * Each array keeps only the most recently parsed response: jsonArray is written by
     * list_fetching_showing and jsonArray1 by returnParsedJsonObject.
     */
    JSONArray jsonArray = null, jsonArray1 = null;
    /**
     * Parallel lists that the result loops fill in one pass, so index i in each describes the same
     * product that the grid adapter draws at position i.
     */
    private ArrayList<String> medicaineCategory, listoffer, listDscPrice, itemList,itemPrice, listProductimage;
    private GridviewAdapter mAdapter;
    ArrayList<Data_Class> allProducts = new ArrayList<>();
    /**
     * Holds one drawable id per product; the shown loops always add R.drawable.noimage.
     */
    private ArrayList<Integer> ListFlag;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    private ArrayAdapter<String> adapter;
    /**
     * text and spinnertext come from the arguments and drive the initial search, spinnerText
     * follows the radio buttons and is handed to the next search, and inptText is what
     * setAutoAdpater sends as name_p.
     */
    String text ="";
    String inptText;
    String spinnertext="";
    String spinnerText="Search By Name";
    Context context;
    ArrayList<String> product_id =new ArrayList<>();
    /**
     * Builds the screen, starts the argument-driven search if one was requested, starts the
     * suggestion load, and wires navigation, search-mode and result listeners; the inflated root
     * view is returned at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar_cyclic);
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar().setTitle("Medivik");
        Bundle data=new Bundle();
        // The empty Bundle is immediately replaced by the arguments, so callers must supply
        // arguments containing both "itemname" and "spinnertext"; a missing key gives null and the
        // equals calls below would throw.
        data=getArguments();
        text=data.getString("itemname");
        spinnertext=data.getString("spinnertext");
        context = getActivity();
       gridView=(GridView)rootView.findViewById(R.id.gridView3);
        // The grid search runs only when both term and mode are non-empty; for example itemname ""
        // leaves the grid empty and only the suggestions load.
        if(!text.equals("") && !spinnertext.equals("")) {
            getSearchProduct();
        }
        // Captured as final so the click listeners can read it; an empty string is the signal for
        // not logged in in the orders and profile listeners.
        final String emailId = ((GlobalVariables) getActivity().getApplication()).getEmailid();
       ConstraintLayout cloud=(ConstraintLayout)rootView.findViewById(R.id.cloud);
        cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cloud and home layouts both start MainActivity with the email, differing
                // only in the "index" extra, "1" here and "0" below.
                Intent intent=new Intent(getActivity() , MainActivity.class);
                    intent.putExtra("email",emailId);
                    intent.putExtra("index", "1");
                    startActivity(intent);

            }
        });
        ConstraintLayout home_lay=(ConstraintLayout)rootView.findViewById(R.id.homePage);
        home_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity() , MainActivity.class);
                    intent.putExtra("email",emailId);
                    intent.putExtra("index", "0");
                    startActivity(intent);

            }
        });
        ConstraintLayout myOder = (ConstraintLayout) rootView.findViewById(R.id.myOrderFragment);
        System.out.println("email-id ib searc" + emailId);
        myOder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders open as a separate activity only when an email id is present; otherwise
                // the user gets a dialog that leads to login instead.
                if (!emailId.equals("")) {
                    Intent ii = new Intent(v.getContext(), MyOderFragment.class);
                   startActivity(ii);
                } else {

                    AlertDialog.Builder myb = new AlertDialog.Builder(getContext());
                    myb.setIcon(R.drawable.error_center_x);
                    myb.setMessage("Kindly login to go to orders.");
                    myb.setTitle("Sorry No Order Found");
                    myb.setTitle("Sorry No Order Found");
                    // Not cancelable and with only a positive button, so the dialog closes only by
                    // going to Loginwithotp, which also finishes the hosting activity.
                    myb.setCancelable(false);
                    myb.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(getActivity(), Loginwithotp.class);
                            startActivity(intent);
                            getActivity().finish();

                        }
                    });

                    AlertDialog dia = myb.create();
                    dia.show();
                }
            }
        });
        ConstraintLayout profile = (ConstraintLayout) rootView.findViewById(R.id.emp);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no email id, a tap on the profile area does nothing.
                if (!emailId.equals("")) {
                    Intent i = new Intent(getActivity(), MyProfileActivity.class);
                    startActivity(i);
                }

            }
        });
        RadioButton by_name = (RadioButton) rootView.findViewById(R.id.by_name_check_searchFr);
        RadioButton by_salt = (RadioButton) rootView.findViewById(R.id.by_salt_check_searchFr);
        // Checked at start to match the default spinnerText value "Search By Name".
        by_name.setChecked(true);
        by_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio buttons only change spinnerText; they do not rerun the current search,
                // so the mode takes effect on the next keyboard search.
                spinnerText = "Search By Name";

            }
        });
        by_salt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerText = "Search By Salt";

            }
        });
        // Retrofit's enqueue returns at once and delivers callbacks later on the main thread, so
        // itemtext is assigned on the next line before any callback uses it.
        gettingAllProductLists();
        itemtext = rootView.findViewById(R.id.Search_Fragment_autot);
        itemtext.addTextChangedListener(new TextWatcher() {



            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("All_Products_sizesd",String.valueOf(allProducts.size()));




                    // Each text change installs a fresh item click listener that replaces the
                    // previous one; it reads adaptercustom, which is set only after both
                    // suggestion requests succeed.
                    itemtext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Suggestion rows marked "salt" open a new SearchFragment in
                            // "searchsalt" mode with the salt code as the term, and all other rows
                            // open the product page by product_id.
                            if (adaptercustom.getItem(position).getMedicinecabinet().equals("salt")){

                                Bundle bundle = new Bundle();
                                bundle.putString("spinnertext", "searchsalt");
                                bundle.putString("itemname", adaptercustom.getItem(position).getSalt_code());
                                SearchFragment searchFragment = new SearchFragment();
                                searchFragment.setArguments(bundle);
                                FragmentTransaction fragmentTransaction = getActivity()
                                        .getSupportFragmentManager().beginTransaction();
                                // replace together with addToBackStack lets Back return to this
                                // results screen instead of leaving it.
                                fragmentTransaction.replace(R.id.frame, searchFragment).addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                            else
                            {

                                Bundle bundle = new Bundle();
                                bundle.putString("itemId",adaptercustom.getItem(position).getProduct_id());
                                SaleProductActivity si = new SaleProductActivity();
                                si.setArguments(bundle);
                               FragmentTransaction fragmentTransaction = getActivity()
                                        .getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame, si).addToBackStack(null);
                                fragmentTransaction.commit();
                            }
                            // Hides the keyboard after navigating, using the root view's window
                            // token.
                            InputMethodManager imm= (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(rootView.getWindowToken(),0);
                        }
                    });

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });


        itemtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key never refreshes this fragment in place; it starts a new
                // SearchFragment with the typed text and current radio mode, and empty text there
                // skips the search at the term check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String itext = itemtext.getText().toString();

                    Bundle bundle = new Bundle();
                    bundle.putString("spinnertext", spinnerText);
                    bundle.putString("itemname", itext);
                    SearchFragment searchFragment = new SearchFragment();
                    searchFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame, searchFragment).addToBackStack(null);
                    fragmentTransaction.commit();

                    InputMethodManager imm= (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
                // Returning true only for the search action consumes that key and leaves every
                // other editor action to the default handling.
                return actionId == EditorInfo.IME_ACTION_SEARCH;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Walks parsedObject counting positions to find the tapped product's id, which
                // works because the grid lists were built from parsedObject in the same order;
                // tapping position 2 yields the third product's id, and no match leaves itemId as
                // "".
                int i=0;
                String itemId="";
                for (ProductList unit : parsedObject) {
                  if(i==position){
                     itemId=unit.getItemId();
                  }
                  i++;
                }
                Bundle bundle = new Bundle();
                bundle.putString("itemId",itemId);
                SaleProductActivity si = new SaleProductActivity();
                si.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, si).addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        return rootView;
    }
/**
 * Loads suggestion data with two chained requests. Salts are only requested after products arrive,
 * so allProducts already holds the product list when the adapter is built. If either request
 * fails, no suggestion adapter is set.
 */
private  void gettingAllProductLists() {

                // A Retrofit proxy for ApiInterface; the same instance is reused for the nested
                // salt request.
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                // Products first, then salts; both feed the autocomplete adapter
                apiService.search_ajax_p("","Search By Name").enqueue(new Callback<ArrayList<Data_Class>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Data_Class>> call,
                                           Response<ArrayList<Data_Class>> response) {
                        // An empty body stops the chain here, so the salt request is never made.
                        if (response.body() == null) return;
                        Log.d("All_Products_sizeW",String.valueOf(response.body().size()));
                        // AutoCompleteTextView treats a threshold of 0 as 1, so suggestions appear
                        // from the first typed character.
                        itemtext.setThreshold(0);
                        // Replaces the initially empty list, so the adapter built in the salt
                        // callback sees the full product list.
                        allProducts=response.body();

                        apiService.search_salts().enqueue(new Callback<ArrayList<Data_Class>>() {
                            @Override
                            public void onResponse(Call<ArrayList<Data_Class>> call,
                                                   Response<ArrayList<Data_Class>> response) {
                                Log.d("All_Products_sizesd",String.valueOf(allProducts.size()));

                                // Skips adapter creation if the fragment is detached or the salt
                                // body is empty; products and salts are passed to the adapter as
                                // two separate lists.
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

                    }


                });

            }

    /**
     * Builds ProductList entries holding only an id and a name from the "search_product_info"
     * array; an entry that lacks a key is skipped by the inner catch, and text that is not a JSON
     * object gives an empty list.
     */
    private List<ProductList> returnParsedJsonObject(String result) {
        List<ProductList> products = new ArrayList<ProductList>();
        System.out.println(result);
        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray1 = resultObject.optJSONArray("search_product_info");
            for (int i = 0; i < jsonArray1.length(); i++) {
                try {
                    JSONObject jo_inside = jsonArray1.getJSONObject(i);
                    ProductList productList = new ProductList();
                    productList.setItemId(jo_inside.getString("product_id"));
                    productList.setItemName(jo_inside.getString("product_name"));
                    products.add(productList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return products;
    }

    //Async Task Class
    private class setAutoAdpater extends AsyncTask<String, Void, String> {
        /**
         * Appends "?" when absent, then the URL-encoded name_p and search_by pairs; for example
         * base "…search_ajax" with inptText "para" and the default mode gives
         * "…search_ajax?name_p=para&search_by=Search+By+Name".
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("name_p", inptText));
            params.add(new BasicNameValuePair("search_by", spinnerText));
            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // Stays "" if the request fails, and parsing "" later throws inside
            // returnParsedJsonObject, which then returns an empty list.
            String json = "";
            // The endpoint is the app's base URL string resource with "search_ajax" appended.
            String url=getResources().getString(R.string.url)+"search_ajax";
            url = addLocationToUrl(url);
            System.out.println("URL " + url);
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            // The parameters travel in the query string of a POST that has no body.
            HttpPost httpPost = new HttpPost(url);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();

                // readLine strips line breaks while collecting the body, which JSON parsing does
                // not need.
                json = inputStreamToString(httpEntity.getContent()).toString();
                System.out.println("Returned Json object " + json.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return json;
        }

        /**
         * Joins the stream's lines into one builder; an IOException stops reading and returns
         * whatever was read up to that point.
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

                e.printStackTrace();

            }

            // Return full string

            return total;

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread and swaps the suggestion adapter for a plain list of names,
            // replacing any adapter already set on itemtext.
            parsedObject1 = returnParsedJsonObject(result);

            ArrayList<String> item_list = new ArrayList<>();
            for (ProductList aParsedObject : parsedObject1) {
                item_list.add(aParsedObject.getItemName());
            }

            adapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_list_item_1,item_list);

            itemtext.setThreshold(0);
            itemtext.setAdapter(adapter);



        }
    }

    /**
     * Touches on the whole window are blocked while the request runs. Both onResponse and
     * onFailure clear FLAG_NOT_TOUCHABLE, so the window becomes usable again after either outcome
     * (a detached fragment's callbacks return at once).
     */
    private void getSearchProduct() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // Uses the term and mode taken from this fragment's arguments, not the live text field or
        // radio state.
        Call<JsonObject> call = apiService.getSearchProduct(text,spinnertext);

        System.out.println("AAAAAA"+ call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // Blocks touches on the whole window until one of the callbacks below clears the flag.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {
                if (getActivity() == null) return;
                if (apiResponse.body() == null) {
                    Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }

                // The lists are recreated on each response so results do not pile up across
                // searches.
                ListFlag = new ArrayList<>();
                itemList= new ArrayList<>();
                itemPrice = new ArrayList<>();
                listDscPrice = new ArrayList<>();
                listProductimage = new ArrayList<>();
                medicaineCategory = new ArrayList<>();
                listoffer= new ArrayList<>();

                // The Gson JsonObject is turned back into JSON text so list_fetching_showing can
                // parse it with org.json.
                parsedObject = list_fetching_showing(apiResponse.body().toString());

                // Adds one entry per list for each product in the same order, keeping every list
                // aligned with grid positions and with parsedObject for the click lookup.
                for (ProductList unit : parsedObject) {
                    itemList.add(unit.getItemName());
                    itemPrice.add(unit.getItemActualPrice());
                    ListFlag.add(R.drawable.noimage);
                    listDscPrice.add(unit.getItemPriceAfterDiscount());
                    listProductimage.add(unit.getProductImage());
                    listoffer.add(unit.getOffer_val());
                }

                if (getActivity() != null)
                    Toast.makeText(getActivity(), parsedObject.size() + " Products", Toast.LENGTH_SHORT).show();
                // The adapter receives the parallel lists; the noimage ids in ListFlag go in
                // alongside the image strings in listProductimage.
                mAdapter = new GridviewAdapter(getActivity(), itemList, ListFlag, itemPrice, listDscPrice, listoffer, listProductimage);
               gridView.setAdapter(mAdapter);
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            }
        });




    }

    //Async Task Class
    private class Search_apater_Async extends AsyncTask<String, Void, String> {
        /**
         * Same pattern as in setAutoAdpater but with keys "name" and "method" taken from text and
         * spinnertext; for example text "para" in "searchsalt" mode gives
         * "…search_product?name=para&method=searchsalt".
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("name", text));
            params.add(new BasicNameValuePair("method", spinnertext));
            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            // Raises the progress bar over sibling views and blocks touches until onPostExecute
            // clears the flag.
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String json = "";
            // Reads the base URL through the activity while running on the background thread, with
            // "search_product" appended.
            String url=getActivity().getString(R.string.url)+"search_product";
            url = addLocationToUrl(url);
            HttpParams httpParameters = new BasicHttpParams();
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(url);
            Log.d("Search_url",url);
            try {
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpEntity = response.getEntity();

                json = inputStreamToString(httpEntity.getContent()).toString();
                // The joined response text is logged before being returned to onPostExecute.
                System.out.println("Returned Json object hello " + json.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            // A detached fragment has no window to update, so the result is dropped.
            if (getActivity() == null) return;
            ListFlag = new ArrayList<>();
            itemList= new ArrayList<>();
            itemPrice = new ArrayList<>();
            listDscPrice = new ArrayList<>();
            listProductimage = new ArrayList<>();
            medicaineCategory = new ArrayList<>();
            listoffer= new ArrayList<>();

            // From here the handling matches getSearchProduct's onResponse: parse, fill the
            // aligned lists, show the count, set the grid adapter and restore touches.
            parsedObject = list_fetching_showing(result);

            for (ProductList unit : parsedObject) {
                itemList.add(unit.getItemName());
                itemPrice.add(unit.getItemActualPrice());
                ListFlag.add(R.drawable.noimage);
                listDscPrice.add(unit.getItemPriceAfterDiscount());
                listProductimage.add(unit.getProductImage());
                listoffer.add(unit.getOffer_val());
            }

            if (getActivity() != null)
                Toast.makeText(getActivity(), parsedObject.size() + " Products", Toast.LENGTH_SHORT).show();
            mAdapter = new GridviewAdapter(getActivity(), itemList, ListFlag, itemPrice, listDscPrice, listoffer, listProductimage);
            gridView.setAdapter(mAdapter);
            // The progress bar is hidden and touch blocking ends together, so the screen never
            // stays blocked once a result arrives here.
            progressBar.setVisibility(View.INVISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        /**
         * Joins the lines without separators; on IOException it returns the partial text read so
         * far.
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
                e.printStackTrace();
            }
            // Return full string

            return total;

        }
    }

    /**
     * Reads the "product_info" array and keeps the server order. Entries without product_id are
     * skipped. An entry that has product_id but lacks any of the other five keys throws and is
     * skipped too. A result that is not a JSON object or has no product_info array yields an empty
     * list, and an empty list shows "0 Products".
     */
    private List<ProductList> list_fetching_showing(String result) {
        List<ProductList> products = new ArrayList<ProductList>();
        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            // getJSONArray throws when the key is missing, which jumps straight to the outer catch
            // and skips every entry.
            jsonArray = resultObject.getJSONArray("product_info");
            // For example, a product_info array holding one complete entry and one entry with only
            // product_name produces a one-item list, and the grid shows just that product.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jo_inside = jsonArray.getJSONObject(i);
                    ProductList productList = new ProductList();
                    // Missing product_id is checked up front, while any other missing key is left
                    // to throw from getString and be caught per entry.
                    if(jo_inside.has("product_id")) {
                        productList.setItemId(jo_inside.getString("product_id"));
                        productList.setItemName(jo_inside.getString("product_name"));
                        productList.setItemActualPrice(jo_inside.getString("price"));
                        productList.setItemPriceAfterDiscount(jo_inside.getString("dis_price"));
                        productList.setOffer_val(jo_inside.getString("offer_val"));
                        productList.setProductImage(jo_inside.getString("product_image"));

                        // An entry is added only after all six fields are set, so every listed
                        // product carries values for price, discount, offer and image.
                        products.add(productList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return products;
    }
}
