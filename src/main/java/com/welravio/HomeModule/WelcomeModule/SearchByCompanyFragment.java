/*
 * Lets the user look up wholesalers by company name. When the view is created, a background task
 * fetches the company list from the server and feeds it to the autocomplete field as suggestions.
 * Tapping the search button starts a second task that posts the typed name, parses the wholesaler
 * entries and rebuilds the result area as numbered rows of firm names. Both tasks run the network
 * request in doInBackground and touch views only in onPostExecute, returning early once the
 * fragment has no activity. Parsed results live in fields shared between each task and its parse
 * method, so parsing must finish before the rows are drawn from those arrays.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welravio.R;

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

public class SearchByCompanyFragment extends Fragment {


    Button updateComapny;
    Button searchCompany;
AutoCompleteTextView comapanynametext;
    Button addNewCompany;

    ProgressDialog progressDialog;
    LinearLayout lm,ll;
    ProgressBar progressBar;
    ArrayList<String> checkCompanyValue;
    String newComaonyName;
    /**
     * Parallel arrays indexed by entry position in the wholesaler reply, refilled on every search;
     * only the firm array is read when building rows, and its length decides how many rows appear.
     */
    String [] wholeselerName, wholeseleremail,wholselerMoble,wholeselerId,wholeselerLoction,wholeselerlocality,wholeselerzfirm;
    JSONArray jsonArray = null;

    String [] companyList,tagId,status;
JSONArray jsonArray2;
    /**
     * Company names for the autocomplete suggestions, rebuilt from the company-list reply; null
     * until the first list load completes.
     */
    String [] companyArray;
    JSONArray jsonArray1=null;

    String selectedCompany="";
    String searchText="";
    private ArrayAdapter<String> mAdapter;
    String [] comapnyId;
    ListView viewCompanyList;
    public SearchByCompanyFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_search_by_company, container, false);
        progressBar =view.findViewById(R.id.progressBar_cyclic);
        // The search button's text set below is drawn with this font, so the string resource is
        // shown as a glyph from the font asset rather than as plain letters.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        lm = view.findViewById(R.id.linearMain);

        searchCompany=view.findViewById(R.id.serchComany);
        searchCompany.setTypeface(font);
        searchCompany.setText(R.string.fa_search);


        checkCompanyValue = new ArrayList<String>();
        comapanynametext = view.findViewById(R.id.serchCompanyText);

        searchCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new task instance is created per click because an AsyncTask instance can only
                // be executed once.
                new AsynDataClass().execute();

            }
        });

        // Loads the company suggestions once per view creation, independently of any search.
        new AsynDataClass3().execute();

         return view;
    }


    private class AsynDataClass extends AsyncTask<String, Void, String> {


        /**
         * Appends '?' only when the URL lacks it, then the form-encoded company parameter taken
         * from the text field; for example a typed name A&B turns the endpoint into
         * ...companywisewholesaler?company=A%26B.
         */
        protected String addLocationToUrl(String url) {
            if (!url.endsWith("?"))
                url += "?";

            List<NameValuePair> params = new LinkedList<NameValuePair>();

            String companyName = comapanynametext.getText().toString();


            params.add(new BasicNameValuePair("company", companyName));

            String paramString = URLEncodedUtils.format(params, "utf-8");

            // Add the constructed parameters String to the url
            url += paramString;
            return url;
        }


        @Override
        protected String doInBackground(String... arg0) {
            String result = "";
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            // The endpoint is the configured base URL string plus the path; the company name
            // travels as a query parameter even though the request is a POST with no body.
            String url = getActivity().getString(R.string.url)+"companywisewholesaler";
            url = addLocationToUrl(url);
            HttpPost httpPost = new HttpPost(url);

            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);

                InputStream inputStream = httpResponse.getEntity().getContent();
                result = inputStreamToString(inputStream).toString();
                System.out.println("Returned Json object " + result.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // On a protocol or I/O failure the result stays empty, which makes the JSON parse
            // throw and leaves zero rows.
            return result;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Processing...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            // Bringing the bar to the front keeps it drawn above the result rows while loading; it
            // is hidden again at the end of onPostExecute.
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may be detached by the time the request finishes; without this check
            // getActivity() would be null when the row views are created.
            if (getActivity() == null) return;

            returnParsedJsonObjectWholesalers(result);

            // Old rows are removed first so a new search replaces, rather than appends to, the
            // previous results.
            lm.removeAllViews();
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Builds one horizontal row per entry: a 1-based number then the firm name, so three
            // entries give rows numbered 1, 2 and 3.
            for(int i=0;i<wholeselerzfirm.length;i++){
                ll = new LinearLayout(getActivity());
                ll.setOrientation(LinearLayout.HORIZONTAL);
                // The row index doubles as the view id.
                ll.setId(i);
                ll.setLayoutParams(lparams);
                ll.setClickable(true);

                TextView tv = new TextView(getActivity());

                tv.setText(String.valueOf(i + 1));
                tv.setTextSize(15);
                // Zero width with weights .20 and .80 splits the row width 20/80 between the
                // number and the firm name.
                LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_params.weight = .20f;
                tv.setGravity(Gravity.CENTER);

                tv.setLayoutParams(tv_params);

                ll.addView(tv);




                TextView tv2 = new TextView(getActivity());
                tv2.setText(wholeselerzfirm[i]);
                tv2.setTextSize(15);
                LinearLayout.LayoutParams tv_params2 = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_params2.weight = .80f;
                tv2.setLayoutParams(tv_params2);
                ll.addView(tv2);



                ll.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {


                        int competitorDetails = ll.getId();

                        Bundle args = new Bundle();
                    }
                });
                lm.addView(ll);
            }
            progressBar.setVisibility(View.INVISIBLE);
        }

        /**
         * Joins the lines without separators, since readLine strips line breaks; this does not
         * change JSON, where newlines outside strings are only whitespace. A read error midway
         * returns the text read so far.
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
    private void returnParsedJsonObjectWholesalers(String result){
        List<String> products = new ArrayList<>();
        // Resetting to empty arrays first means that if the reply cannot be parsed or lacks the
        // company-wise-product key, this method's loop and the row loop in onPostExecute both run
        // zero times instead of reusing an earlier search's data.
        jsonArray = new JSONArray();
        wholeselerzfirm = new String[0];
        try {


            JSONObject jsonObject = new JSONObject(result);

            jsonArray = jsonObject.getJSONArray("company-wise-product");
            wholeselerName = new String[jsonArray.length()];

            wholeseleremail = new String[jsonArray.length()];
            wholeselerId= new String[jsonArray.length()];
            wholeselerlocality= new String[jsonArray.length()];
            wholeselerLoction= new String[jsonArray.length()];
            wholeselerzfirm= new String[jsonArray.length()];
            wholselerMoble= new String[jsonArray.length()];


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Fields are read in a fixed order, so a missing key stops that entry midway: if an entry
        // lacks locality, its name is set but location, reg, firm, mobile and email stay null for
        // that index, and the loop goes on with the next entry.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jObject = null;

            try {
                jObject = jsonArray.getJSONObject(i);
                wholeselerName[i] = jObject.getString("w_name");
                wholeselerlocality[i]=jObject.getString("locality");
                wholeselerLoction[i] = jObject.getString("location");
                wholeselerId[i]=jObject.getString("reg");
                wholeselerzfirm[i]=jObject.getString("firm");
                wholselerMoble[i]=jObject.getString("mobile");
                wholeseleremail[i]=jObject.getString("email");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }
    private class AsynDataClass3 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... arg0) {
            String result = "";
            // Fetches the full company list; unlike the search task, no parameters are added to
            // the URL.
            String url = getActivity().getString(R.string.url)+"rcompanylist";

            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(url);

            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);

                InputStream inputStream = httpResponse.getEntity().getContent();
                result = inputStreamToString(inputStream).toString();
                System.out.println("Returned Json object hello " + result.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null) return;

           returnParsedJsonObjectCompanies(result);

            // Each load builds a new adapter over the freshly parsed names; if parsing failed the
            // array is empty and the field offers no suggestions.
            mAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                    R.layout.dropdown, companyArray);

            comapanynametext.setAdapter(mAdapter);
            comapanynametext.setThreshold(0);


        }

        /**
         * Same line-joining reader as in the search task, returning partial text if reading fails
         * midway.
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


    private void returnParsedJsonObjectCompanies(String result){
        // Same reset pattern as the wholesaler parse: a failed or keyless reply leaves an empty
        // array, so companyArray gets length zero rather than staying null.
        jsonArray2 = new JSONArray();
        try {

            JSONObject jsonObject = new JSONObject(result);

            jsonArray2 = jsonObject.getJSONArray("company-list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        companyArray = new String[jsonArray2.length()];

        for (int i = 0; i < jsonArray2.length(); i++) {
            JSONObject jObject = null;
            try {
                jObject = jsonArray2.getJSONObject(i);
                // An entry without a company key leaves its slot null in the array later handed to
                // the adapter.
                companyArray[i] = jObject.getString("company");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

}
