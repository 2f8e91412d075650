/*
 * Shows the signed-in user's uploaded prescriptions as a list, and offers a search box with
 * server-side name suggestions. onCreateView finds the views, wires the navigation icons and
 * search controls, and calls getUserPrescriptionData. That call's Retrofit callback parses the
 * "store" array into ProductList items, splits them into parallel string lists and hands those to
 * STORE_ADAPTER for display. The fields list, inptText and spinnerText are shared between the UI
 * listeners and the background tasks that read them later. Inside the adapter, confirming a row's
 * delete sends the prescription id to the server and, on success, reloads the list through
 * getUserPrescriptionData.
 */
package com.welravio;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.welravio.Adapter.OrderListViewAdpter;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.PrescriptionModule.MyStoreActivity;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllStoreFragment extends Fragment {

    ProgressBar progressBar;
    View view;
    /**
     * Holds the "search_product_info" array from the latest suggestion response; it is assigned
     * inside returnParsedJsonObjectSearching.
     */
    JSONArray jsonArray1 = null;
    /**
     * Items from the latest prescription load, in server order. The row click handler walks this
     * list by position, so it must stay in the same order as the lists given to the adapter.
     */
    List<ProductList> list;
    ProductList parsedObject;
    ProgressDialog progressDialog;
    ListView listView;
    /**
     * Filled from the GlobalVariables application object in onCreateView and sent as the key for
     * both the Retrofit prescription lookup and the raw HTTP variant. The click listeners in
     * onCreateView capture a separate final local with the same value instead.
     */
    String emailId = "";
    STORE_ADAPTER mAdpter;
    /**
     * Parallel lists in which index i refers to the same prescription in every list. After a load,
     * itemName holds "", itemQuantity the type, itemPrice the date, itemDscPrice "" and Pres_ID
     * the prescription id, because of how returnParsedJsonObject fills ProductList.
     */
    ArrayList<String> itemName, itemQuantity, itemPrice, itemDscPrice, Pres_ID;
    private ArrayAdapter<String> adapter;
    /**
     * inptText keeps the latest text typed in the search box. spinnerText keeps the chosen search
     * mode; its default matches the by-name radio button, which onCreateView checks. Both are read
     * by Autosearch when its request is built.
     */
    String inptText, spinnerText = "Search By Name";
    AutoCompleteTextView itemtext;
    Button placeOrder;
    TextView textVIewTotalPrice, textViewSavePrice, textVIewWithOutDiscointTotalPrice;
    /**
     * Holds the "store" array from the latest prescription response. The loop in
     * returnParsedJsonObject reads this field rather than a local.
     */
    JSONArray jsonArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local view shadows the field of the same name, so the field is not assigned by this
        // method.
        View view = inflater.inflate(R.layout.fragment_all_store, container, false);

        progressBar = view.findViewById(R.id.progressBar_cyclic);
        listView = view.findViewById(R.id.listview5);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle("Uploaded Prescriptions");

        // Starts the lists empty; the response handlers replace them with fresh lists. Pres_ID is
        // created only in those handlers.
        itemName = new ArrayList<>();
        itemQuantity = new ArrayList<>();
        itemDscPrice = new ArrayList<>();
        itemPrice = new ArrayList<>();

        emailId = ((GlobalVariables) getActivity().getApplication()).getEmailid();

        ConstraintLayout linear_allstore = view.findViewById(R.id.linear_allstore);
        // The container for the cart-style section is hidden, so only the list and the search
        // controls show.
        linear_allstore.setVisibility(View.GONE);
        // The request is asynchronous and its callback uses progressBar and listView, so it must
        // come after both are found above. The callback runs later on the main thread, after this
        // method has returned.
        getUserPrescriptionData();
        placeOrder = view.findViewById(R.id.palceorder);

        RadioButton byName = view.findViewById(R.id.by_name_check_alfragment);
        RadioButton bySalt = view.findViewById(R.id.by_salt_check_alfragment);

        // Checking by-name here keeps the radio group in step with the default spinnerText. The
        // two click handlers below only change spinnerText; nothing is fetched until the user
        // types or submits.
        byName.setChecked(true);
        byName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerText = "Search By Name";

            }
        });

        bySalt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerText = "Search By Salt";

            }
        });

        itemtext = view.findViewById(R.id.seachText_alfragment);
        // AutoCompleteTextView treats a threshold below one as one, so suggestions can appear
        // after a single character.
        itemtext.setThreshold(0);
        // Every text change stores the text and starts a new Autosearch task. A task reads
        // inptText and spinnerText when its background step runs, not when it is created, so a
        // task started for an earlier keystroke may send a later text.
        itemtext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inptText = String.valueOf(s);
                new Autosearch().execute();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // When the keyboard's search action fires, the typed text and the current mode go to
        // SearchFragment under "itemname" and "spinnertext". That fragment replaces R.id.frame and
        // is added to the back stack, so Back returns here. Returning false leaves the key event
        // unconsumed.
        itemtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String itemsearch = itemtext.getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("spinnertext", spinnerText);
                    bundle.putString("itemname", itemsearch);
                    SearchFragment searchFragment = new SearchFragment();
                    searchFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, searchFragment).addToBackStack(null).commit();
                }
                return false;
            }
        });

        // The final copy is what the anonymous listeners below capture. The profile screen opens
        // only when this value is not empty.
        final String emailId = ((GlobalVariables) getActivity().getApplication()).getEmailid();
        ImageView profle = view.findViewById(R.id.emp);
        profle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!emailId.equals("")) {
                    Intent i = new Intent(getActivity(), MyProfileActivity.class);
                    startActivity(i);

                }
            }
        });

        ImageView cloud;
        cloud = view.findViewById(R.id.cloud);
        // The cloud, home and orders icons each start MainActivity with the same "email" extra and
        // a different "index" string: "1", "0" and "2". Only the orders icon also finishes the
        // current activity.
        cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent i = new Intent(getActivity(), MainActivity.class);
                i.putExtra("email", emailId);
                i.putExtra("index", "1");
                startActivity(i);
            }
        });

        ImageView homePage;
        homePage = view.findViewById(R.id.homePage);
        homePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.putExtra("email", emailId);
                i.putExtra("index", "0");
                startActivity(i);
            }
        });

        ImageView myOrderFragment;
        myOrderFragment = view.findViewById(R.id.myOrderFragment);
        myOrderFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.putExtra("email", emailId);
                i.putExtra("index", "2");
                startActivity(i);
                getActivity().finish();
            }
        });

        ImageView search;
        search = view.findViewById(R.id.search);
        // The search icon opens SearchFragment with empty strings for both keys, unlike the
        // keyboard action, which passes the typed text and the mode.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("spinnertext", "");
                bundle.putString("itemname", "");
                Fragment fr = new SearchFragment();
                fr.setArguments(bundle);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();

                fragmentTransaction.replace(R.id.frame, fr).addToBackStack(null);
                fragmentTransaction.commit();

            }
        });


        // Finds the item at the clicked position by counting through list and takes its salt (the
        // prescription id) and category (the image). For example, pos 2 matches the third item. If
        // no item is at that position, both extras stay "".
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                String P_id = "", Image = "";
                int l = 0;
                for (ProductList productList : list) {
                    if (l == pos) {
                        P_id = productList.getSalt();
                        Image = productList.getCategory();

                    }
                    l++;
                }

                Intent intent = new Intent(getActivity(), MyStoreActivity.class);
                intent.putExtra("P_id", P_id);
                intent.putExtra("Image", Image);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Requests the user's prescriptions through Retrofit using emailId. While the request runs,
     * the spinner shows and the window is made untouchable with FLAG_NOT_TOUCHABLE. Both
     * onResponse and onFailure clear that flag; without that, the screen would stay unresponsive.
     * The adapter's delete handlers call this method again to refresh the list.
     */
    private void getUserPrescriptionData() {
        Call<JsonObject> login;

        login = ApiClient.getClient().create(ApiInterface.class).getUserPrescriptionDetail(emailId);

        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        login.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    // Fresh lists for each response mean the adapter built below never shares its
                    // lists with an earlier adapter.
                    itemName = new ArrayList<>();
                    itemQuantity = new ArrayList<>();
                    itemDscPrice = new ArrayList<>();
                    itemPrice = new ArrayList<>();
                    Pres_ID = new ArrayList<>();

                    // A null body or malformed JSON throws here, and the catch below shows a toast
                    // instead of the list.
                    list = returnParsedJsonObject(response.body().toString());
                    // For each item, one entry is appended to each of the five lists, so all five
                    // stay the same length. For example, an entry with type "report" and id "7"
                    // adds "7" to Pres_ID, "" to itemName and "report" to itemQuantity.
                    for (ProductList productList : list) {

                        Pres_ID.add(productList.getSalt());
                        itemName.add(productList.getItemId());
                        itemQuantity.add(productList.getItemName());
                        itemPrice.add(productList.getItemActualPrice());
                        itemDscPrice.add(productList.getItemPriceAfterDiscount());

                    }

                    // The list type "store_prescriptions" selects the prescription labels in
                    // getView, because it is not "my_orders".
                    mAdpter = new STORE_ADAPTER(getActivity(), itemName, itemPrice, itemDscPrice, itemQuantity, "store_prescriptions", Pres_ID);
                    listView.setAdapter(mAdpter);


                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }
                // Runs after the try/catch, so the spinner is hidden and touches are restored
                // whether the parse succeeded or failed.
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
     * Raw HTTP version of the prescription load. It POSTs to the configured base url plus
     * "store_prescription" with the email as a query parameter, then fills the same lists and
     * adapter as the Retrofit path. onPreExecute builds a ProgressDialog but only makes the
     * progress bar visible and blocks touches.
     */
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            // Loader START
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }

        /**
         * Appends "?" if missing, then the form-encoded email. For example, "…/store_prescription"
         * becomes "…/store_prescription?email=…", with characters such as '@' percent-encoded.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("email", emailId));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... arg0) {
            /************ Make Post Call To Web Server ***********/

            StringBuilder inputStr = null;
            // getActivity() must still be attached when the background step runs, because the base
            // url is read from resources here.
            String Url = getActivity().getString(R.string.url) + "store_prescription";
            Url = addLocationToUrl(Url);
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(Url);
            Log.d("Store_Api", Url);
            String str = "";
            // Execute HTTP Post Request
            try {
                // On either exception type, str stays "" and that empty string is what
                // onPostExecute receives.
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpentity = response.getEntity();
                inputStr = inputStreamToString(httpentity.getContent());
                str = inputStr.toString();
                System.out.println("Returned Json object hello " + str.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return str;
        }

        /**
         * Joins all lines without separators, because readLine drops line endings; this does not
         * change how the JSON parses.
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
            // Json Parser responsible for converting our string in Json objects

            itemName = new ArrayList<>();
            itemQuantity = new ArrayList<>();
            itemDscPrice = new ArrayList<>();
            itemPrice = new ArrayList<>();
            Pres_ID = new ArrayList<>();

            list = returnParsedJsonObject(result);

            for (ProductList productList : list) {

                Pres_ID.add(productList.getSalt());
                itemName.add(productList.getItemId());
                itemQuantity.add(productList.getItemName());
                itemPrice.add(productList.getItemActualPrice());
                itemDscPrice.add(productList.getItemPriceAfterDiscount());

            }

            mAdpter = new STORE_ADAPTER(getActivity(), itemName, itemPrice, itemDscPrice, itemQuantity, "store_prescriptions", Pres_ID);
            listView.setAdapter(mAdpter);

            progressBar.setVisibility(View.INVISIBLE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        }


    }

    /**
     * Fetches autocomplete suggestions for the current text. It POSTs to the base url plus
     * "search_ajax" with the text and mode, takes each result's product name and installs those
     * names as a new ArrayAdapter on the search box.
     */
    private class Autosearch extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        /**
         * Builds the query from the shared fields. For example, text "para" in by-name mode gives
         * "?name_p=para&search_by=Search+By+Name", because form encoding turns spaces into '+'.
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
        protected String doInBackground(String... arg0) {
            /************ Make Post Call To Web Server ***********/

            StringBuilder inputStr = null;
            // Fragment.getString needs the fragment attached to a context when this background
            // step runs.
            String Url = getString(R.string.url) + "search_ajax";
            Url = addLocationToUrl(Url);

            System.out.println("URL " + Url);

            // Send POST data request
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(Url);

            String str = "";
            // Execute HTTP Post Request
            try {
                // Any request or read failure is printed, and "" is returned to onPostExecute.
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity httpentity = response.getEntity();
                inputStr = inputStreamToString(httpentity.getContent());
                str = inputStr.toString();
                System.out.println("Returned Json object " + str.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return str;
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
            // Json Parser responsible for converting our string in Json objects
            List<ProductList> searchResults = returnParsedJsonObjectSearching(result);
            List<String> names = new ArrayList<String>();
            for (ProductList productList : searchResults) {
                names.add(productList.getItemName());
            }

            // A new adapter per finished task means the shown suggestions are always those of the
            // most recently completed request.
            adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1, names);
            itemtext.setThreshold(0);

            itemtext.setAdapter(adapter); //setting the adapter data into the AutoCompleteTextView

        }


    }

    /**
     * Turns a suggestion response into ProductList items that carry only the product name. An
     * element without "product_name" is skipped by the inner catch while the rest are still read.
     * Invalid top-level JSON is caught by the outer catch, and the empty list is returned.
     */
    private List<ProductList> returnParsedJsonObjectSearching(String result) {

        List<ProductList> jsonObject = new ArrayList<>();
        JSONObject serverresult = null;
        System.out.println(result);
        try {
            serverresult = new JSONObject(result);
            jsonArray1 = serverresult.optJSONArray("search_product_info");


            for (int i = 0; i < jsonArray1.length(); i++) {
                try {
                    JSONObject jsonobject = jsonArray1.getJSONObject(i);
                    ProductList productList = new ProductList();


                    productList.setItemName(jsonobject.getString("product_name"));

                    jsonObject.add(productList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Maps each "store" entry into a ProductList by reusing its fields: type goes to itemName,
     * date to itemActualPrice, id to salt, image to category, with itemId and
     * itemPriceAfterDiscount set to "". An entry missing any of these keys is dropped whole,
     * because getString throws before add. The loop sits outside the try, so a top-level parse
     * failure leaves the field jsonArray as it was.
     */
    private List<ProductList> returnParsedJsonObject(String result) {

        List<ProductList> jsonObject = new ArrayList<>();
        JSONObject serverresult;
        try {
            serverresult = new JSONObject(result);
            jsonArray = serverresult.optJSONArray("store");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonobject = jsonArray.getJSONObject(i);

                ProductList productList = new ProductList();

                productList.setItemId("");
                productList.setItemName(jsonobject.getString("type"));
                productList.setItemActualPrice(jsonobject.getString("date"));
                productList.setSalt(jsonobject.getString("id")); //pass prescriptionID
                productList.setItemPriceAfterDiscount("");
                productList.setCategory(jsonobject.getString("image"));
                jsonObject.add(productList);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jsonObject;
    }

    /**
     * List adapter over the parallel lists built by the fragment, with one row per entry of
     * itemName. list_type picks between order labels ("my_orders") and prescription labels. Its
     * own jsonArray, list, progressDialog and jsonArray1 fields shadow the fragment's fields of
     * the same names. Its private returnParsedJsonObject likewise hides the fragment's method, so
     * calls inside the adapter parse the "prescription-msg" array instead.
     */
    public class STORE_ADAPTER extends BaseAdapter {
        private ArrayList<String> itemName, itemPrice, itemDscPrice, itemQuantity, Prescription_id;
        private Activity activity;
        private ArrayList<Integer> listFlag;
        JSONArray jsonArray;
        List<ProductList> list;
        ProgressDialog progressDialog;
        /**
         * Set to the tapped row's id just before both delete requests start; each request reads it
         * from here.
         */
        String prescription_id = "";
        JSONArray jsonArray1 = null;
        String list_type;

        /**
         * Keeps the given list references rather than copies, so the lists must not be changed
         * after they are handed over, or the rows will no longer match getCount.
         */
        public STORE_ADAPTER(Activity activity, ArrayList<String> itemname, ArrayList<String> itemprice, ArrayList<String> itemDscprice, ArrayList<String> itemquantity, String list_type, ArrayList<String> prescription_id) {
            this.itemName = itemname;
            this.itemPrice = itemprice;
            this.itemDscPrice = itemDscprice;
            this.itemQuantity = itemquantity;
            this.activity = activity;
            this.list_type = list_type;
            this.Prescription_id = prescription_id;
        }

        @Override
        public int getCount() {
            // The count comes from itemName alone, so every other list must have at least this
            // many entries or getView will fail at a position.
            return itemName.size();
        }

        @Override
        public String getItem(int position) {
            // For the store list this returns "", because itemName holds only empty ids there.
            return itemName.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler in onCreateView finds the item by position
            // instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            LayoutInflater inflater = activity.getLayoutInflater();
            final OrderListViewAdpter.ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new OrderListViewAdpter.ViewHolder();
                convertView = inflater.inflate(R.layout.orderlistview, null);
                viewHolder.prescription_date_text = (TextView) convertView.findViewById(R.id.prescription_date);
                viewHolder.prescription_type_text = (TextView) convertView.findViewById(R.id.prescription_type);
                viewHolder.s_no = (TextView) convertView.findViewById(R.id.order_s_no_);
                viewHolder.txtViewTitle = (TextView) convertView.findViewById(R.id.productstatus);
                viewHolder.order_no_text = (TextView) convertView.findViewById(R.id.order_l);
                viewHolder.order_no = (TextView) convertView.findViewById(R.id.order_no);
                viewHolder.Order_placed_date = convertView.findViewById(R.id.placedDate);
                viewHolder.delete_text = (TextView) convertView.findViewById(R.id.delete_text);
                viewHolder.delete_prescription = (ImageView) convertView.findViewById(R.id.delete_store_prescription);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (OrderListViewAdpter.ViewHolder) convertView.getTag();
            }

            // Serial numbers are one-based, so position 0 shows "1".
            int serial_no = position + 1;
            viewHolder.s_no.setText("" + serial_no);
            // The order branch shows the order number from itemName in upper case. The
            // prescription branch hides the order fields and uses date/type labels. Both branches
            // hide the delete icon and text.
            if (list_type.equalsIgnoreCase("my_orders")) {
                viewHolder.order_no.setVisibility(View.VISIBLE);
                viewHolder.order_no_text.setVisibility(View.VISIBLE);
                viewHolder.prescription_date_text.setText("Order Placed Date");
                viewHolder.prescription_type_text.setText("Status");
                viewHolder.order_no.setText("#" + itemName.get(position).toUpperCase());
                viewHolder.delete_prescription.setVisibility(View.GONE);
                viewHolder.delete_text.setVisibility(View.GONE);
            } else {
                viewHolder.order_no.setVisibility(View.GONE);
                viewHolder.order_no_text.setVisibility(View.GONE);
                viewHolder.prescription_date_text.setText("Prescription Date");
                viewHolder.prescription_type_text.setText("Type");
                viewHolder.delete_prescription.setVisibility(View.GONE);
                viewHolder.delete_text.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind, so the captured position always belongs to
            // the row currently shown.
            viewHolder.delete_prescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Asks for confirmation. "Yes" copies the row's id into prescription_id, then
                    // starts both the raw HTTP delete task and the Retrofit delete call, which
                    // each show their own result dialog.
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText("Do You Want ");
                    sweetAlertDialog.setContentText("Delete This Prescripiton");
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    System.out.println("PrescriptionID--->  " + Prescription_id.get(position));
                    sweetAlertDialog.setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            prescription_id = Prescription_id.get(position);

                            new DELETE_ASYNC().execute();

                            userPrescriptionDelete();
                            sDialog.dismissWithAnimation();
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

            // Upper-cases the first character of the type, so "report" shows as "Report". The
            // value needs at least one character, because substring(0, 1) throws on an empty
            // string.
            String Previous_letter = itemQuantity.get(position);
            String first_later = Previous_letter.substring(0, 1);
            String Remaining_letter = Previous_letter.substring(1);
            String capitalized = first_later.toUpperCase() + Remaining_letter;

            viewHolder.txtViewTitle.setText(capitalized);

            // itemPrice holds the "date" value, read as yyyy-MM-dd and shown as "MMM dd, yyyy",
            // using the default locale's short month name. A month 03, day 05 value appears as
            // "Mar 05, …". Only a string in that input form produces a formatted date.
            String date = itemPrice.get(position);
            SimpleDateFormat dateFormatOld = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = null;
            try {
                myDate = dateFormatOld.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat timeFormat = new SimpleDateFormat("MMM dd, yyyy");
            String finalDate = timeFormat.format(myDate);

            viewHolder.Order_placed_date.setText("" + finalDate);


            return convertView;
        }

        /**
         * Retrofit delete for prescription_id. The fragment's progress bar is shown, but touches
         * are not blocked. The reply is parsed by the adapter's returnParsedJsonObject, and the
         * error and msg of the last entry decide the outcome. An error of "0" shows a success
         * dialog whose Okay reloads the list; any other value shows a warning with the server
         * message.
         */
        private void userPrescriptionDelete() {

            Call<JsonObject> UserPrescriptiondelete;

            UserPrescriptiondelete = ApiClient.getClient().create(ApiInterface.class).userPrescriptionDelete(prescription_id);

            System.out.println("BBBBB" + UserPrescriptiondelete.request().url());

            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);

            UserPrescriptiondelete.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // This list is the adapter's own field, not the fragment's list, so the row
                    // click handler's data is left untouched.
                    list = returnParsedJsonObject(response.body().toString());

                    String msg = "", error = "";
                    // Keeps only the last entry's values. With no entries, error stays "" and the
                    // failure dialog appears with an empty message.
                    for (ProductList productList : list) {

                        error = productList.getError();
                        msg = productList.getMsg();
                    }

                    if (error.equalsIgnoreCase("0")) {
                        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setTitleText("Congratulations");
                        sweetAlertDialog.setContentText(msg);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                getUserPrescriptionData();
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        });
                        sweetAlertDialog.show();
                    } else {
                        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitleText("Failed");
                        sweetAlertDialog.setContentText(msg);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();

                            }
                        });
                        sweetAlertDialog.show();
                    }

                    // Hidden only after a result dialog has been shown; the failure callback below
                    // also hides it.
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
         * Reads "error" and "msg" from each element of the "prescription-msg" array into
         * ProductList items. An element missing either key is skipped. A top-level parse failure
         * leaves the adapter's jsonArray as it was before the loop.
         */
        private List<ProductList> returnParsedJsonObject(String result) {

            List<ProductList> jsonObject = new ArrayList<ProductList>();
            JSONObject serverResult;

            try {
                serverResult = new JSONObject(result);
                jsonArray = serverResult.optJSONArray("prescription-msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonobject = jsonArray.getJSONObject(i);

                    ProductList productList = new ProductList();
                    productList.setError(jsonobject.getString("error"));
                    productList.setMsg(jsonobject.getString("msg"));

                    jsonObject.add(productList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return jsonObject;
        }

        /**
         * Raw HTTP delete: POSTs to the base url plus "prescriptionDelete" with pre_id as the
         * query parameter. A non-cancelable ProgressDialog is shown from start to finish, and the
         * reply gets the same success or warning handling as the Retrofit call.
         */
        private class DELETE_ASYNC extends AsyncTask<String, Void, String> {

            @Override
            protected void onPreExecute() {
                // Showing progress dialog
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle("Deleting...");
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();


            }

            /**
             * For example, id "7" gives "…/prescriptionDelete?pre_id=7".
             */
            protected String addLocationToUrl(String url) {
                if (!url.endsWith("?"))
                    url += "?";

                List<NameValuePair> params = new LinkedList<NameValuePair>();

                params.add(new BasicNameValuePair("pre_id", prescription_id));

                String paramString = URLEncodedUtils.format(params, "utf-8");

                url += paramString;
                return url;
            }


            @Override
            protected String doInBackground(String... arg0) {
                /************ Make Post Call To Web Server ***********/

                StringBuilder inputStr = null;
                // Reads the base url through the stored activity, so it works without the adapter
                // having a context of its own.
                String Url = activity.getString(R.string.url) + "prescriptionDelete";
                Url = addLocationToUrl(Url);

                HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
                HttpPost httpPost = new HttpPost(Url);
                Log.d("PrescriptionURL", Url);
                String str = "";
                // Execute HTTP Post Request
                try {
                    // On a request or read failure, "" is returned, and onPostExecute then takes
                    // the failure branch with an empty message.
                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity httpentity = response.getEntity();
                    inputStr = inputStreamToString(httpentity.getContent());
                    str = inputStr.toString();
                    System.out.println("Returned Json object hello " + str.toString());

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return str;
            }

            /**
             * Joins the response lines without separators, because readLine strips line endings.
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
             * Same decision as the Retrofit path: the last entry wins, and "0" means success,
             * whose Okay reloads the list. The progress dialog is dismissed only after the result
             * dialog has been shown.
             */
            @Override
            protected void onPostExecute(String result) {
                // Json Parser responsible for converting our string in Json objects
                list = returnParsedJsonObject(result);
                String msg = "", error = "";
                for (ProductList productList : list) {

                    error = productList.getError();
                    msg = productList.getMsg();
                }

                if (error.equalsIgnoreCase("0")) {
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText("Congratulations");
                    sweetAlertDialog.setContentText(msg);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            getUserPrescriptionData();
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    sweetAlertDialog.show();
                } else {
                    final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog.setTitleText("Failed");
                    sweetAlertDialog.setContentText(msg);
                    sweetAlertDialog.setCanceledOnTouchOutside(false);
                    sweetAlertDialog.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    sweetAlertDialog.show();
                }
                // Dismiss Progress Dialog

                progressDialog.dismiss();

            }


        }

        /**
         * Holds a row's widget references. getView fills the like-named fields of
         * OrderListViewAdpter.ViewHolder, not this class.
         */
        public class ViewHolder {

            EditText quntity;
            public TextView order_no_text, s_no, order_no, prescription_date_text, prescription_type_text, clrbtn, Order_placed_date, txtViewTitle, txtViewQuantity, textViewSave;
            public ImageView imgViewFlag;
            TextView delete_text;
            ImageView delete_prescription;

        }

    }

}
