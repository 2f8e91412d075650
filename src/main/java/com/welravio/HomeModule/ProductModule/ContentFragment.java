/*
 * Shows the subcategories of one category in a grid and sends a tap either to a deeper copy of
 * this fragment or to a product list. Only the caller's arguments start the flow. getCategoryData
 * fills the grid and parsedObject. A grid tap copies the tapped entry into categoryId and
 * categoryName, then getCategoryCheck asks the server which screen comes next. A search box gets
 * autocomplete suggestions from two chained Retrofit calls, and its search action opens
 * SearchFragment. Each Retrofit call blocks touches on the host window until its callback clears
 * the block. The AsyncTask classes do similar work through a raw HTTP client.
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
import android.view.Window;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonObject;
import com.welravio.Adapter.AutoCompleteCustomAdapter;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.SaleProductActivity;
import com.welravio.SubCategoryGridView;
import com.welravio.model.Data_Class;
import com.welravio.model.ItemObject;
import com.welravio.model.ProductList;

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

public class ContentFragment extends Fragment {
    /**
     * Grid positions match the order of parsedObject, which the tap handler relies on.
     */
    GridView gridView;
    /**
     * Starts from the fragment arguments and is overwritten by a grid tap, so later requests and
     * the next screen's arguments use the tapped subcategory.
     */
    String categoryId;
    String categoryName;
    /**
     * Sent as the name_p query parameter by Autosearch.
     */
    String inptText;
    /**
     * Both arrays are reset to null at the start of each parse, so a failed parse cannot reuse a
     * previous response's array.
     */
    JSONArray jsonArray = null;
    JSONArray jsonArray1 = null;
    /**
     * Subcategory names, in parsedObject order, that back the grid adapter.
     */
    private ArrayList<String> listCategory;
    private SubCategoryGridView mAdapter;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    private ArrayAdapter<String> adapter;
    /**
     * Products parsed from an Autosearch response.
     */
    List<ProductList> parsedObject1;
    AutoCompleteTextView itemtext;
    /**
     * Subcategory entries from the latest category response. Null until the first successful
     * getCategoryData response.
     */
    List<ItemObject> parsedObject;
    /**
     * Search mode sent with a keyboard search. It starts out matching the radio button that is
     * checked by default, and the two radio buttons change it.
     */
    String spinnerText="Search By Name";

    /**
     * Starts empty and is replaced by the full product list once search_ajax_p answers.
     */
    ArrayList<Data_Class> allProducts=new ArrayList<>();

    /**
     * Stays null until both the product list and the salt list have arrived.
     */
    AutoCompleteCustomAdapter adaptercustom;
    ArrayList<String> product_id=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false lets the fragment manager attach the view to the container.
        View view = inflater.inflate(R.layout.content_fragment, container, false);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar_cyclic);
        // The caller must supply arguments holding categoryId and categoryName, or getArguments()
        // returns null and this line throws.
        categoryId = getArguments().getString("categoryId");
        categoryName = getArguments().getString("categoryName");
        ((GlobalVariables) (getActivity()).getApplication()).setCategoryName(categoryName);
        TextView category_name=(TextView)view.findViewById(R.id.categoryName);
        category_name.setText(categoryName);
        gridView = (GridView) view.findViewById(R.id.gridView2);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid was filled from parsedObject in the same order, so the tapped position
                // picks the matching entry. categoryId and categoryName are overwritten with that
                // entry's values before getCategoryCheck reads them.
                int i=0;
               for(ItemObject object:parsedObject){
                   if(i==position){
                       categoryId=object.getId();
                       categoryName=object.getName();
                   }
                   i++;
                }

                // Reads the categoryId that the loop above just set.
                getCategoryCheck();
            }
        });
        // The two requests run at the same time, and either can finish first. The grid and the
        // autocomplete suggestions fill in independently.
        getCategoryData();
        gettingAllProductLists();

        // Read once when the view is built. The click handlers capture this value and do not see
        // later changes.
        final String emailId=((GlobalVariables)(getActivity()).getApplication()).getEmailid();
        ConstraintLayout cloud=(ConstraintLayout)view.findViewById(R.id.cloud);
        cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity gets the index as a string: "0" for home, "1" for this button, "2"
                // for orders.
                Intent intent=new Intent(getActivity(), MainActivity.class);
                intent.putExtra("email",emailId);
                intent.putExtra("index","1");
                startActivity(intent);
            }
        });

        ConstraintLayout profile=(ConstraintLayout)view.findViewById(R.id.emp);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty email, tapping the profile button does nothing.
                if (!emailId.equals("")) {
                    Intent intent = new Intent(getActivity(), MyProfileActivity.class);
                    startActivity(intent);
                }
            }
        });
        ConstraintLayout homePage=(ConstraintLayout)view.findViewById(R.id.homePage);
        homePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MainActivity.class);
                intent.putExtra("email",emailId);
                intent.putExtra("index","0");
                startActivity(intent);
            }
        });

        ConstraintLayout search=(ConstraintLayout)view.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with no mode and no text.
                Bundle bundle=new Bundle();
                bundle.putString("spinnertext","");
                bundle.putString("itemname","");
                SearchFragment searchFragment=new SearchFragment();
                searchFragment.setArguments(bundle);
                FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
                // Adding to the back stack lets the back button return to this grid.
                ft.replace(R.id.frame,searchFragment).addToBackStack(null);
                ft.commit();
            }
        });
        final ConstraintLayout myOrderBtn=(ConstraintLayout)view.findViewById(R.id.myOrderFragment);
        myOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(getActivity(), MainActivity.class);
                intent.putExtra("email",emailId);
                intent.putExtra("index","2");
                startActivity(intent);
                // Unlike the home and cloud buttons, this one also finishes the host activity.
                getActivity().finish();
            }
        });
        final ConstraintLayout content_hide=(ConstraintLayout)view.findViewById(R.id.content_hide);
        content_hide.setVisibility(View.GONE);
        final RadioButton by_name_check=(RadioButton)view.findViewById(R.id.by_name_check_content);
        final RadioButton by_salt_check=(RadioButton)view.findViewById(R.id.by_salt_check_content);
        // Checked by default to match the initial value of spinnerText.
        by_name_check.setChecked(true);
        by_name_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerText="Search By Name";
            }
        });
        by_salt_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerText="Search By Salt";
            }
        });
        itemtext=(AutoCompleteTextView)view.findViewById(R.id.seachText_content);
        itemtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("All_Products_sizesd",String.valueOf(allProducts.size()));
                // Runs on every keystroke, and each call replaces the previous listener with an
                // identical one. A suggestion can only be tapped once adaptercustom exists, so
                // adaptercustom is set by the time this runs.
                itemtext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        // An entry marked "salt" opens a salt search keyed by its salt code. Any
                        // other entry opens that product's page keyed by its product id.
                        if(adaptercustom.getItem(position).getMedicinecabinet().equals("salt")){
                            Bundle bundle=new Bundle();
                            bundle.putString("spinnertext", "searchsalt");
                            bundle.putString("itemname",adaptercustom.getItem(position).getSalt_code());
                            SearchFragment searchFragment=new SearchFragment();
                            searchFragment.setArguments(bundle);
                            FragmentTransaction ft= getActivity().getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frame,searchFragment).addToBackStack(null);
                            ft.commit();
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putString("itemId", adaptercustom.getItem(position).getProduct_id());
                            SaleProductActivity saleProductActivity = new SaleProductActivity();
                            saleProductActivity.setArguments(bundle);
                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.frame, saleProductActivity).addToBackStack(null);
                            ft.commit();
                        }
                        // The view used below is the fragment's root view from onCreateView,
                        // because this handler's own row view is named itemView.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hide the soft keyboard
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        itemtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action starts a search, and only that action is
                // marked as handled.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    // Sends the box's current text with whichever mode the radio buttons last
                    // chose.
                    String itemname=itemtext.getText().toString();
                    Bundle bundle=new Bundle();
                    bundle.putString("spinnertext",spinnerText);
                    bundle.putString("itemname",itemname);
                    SearchFragment searchFragment=new SearchFragment();
                    searchFragment.setArguments(bundle);
                    FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame,searchFragment).addToBackStack(null);
                    ft.commit();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hide the soft keyboard
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

                }
                // Any other editor action returns false, so the default handling still runs.
                return actionId == EditorInfo.IME_ACTION_SEARCH;
            }
        });
        return view;
    }
    /**
     * Chains two requests so that salts are fetched only after a non-null product list arrives.
     * The suggestion adapter is built only when both bodies are non-null and the fragment is still
     * attached. A failure or null body at either step leaves the box without suggestions.
     */
    private void gettingAllProductLists(){
        ApiInterface apiInterface= ApiClient.getClient().create(ApiInterface.class);
        apiInterface.search_ajax_p("","Search By Name").enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                if (response.body() == null) {
                    return;
                }
                Log.d("All_Products_sizeW", String.valueOf(response.body().size()));
                // AutoCompleteTextView treats a threshold below 1 as 1, so suggestions start after
                // one typed character.
                itemtext.setThreshold(0);
                allProducts=response.body();
                // The nested callback reads allProducts, which the line above has already
                // replaced.
                apiInterface.search_salts().enqueue(new Callback<ArrayList<Data_Class>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response1) {
                        Log.d("All_Products_sizesd", String.valueOf(allProducts.size()));
                        // The fragment may have been detached while the salt request ran. An
                        // adapter needs a live Context.
                        if (getActivity() != null && response1.body() != null) {
                            adaptercustom = new AutoCompleteCustomAdapter(getActivity(), allProducts,response1.body());
                            itemtext.setAdapter(adaptercustom);
                        }
                    }

                    // Failures are ignored, and the box keeps whatever adapter it had before.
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
     * Loads the subcategories of categoryId into the grid. The spinner shows and touches are
     * blocked until a response or failure arrives, and every branch below clears the touch flag.
     */
    private void getCategoryData(){
        ApiInterface apiInterface=ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call=apiInterface.getCategoryData(categoryId);
        progressBar.setVisibility(View.VISIBLE);
        final Window window=getActivity().getWindow();
        // FLAG_NOT_TOUCHABLE blocks every touch on the host activity's window. Each exit from the
        // callbacks must clear it, or the screen stays frozen.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // call.request() builds the request without sending it, so the URL can be logged before
        // enqueue.
        System.out.println("BBBBB"+call.request().url());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Gone back while it ran: only the host window's touch block is undone.
                if (getActivity() == null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                // Retrofit leaves the body null for non-2xx responses as well as for empty ones.
                if (response.body() == null) {
                    Toast.makeText(getActivity(),"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                // The Gson object is turned back into JSON text for the org.json parser.
                parsedObject=returnParsedJsonObject(response.body().toString());
                listCategory= new ArrayList<>();
                for (ItemObject subCategory : parsedObject) {
                    listCategory.add(subCategory.getName());
                }
                // An empty list only shows a toast. The grid keeps its current adapter, which on
                // first load is none.
                if(listCategory.size()>0){
                    mAdapter = new SubCategoryGridView(getActivity(), listCategory);
                    // Binds the Adapter to the GridView
                    gridView.setAdapter(mAdapter);
                }else{
                    Toast.makeText(getActivity(),"No Category Found",Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                Toast.makeText(getActivity(),"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
               getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }
    /**
     * Reads the "sub_cate" array. Each element needs string fields sub_id, sub_cat_name and
     * sub_parent_id, and an element missing one is skipped alone. For example,
     * [{"sub_id":"5","sub_cat_name":"A","sub_parent_id":"1"},{"sub_id":"6"}] yields one item,
     * built from "5", "A" and "1". Bad JSON or a missing array gives an empty list.
     */
    private List<ItemObject> returnParsedJsonObject(String result){
        List<ItemObject> res=new ArrayList<>();
        jsonArray=null;
        try {
            JSONObject resultObject=new JSONObject(result);
            // optJSONArray gives null when the key is absent or not an array, and the check below
            // handles that case.
            jsonArray=resultObject.optJSONArray("sub_cate");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonArray==null){
            return res;
        }
        for(int i=0;i<jsonArray.length();i++){
            try {
                JSONObject jo= jsonArray.getJSONObject(i);
                String sub_id=jo.getString("sub_id");
                String sub_cat_name=jo.getString("sub_cat_name");
                String sub_parent_id=jo.getString("sub_parent_id");
                ItemObject item=new ItemObject(sub_id,sub_cat_name,sub_parent_id,"");
                res.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    /**
     * Asks the server whether the current categoryId has subcategories of its own, then replaces
     * this screen with the answer's target. Touches are blocked the same way as in
     * getCategoryData.
     */
    private void getCategoryCheck(){
        ApiInterface apiInterface=ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call=apiInterface.getCateWelcomeData(categoryId);
        System.out.println("BBBBB"+call.request().url());
        // Brings the spinner in front of the grid so it stays visible over the tiles.
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        final Window window=getActivity().getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (getActivity() == null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                if (response.body() == null) {
                    Toast.makeText(getActivity(),"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                // The local list hides the field of the same name.
                List<ItemObject> parsedObject1=returnParsedJsonObjectCategoryCheck(response.body().toString());
                String cateValue="";
                // Only the last entry's value survives. For example, entries "x" and "sub cate
                // present" give "sub cate present", and an empty list gives "".
                for (ItemObject checkResult : parsedObject1) {
                    cateValue=checkResult.getId();
                }
                // Only this exact string opens another level of this fragment. Any other value,
                // including "", opens the product list with empty filters.
                if (cateValue.equals("sub cate present")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categoryId", categoryId);
                    // The name is upper-cased with the default locale before it is passed on.
                    bundle.putString("categoryName", categoryName.toUpperCase());
                    ContentFragment contentFragment = new ContentFragment();
                    contentFragment.setArguments(bundle);
                    // getFragmentManager() returns the manager this fragment is attached to.
                    FragmentTransaction ft=getFragmentManager().beginTransaction();
                    ft.replace(R.id.frame,contentFragment).addToBackStack(null);
                    ft.commit();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("subCategoryId", categoryId);
                    bundle.putString("categoryName", categoryName.toUpperCase());
                    bundle.putString("pricefilter","");
                    bundle.putString("brandfilter","");
                    bundle.putString("brandfiltersize","");
                    ProductActivity productActivity=new ProductActivity();
                    productActivity.setArguments(bundle);
                    FragmentTransaction ft =getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame,productActivity).addToBackStack(null);
                    ft.commit();
                }
               progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (getActivity() == null) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                Log.d("content_fragment",t.getMessage());
                Toast.makeText(getActivity(),"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Reads the "category" array and keeps each element's string field cate_value as the item's
     * first constructor argument. Bad JSON or a missing array gives an empty list. An element
     * without cate_value is skipped.
     */
    private List<ItemObject> returnParsedJsonObjectCategoryCheck(String result){
        List<ItemObject> res=new ArrayList<>();
        jsonArray1=null;
        try {
            JSONObject resultObject=new JSONObject(result);
            jsonArray1=resultObject.optJSONArray("category");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(jsonArray1==null){
            return res;
        }
        for(int i=0;i<jsonArray1.length();i++){
            try {
                JSONObject jo= jsonArray1.getJSONObject(i);
                String cate_value=jo.getString("cate_value");
                ItemObject item=new ItemObject(cate_value,"","","");
                res.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    /**
     * Reads the "search_product_info" array into ProductList items with product_id and
     * product_name. An element lacking either field is skipped. Invalid JSON, including an empty
     * result string, is caught, and the method returns whatever it has collected.
     */
    private List<ProductList> returnParsedJsonObjectSearching(String result){
        List<ProductList> res=new ArrayList<>();
        System.out.println(result);
        try {
            JSONObject resultObject=new JSONObject(result);
            // Writes to the same jsonArray1 field that the category-check parser uses.
            jsonArray1=resultObject.optJSONArray("search_product_info");
            for(int i=0;i<jsonArray1.length();i++){
                try {
                    JSONObject jo= jsonArray1.getJSONObject(i);
                    ProductList productList=new ProductList();
                    productList.setItemId(jo.getString("product_id"));
                    productList.setItemName(jo.getString("product_name"));
                    res.add(productList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }
    /**
     * Fetches search suggestions on a background thread by POSTing to the search_ajax endpoint,
     * with the query built by addLocationToUrl. The result string is parsed on the main thread
     * into a plain name adapter for the search box.
     */
    private class Autosearch extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // The base URL comes from a string resource, and the endpoint name is appended to it.
            String url=getString(R.string.url)+"search_ajax";
            url=addLocationToUrl(url);
            System.out.println("URL "+url);
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post=new HttpPost(url);
            // Stays "" when the request throws, so the parser receives an empty string.
            String result="";
            try {
                HttpResponse response=client.execute(post);
                result=inputStreamToString(response.getEntity().getContent()).toString();
                System.out.println("Returned Json object "+result.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
        /**
         * Adds "?" unless the URL already ends with one, then appends the form-encoded parameters.
         * With inptText "pain relief" and spinnerText "Search By Name", the URL gains
         * "name_p=pain+relief&search_by=Search+By+Name".
         */
        protected String addLocationToUrl(String url){
            if(!url.endsWith("?"))
                url += "?";
            List<NameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("name_p",inptText));

            params.add(new BasicNameValuePair("search_by",spinnerText));

            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        /**
         * Joins the lines with no separator, which does not change the meaning of JSON outside
         * string values. On a read error, the text read so far is returned.
         */
        private StringBuilder inputStreamToString(InputStream is){
            String rLine="";
            StringBuilder answer=new StringBuilder();
            BufferedReader rd=new BufferedReader(new InputStreamReader(is));
            try {
                while((rLine=rd.readLine())!=null){
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }

        @Override
        protected void onPostExecute(String result) {
            parsedObject1=returnParsedJsonObjectSearching(result);
            List<String> productNames=new ArrayList<>();
            for (ProductList product : parsedObject1) {
                productNames.add(product.getItemName());

            }
            // Replaces any adapter the search box had, including the custom salt-and-product
            // adapter, with plain product names.
            adapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,productNames);

            itemtext.setThreshold(0);
            itemtext.setAdapter(adapter);

        }
    }

    /**
     * Loads subcategories from the "cate" endpoint with an id parameter. It blocks touches in
     * onPreExecute and fills the grid in onPostExecute, which is the same job getCategoryData does
     * through Retrofit.
     */
    private class AsynDataClass1 extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // getActivity() is read on the background thread here.
            String url=getActivity().getString(R.string.url)+"cate";
            url=addLocationToUrl(url);
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post=new HttpPost(url);
            // Stays "" when the request throws, and returnParsedJsonObject then returns an empty
            // list.
            String result="";
            try {
                HttpResponse response=client.execute(post);
                result=inputStreamToString(response.getEntity().getContent()).toString();
                System.out.println("Returned Json object hello "+result.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
        protected String addLocationToUrl(String url){
            if(!url.endsWith("?"))
                url += "?";
            List<NameValuePair> params = new LinkedList<>();
            // categoryId is read when the task runs, so a grid tap before that changes the
            // requested id.
            params.add(new BasicNameValuePair("id",categoryId));
            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        private StringBuilder inputStreamToString(InputStream is){
            String rLine="";
            StringBuilder answer=new StringBuilder();
            BufferedReader rd=new BufferedReader(new InputStreamReader(is));
            try {
                while((rLine=rd.readLine())!=null){
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }

        @Override
        protected void onPostExecute(String result) {
            parsedObject=returnParsedJsonObject(result);
            listCategory= new ArrayList<>();
            for (ItemObject subCategory : parsedObject) {
                listCategory.add(subCategory.getName());
            }
            // Unlike getCategoryData, this sets the adapter even when the list is empty, which
            // leaves an empty grid.
            mAdapter = new SubCategoryGridView(getActivity(), listCategory);
            // Binds the Adapter to the GridView
            gridView.setAdapter(mAdapter);
            progressBar.setVisibility(View.INVISIBLE);
            // Clears the touch block set in onPreExecute.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
    /**
     * Checks the "category_check" endpoint with a cate_id parameter. It then opens either a nested
     * ContentFragment or the product list, using the same rule as getCategoryCheck but with no
     * spinner or touch block.
     */
    private class AsynDataClass2 extends AsyncTask<String,Void,String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            String url=getActivity().getString(R.string.url)+"category_check";
            url=addLocationToUrl(url);
            HttpClient client = new DefaultHttpClient(new BasicHttpParams());
            HttpPost post=new HttpPost(url);
            String result="";
            try {
                HttpResponse response=client.execute(post);
                result=inputStreamToString(response.getEntity().getContent()).toString();
                System.out.println("Returned Json object hello "+result.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
        protected String addLocationToUrl(String url){
            if(!url.endsWith("?"))
                url += "?";
            List<NameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("cate_id",categoryId));
            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        private StringBuilder inputStreamToString(InputStream is){
            String rLine="";
            StringBuilder answer=new StringBuilder();
            BufferedReader rd=new BufferedReader(new InputStreamReader(is));
            try {
                while((rLine=rd.readLine())!=null){
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }

        @Override
        protected void onPostExecute(String result) {
            List<ItemObject> parsedObject1=returnParsedJsonObjectCategoryCheck(result);
            String cateValue="";
            for (ItemObject checkResult : parsedObject1) {
                cateValue=checkResult.getId();
            }
            // Same decision as getCategoryCheck: only "sub cate present" from the last entry goes
            // one level deeper.
            if (cateValue.equals("sub cate present")) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryId", categoryId);
                bundle.putString("categoryName", categoryName.toUpperCase());
                ContentFragment contentFragment = new ContentFragment();
                contentFragment.setArguments(bundle);
                FragmentTransaction ft=getFragmentManager().beginTransaction();
                ft.replace(R.id.frame,contentFragment).addToBackStack(null);
                ft.commit();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("subCategoryId", categoryId);
                bundle.putString("categoryName", categoryName.toUpperCase());
                bundle.putString("pricefilter","");
                bundle.putString("brandfilter","");
                bundle.putString("brandfiltersize","");
                ProductActivity productActivity=new ProductActivity();
                productActivity.setArguments(bundle);
                FragmentTransaction ft =getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame,productActivity).addToBackStack(null);
                ft.commit();
            }

        }
    }
}
