/*
 * Lets the user look up wholesalers that offer a product and add one of their offers to a cart,
 * all over HTTP. As soon as the view is built, one background task fetches product names into the
 * autocomplete box. The search button starts a second task that sends the typed name and draws one
 * row per wholesaler offer from parallel arrays that share the row's index. Each row's cart icon
 * starts a third task that sends the email, that row's ids and quantity 1, then shows a success or
 * error dialog. A network failure yields an empty string, which the parsers turn into empty
 * results.
 */
package com.welravio.HomeModule.WelcomeModule;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.welravio.Common.GlobalVariables;
import com.welravio.R;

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

/**
 * Every task does its HTTP call in doInBackground and parses and draws in onPostExecute on the UI
 * thread, handing data over through the fields below.
 */
public class SearchByProductFragment extends Fragment {


    Button searchCompany;
    Button addNewCompany,updateComapny;
    /**
     * jsonArray keeps the last wholesaler list; jsonArray2 is shared by the product-list parse and
     * the cart-response parse, each of which resets it first.
     */
    JSONArray jsonArray=null;
    JSONArray jsonArray1=null;
    JSONArray jsonArray2=null;
    ProgressDialog progressDialog;
    /**
     * Filled by returnParsedJsonObjectWholesalers so that index i in every array describes the
     * same offer, which is also drawn as row i.
     */
    String wholeselerName[],wholeselerlocality[],wholeselerLoction[],companyList[];
    String productprice[];
    String selectedCompany="";
    AutoCompleteTextView comapanynametext;
    ListView   viewCompanyList;
    String newComaonyName;
    LinearLayout ll,lm;
    ArrayList<String> checkCompanyValue;
    String searchText="";

    /**
     * Same per-offer indexing as above; the length of wholeselerzfirm sets how many rows are
     * drawn.
     */
    String wholeselerzfirm[], wholselerMoble[],ProductMRP[], ProductScheme[];
    String product_id[];
    /**
     * companyArray holds the product names shown as autocomplete suggestions.
     */
    String companyArray[],tagId[];
    String comapnyId[],status[];
    private ArrayAdapter<String> mAdapter;
     ProgressBar progressBar;
    /**
     * Ids of the row whose cart icon was tapped last.
     */
    String w_id,p_id;
    /**
     * Read from the application object in onCreateView and sent with every cart request.
     */
    String email;

    String wholeseleremail[],wholeselerId[];


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View v = inflater.inflate(R.layout.fragment_search_by_product,container,false);


        progressBar=(ProgressBar)v.findViewById(R.id.progressBar_cyclic);
        // The search button text and the cart icons are glyph strings that only render as icons in
        // this font.
        Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        lm=(LinearLayout)v.findViewById(R.id.linearMain);


        viewCompanyList=(ListView)v.findViewById(R.id.companyList);


        searchCompany=(Button)v.findViewById(R.id.serchComany);
        searchCompany.setTypeface(iconFont);
        searchCompany.setText(R.string.fa_search);




        checkCompanyValue=new ArrayList<>();



        comapanynametext=(AutoCompleteTextView)v.findViewById(R.id.serchCompanyText);



        // The cast throws ClassCastException unless the app's Application class is
        // GlobalVariables.
        GlobalVariables global = ((GlobalVariables) getActivity().getApplication());
        email =global.getEmailid();

       Toast.makeText(getActivity(),email,Toast.LENGTH_SHORT).show();




        searchCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is needed per tap because an AsyncTask instance can run only once;
                // calling execute again throws IllegalStateException.
                new AsynDataClass().execute();

            }
        });

        // Until this task finishes, the autocomplete box has no adapter and offers no suggestions.
        new AsynDataClass3().execute();


        return v;
    }


    private class  AsynDataClass3 extends AsyncTask<String,Void,String> {



        protected void onPreExecute(){
        }






        protected String doInBackground(String... strings) {

            InputStream in;



            // The endpoint name is appended with no separator, so the url resource must end where
            // an endpoint name can follow.
            String url = getActivity().getString(R.string.url)+"rproductlist";




            // Making HTTP request
            HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());


            // The request has no body; this endpoint gets no parameters at all.
            HttpPost httpPost = new HttpPost(url);


            String str = "";

            // On either exception str stays "", which the parser turns into an empty product list.
            try {
                HttpResponse httpResponse = httpclient.execute(httpPost);
                HttpEntity entity = httpResponse.getEntity();
                in = entity.getContent();
                str = inputStreamToString(in).toString();
                System.out.println("Returned Json object hello " + str.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return str;

        }


        protected void onPostExecute(String file){
            // A detached fragment has no activity, so the result is dropped before any view or
            // context is used.
            if (getActivity() == null) return;

            returnParsedJsonObjectProducts(file);



            mAdapter = new ArrayAdapter<String>(getActivity()
                    .getApplicationContext(),R.layout.dropdown,companyArray);
            comapanynametext.setAdapter(mAdapter);
            // AutoCompleteTextView treats a threshold of 0 as 1, so suggestions appear after the
            // first typed character.
            comapanynametext.setThreshold(0);

        }

        @NonNull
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



    private class AsynDataClass extends AsyncTask<String, Void, String> {

        protected void onPreExecute()

        {
            progressDialog = new ProgressDialog(getActivity());

            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            // Brought to front so the bar shows above the result rows; onPostExecute hides it
            // again.
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);


        }

        /**
         * The text box content goes in the query string; for example typing Cough Syrup turns
         * ".../productwiseproduct" into ".../productwiseproduct?product=Cough+Syrup", and a "?" is
         * added only if the URL does not already end with one.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("product", comapanynametext.getText().toString() ));
            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }


        protected String doInBackground(String... strings) {

            InputStream in;


            // Making HTTP request
            HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());

            // The search parameters travel in the URL of a POST that has no body.
            String url1 = getActivity().getString(R.string.url)+"productwiseproduct";
            String url = addLocationToUrl(url1);

            HttpPost httpPost = new HttpPost(url);

            String str = "";

            try {
                HttpResponse httpResponse = httpclient.execute(httpPost);
                HttpEntity entity = httpResponse.getEntity();
                in = entity.getContent();
                str = inputStreamToString(in).toString();
                System.out.println("Returned Json object " + str.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return str;

        }


        protected void onPostExecute(String file) {
            if (getActivity() == null) return;

            returnParsedJsonObjectWholesalers(file);


            // create layout style
            lm.removeAllViews();
            // Height 160 is in pixels; every row gets the same fixed height.
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    RadioGroup.LayoutParams.FILL_PARENT,
                    160);


            Typeface iconFont = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

            progressBar.setVisibility(View.INVISIBLE);



            // When parsing fails, wholeselerzfirm is the zero-length array set in
            // returnParsedJsonObjectWholesalers, so no rows are drawn.
            for (int j = 0; j < wholeselerzfirm.length; j++) {

                ll = new LinearLayout(getActivity());
                ll.setOrientation(LinearLayout.HORIZONTAL);
                // Row ids are 0-based and equal the index into the parallel arrays.
                ll.setId(j);
                ll.setLayoutParams(rowParams);
                ll.setClickable(true);

                TextView t = new TextView(getActivity());
                // The shown serial number is 1-based, so row j = 0 displays 1.
                int s = j + 1;
                t.setText(String.valueOf(s));
                t.setTextSize(12);
                // Width 0 with weights splits the row by weight: the weights sum to 2.7, so this
                // column gets about 11%, the firm name about 26%, and each of the four later
                // columns about 15%.
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 0.3f;
                t.setGravity(Gravity.CENTER);

                t.setLayoutParams(params);
                ll.addView(t);


                TextView tname = new TextView(getActivity());
                tname.setText(wholeselerzfirm[j]);
                tname.setTextSize(15);
                LinearLayout.LayoutParams paramsname =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsname.weight = 0.7f;
                tname.setLayoutParams(paramsname);
                ll.addView(tname);


                // The columns after the firm name are price, scheme and MRP in that order, each
                // read at the same index j.
                TextView productPrice = new TextView(getActivity());
                productPrice.setText(productprice[j]);
                productPrice.setTextSize(15);
                LinearLayout.LayoutParams priceParams =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                priceParams.weight = 0.4f;
                productPrice.setGravity(Gravity.CENTER);
                productPrice.setLayoutParams(priceParams);
                ll.addView(productPrice);


                TextView productScheme = new TextView(getActivity());
                productScheme.setText(ProductScheme[j]);
                productScheme.setTextSize(15);
                LinearLayout.LayoutParams schemeParams =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                schemeParams.weight = 0.4f;
                productScheme.setGravity(Gravity.CENTER);
                productScheme.setLayoutParams(schemeParams);
                ll.addView(productScheme);

                TextView productMrp = new TextView(getActivity());
                productMrp.setText(ProductMRP[j]);
                productMrp.setTextSize(15);
                LinearLayout.LayoutParams mrpParams =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                mrpParams.weight = 0.4f;
                productMrp.setGravity(Gravity.CENTER);
                productMrp.setLayoutParams(mrpParams);
                ll.addView(productMrp);


                TextView Add = new TextView(getActivity());
                Add.setTypeface(iconFont);
                Add.setText(R.string.fa_shopping_cart);
                Add.setTextSize(25);
                LinearLayout.LayoutParams cartParams =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                cartParams.weight = 0.4f;
                Add.setGravity(Gravity.CENTER);
                Add.setLayoutParams(cartParams);
                ll.addView(Add);


                // A final copy is needed because the listener cannot capture the loop variable j,
                // which changes.
                final int k = j;
                Add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The ids go to the task as its parameters, so a task that runs later
                        // still sends this row's ids even if another row is tapped meanwhile.
                        p_id = product_id[k];
                        w_id = wholeselerId[k];

                        new AsynDataClass4().execute(p_id, w_id);
                    }
                });


                lm.addView(ll);
            }

            progressBar.setVisibility(View.INVISIBLE);

        }


        @NonNull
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
     * Adds one unit of the chosen offer to the cart and reports the outcome with a dialog.
     */
    private class AsynDataClass4 extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {}


        /**
         * ids[0] must be the product id and ids[1] the wholesaler id, as passed by the cart icon's
         * listener.
         */
        protected String addLocationToUrl(String url, String... ids) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            params.add(new BasicNameValuePair("email", email ));
            params.add(new BasicNameValuePair("p_id", ids[0] ));
            params.add(new BasicNameValuePair("w_id", ids[1] ));
            // Each tap asks for quantity 1; repeated taps send separate requests.
            params.add(new BasicNameValuePair("quan", "1" ));
            String paramString = URLEncodedUtils.format(params, "utf-8");

            url += paramString;
            return url;
        }


        /**
         * strings must hold at least two values, or addLocationToUrl throws
         * ArrayIndexOutOfBoundsException.
         */
        protected String doInBackground(String... strings) {

            InputStream in;


            // Making HTTP request
            HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());

            // The built URL has the form ".../retaileraddcart?email=...&p_id=...&w_id=...&quan=1",
            // with every value URL-encoded.
            String url1 = getActivity().getString(R.string.url)+"retaileraddcart";
            String url = addLocationToUrl(url1, strings);
            System.out.println("New Url "+url);

            HttpPost httpPost = new HttpPost(url);

            String str = "";

            try {
                HttpResponse httpResponse = httpclient.execute(httpPost);
                HttpEntity entity = httpResponse.getEntity();
                in = entity.getContent();
                str = inputStreamToString(in).toString();
                System.out.println("Returned Json object hello " + str.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            return str;

        }


        protected void onPostExecute(String file) {
            if (getActivity() == null) return;

            // Yields "" when the response is empty or not in the expected shape.
            String response = returnParsedJsonObjectCartAdd(file);

            // Only the exact message "cart add" counts as success; any other message, including
            // the "" from a failed parse, shows the error dialog.
            if (response.equals("cart add")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Congrulation")
                        .setContentText("Product Added Your Cart")
                        .show();
            }
            else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Authentication Failed")
                        .setContentText("Some Error Found,Please Try Again")
                        .show();
            }


        }


        @NonNull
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
     * Turns the product-list response into companyArray; the names must sit under "product-list",
     * each in a "product" key.
     */
    private void returnParsedJsonObjectProducts(String result){

        JSONObject jsonObject = null;
        jsonArray2 = new JSONArray();
        try {
            jsonObject = new JSONObject(result);
            // getJSONArray throws when the key is absent or is not an array, and the list then
            // stays empty.
            jsonArray2 = jsonObject.getJSONArray("product-list");
        } catch (JSONException e) {
            e.printStackTrace();
        }



        // When parsing failed, jsonArray2 is still the empty array set above, so companyArray has
        // length 0 and the box offers no suggestions.
        companyArray=new String[jsonArray2.length()];



        for(int i=0;i<jsonArray2.length();i++){

            JSONObject jsonObject1 = null;

            try {
                jsonObject1 = jsonArray2.getJSONObject(i);
                // If an element lacks "product", its slot stays null and the loop moves on to the
                // next element.
                companyArray[i]=jsonObject1.getString("product");

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }


    }


    /**
     * Fills the parallel per-offer arrays from the "Wholesaler-wise-product" list of the search
     * response.
     */
    private void returnParsedJsonObjectWholesalers(String result){

        JSONObject jsonObject = null;
        ArrayList<String> allWhoselerData = new ArrayList<>();
        // Both resets come before parsing, so a failed parse draws no rows even when the other
        // arrays still hold the previous search.
        jsonArray = new JSONArray();
        wholeselerzfirm = new String[0];
        try {
            jsonObject = new JSONObject(result);
            jsonArray = jsonObject.getJSONArray("Wholesaler-wise-product");




            // All eleven arrays are sized together, and only after the list is found, so they
            // share one length whenever rows are drawn.
            wholeselerName=new String[jsonArray.length()];
            wholeseleremail=new String[jsonArray.length()];
            wholeselerId=new String[jsonArray.length()];
            wholeselerlocality=new String[jsonArray.length()];
            wholeselerLoction=new String[jsonArray.length()];
            wholeselerzfirm=new String[jsonArray.length()];
            wholselerMoble=new String[jsonArray.length()];
            productprice=new String[jsonArray.length()];
            ProductMRP=new String[jsonArray.length()];
            ProductScheme=new String[jsonArray.length()];
            product_id=new String[jsonArray.length()];


        } catch (JSONException e) {
            e.printStackTrace();

        }

        // When the list was not found, jsonArray is the empty array from the reset, and the loop
        // does not run.
        for(int i=0;i<jsonArray.length();i++){

            JSONObject jsonObject1 = null;

            try {
                // The keys are read in this order; a missing key stops the reads for that element,
                // leaving it and every later field at this index null, while earlier ones keep
                // their values.
                jsonObject1 = jsonArray.getJSONObject(i);
                wholeselerName[i]=jsonObject1.getString("w_name");
                wholeselerlocality[i]=jsonObject1.getString("locality");
                wholeselerLoction[i]=jsonObject1.getString("location");
                wholeselerId[i]=jsonObject1.getString("w_id");
                wholeselerzfirm[i]=jsonObject1.getString("firm");
                wholselerMoble[i]=jsonObject1.getString("mobile");
                wholeseleremail[i]=jsonObject1.getString("email");
                productprice[i]=jsonObject1.getString("price");
                ProductMRP[i]=jsonObject1.getString("mrp");
                ProductScheme[i]=jsonObject1.getString("scheme");
                product_id[i]=jsonObject1.getString("p_id");



            } catch (JSONException e) {

                e.printStackTrace();
            }
        }


    }






    /**
     * Extracts the "msg" value of the first element of the "cart" array in the add-to-cart
     * response.
     */
    private String returnParsedJsonObjectCartAdd(String result){

        JSONObject jsonObject = null;
        String status="";
        // Reset so that a failed parse leaves an empty array rather than the product list still
        // held from the earlier parse.
        jsonArray2 = new JSONArray();
        try {
            jsonObject = new JSONObject(result);
            jsonArray2 = jsonObject.getJSONArray("cart");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // Only the first element is read; on an empty or missing array this throws, and status
            // stays "".
            JSONObject jsonObject1 = jsonArray2.getJSONObject(0);
            status=jsonObject1.getString("msg");
            
        }
        catch (JSONException e) {
            e.printStackTrace();
        }


        // Returns "" whenever parsing failed at any step, which onPostExecute treats as an error.
        return status;

    }


}
