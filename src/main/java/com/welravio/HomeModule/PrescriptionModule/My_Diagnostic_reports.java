/*
 * Shows the user's diagnostic reports in a list, lets them delete one, and sends bottom-bar taps
 * to other screens. onCreate reads the "email" extra, wires the views, then calls
 * reportPrescriptionDetail. That method fetches the reports through Retrofit, parses the "store"
 * array with returnParsedJsonObject into ProductList items, splits them into five parallel lists
 * and hands those to list_Adapter. A row's delete button stores that row's id in report_id before
 * deleteReportDetail sends it, and when the reply's "error" is "0" the success dialog's button
 * reloads the list. AsynDataClass2 is a second fetch path over the Apache HTTP client that feeds
 * the same parser and adapter.
 */
package com.welravio.HomeModule.PrescriptionModule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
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

/**
 * Its fields are shared by the Retrofit callbacks, the adapter's click handlers and
 * AsynDataClass2, all of which run on the main thread; list and mAdpter are replaced on every
 * successful load.
 */
public class My_Diagnostic_reports extends AppCompatActivity {
    ListView listView;
    ProgressDialog progressDialog;
    JSONArray jsonArray;
    List<ProductList> list ;
    list_Adapter mAdpter;
    ProgressBar   progressBar;
    EditText report_title;
    Button upload_report;
    ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * The delete flow hands the chosen row's id through this field, because deleteReportDetail
     * takes no argument and reads it when building the request.
     */
    String report_id= "";
    /**
     * Taken from the launching intent and used both as the API query value and as the "email"
     * extra forwarded to MainActivity.
     */
    String emailId="";
    JSONArray jsonArray1 = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar work
        Window window = getWindow();
        // Clearing the no-limits layout flag and asking the window to draw system bar backgrounds
        // lets setStatusBarColor take effect; that call exists only from Lollipop on, hence the
        // version check.
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // finally change the color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }

        // status bar work finish
        setContentView(R.layout.activity_my__diagnostic_reports);
        // Progressbar Work
        progressBar= findViewById(R.id.progressBar_cyclic);
        // Progressbar Work

        // Intent
        emailId= getIntent().getExtras().getString("email");
        // Intent
        // Upload Work
        upload_report = (Button)findViewById(R.id.upload_report);
        // Opening the upload screen also finishes this one, so the list is only rebuilt when this
        // activity is started again.
        upload_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              Intent intent = new Intent(My_Diagnostic_reports.this, ReportUploadActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Upload Work
        // ListView Work
        listView = (ListView)findViewById(R.id.listview_Report);
        // ListView Work
        // ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.diagnostic_tool);
        toolbar.setTitle("My Diagnostic Reports");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black_));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The toolbar's up arrow just finishes the activity, returning to whatever is below it on
        // the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // ToolBar
        // Api Call On Screen Start
        reportPrescriptionDetail();
        // Api Call On Screen Start
        // BottomBar Black
        LinearLayout emp= findViewById(R.id.emp);
        emp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen opens only when an email was supplied; with an empty value
                // the tap does nothing.
                if(!emailId.equals("")){
                    Intent intent= new Intent(My_Diagnostic_reports.this, MyProfileActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });


        // The cloud and home buttons start MainActivity without finishing, so this screen stays on
        // the back stack, while the order and search buttons finish it.
        LinearLayout cloud= findViewById(R.id.cloud);
        cloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigate To Home Tab Clound Data
                Intent intent = new Intent(My_Diagnostic_reports.this, MainActivity.class);
                intent.putExtra("email",emailId);
                // MainActivity receives the tab to show as the string extra "index"; this screen
                // sends "0", "1", "2" or "10" depending on the button.
                intent.putExtra("index","1");
                startActivity(intent);
            }
        });
        LinearLayout homePage= findViewById(R.id.homePage);
        homePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(My_Diagnostic_reports.this, MainActivity.class);
                intent.putExtra("email",emailId);
                intent.putExtra("index","0");
                startActivity(intent);
            }
        });
        LinearLayout myOrderFragment= findViewById(R.id.myOrderFragment);
        myOrderFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(My_Diagnostic_reports.this, MainActivity.class);
                intent.putExtra("email",emailId);
                intent.putExtra("index","2");
                startActivity(intent);
                finish();

            }
        });
        LinearLayout search= findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the search is a fragment of MainActivity: open it there, with no filter set
                Intent intent = new Intent(My_Diagnostic_reports.this, MainActivity.class);
                intent.putExtra("email", emailId);
                intent.putExtra("index", "10");
                startActivity(intent);
                finish();

            }
        });
        // BottomBar Black

    }


    // Report Api Call
    private void reportPrescriptionDetail() {
        // A fresh service proxy is built for each request from the shared Retrofit client.
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<JsonObject> call = apiService.reportPrescriptionDetail(emailId);
        System.out.println("AAAAAA"+call.request().url());
        // Bringing the spinner to the front keeps it drawn above the list while the request is in
        // flight; each callback hides it again.
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // These five lists are filled in step, so index i in each describes the same
                // report; the adapter relies on that alignment.
                ArrayList<String> id = new ArrayList<>();
                ArrayList<String> title = new ArrayList<>();
                ArrayList<String> report_type=new ArrayList<>();
                ArrayList<String> report_date = new ArrayList<>();
                ArrayList<String> image= new ArrayList<>();
                // Retrofit returns a null body for a non-success HTTP status, so the toast is
                // shown and the current adapter is left in place.
                if (response.body() == null) {
                    Toast.makeText(My_Diagnostic_reports.this,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    return;
                }
                // The Gson JsonObject is serialized back to JSON text so that the org.json parser
                // below can read it.
                list = returnParsedJsonObject (response.body().toString());
                for (ProductList objSubCategory : list)
                {
                    id.add(objSubCategory.getItemId());
                    title.add(objSubCategory.getItemName());
                    report_type.add(objSubCategory.getType());
                    report_date.add(objSubCategory.getDate());
                    image.add(objSubCategory.getImage());
                }
                // A new adapter replaces the old one on every load, which is how a reload after a
                // delete drops the removed row.
                mAdpter = new list_Adapter(My_Diagnostic_reports.this,id,title,report_type,report_date,image);
                listView.setAdapter(mAdpter);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network errors and body conversion failures end here; the list keeps whatever it
                // showed before.
                Toast.makeText(My_Diagnostic_reports.this,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
    // Report Api Call
    // Report Api Parsing
    private List<ProductList> returnParsedJsonObject (String result){

        // Expects a shape like {"store":[{"id","title","type","date","image"}, ...]}; optJSONArray
        // yields null when the key is missing or not an array, and the loop condition then runs no
        // iterations, giving an empty list.
        List<ProductList> reportList = new ArrayList<>();
        try {
            JSONObject reader = new JSONObject(result.toString());
            jsonArray = reader.optJSONArray("store");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The null check sits inside the loop condition so that a reply without "store" skips the
        // loop rather than throwing.
        for(int i=0; jsonArray != null && i<jsonArray.length(); i++){
            try {
                JSONObject objJson = jsonArray.getJSONObject(i);

                ProductList ObjItem = new ProductList();
                // getString throws when a key is absent, so one element lacking any of the five
                // keys is dropped by the catch below; for example, three elements with the second
                // missing "date" give a list of two.
                ObjItem.setItemId(objJson.getString("id"));
                ObjItem.setItemName(objJson.getString("title"));
                ObjItem.setType(objJson.getString("type"));
                ObjItem.setDate(objJson.getString("date"));
                ObjItem.setImage(objJson.getString("image"));
                reportList.add(ObjItem);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reportList;
    }
    // Report Api Parsing
    // ListView Adapter
    public class list_Adapter extends BaseAdapter {

        private Activity activity;
        ArrayList<String> id;
        ArrayList<String> title;
        ArrayList<String> report_type;
        ArrayList<String> report_date;
        ArrayList<String> image;
        public list_Adapter(Activity activity, ArrayList<String> id,ArrayList<String> title, ArrayList<String> report_type,
                            ArrayList<String> report_date ,ArrayList<String> image){
            this.activity = activity;
            this.id=id;
            this.title=title;
            this.report_type= report_type;
            this.report_date= report_date;
            this.image= image;
        }
        /**
         * getView assigns only delete_report, report_sno, report_date_ and report_type_; the other
         * holder fields stay null.
         */
        public class ViewHolder {
            public ImageView imgViewFlag;
            public TextView txtViewTitle;
            public TextView order_no;
            public TextView Order_placed_date;
            public TextView txtViewQuantity;
            public TextView clrbtn;
            public TextView order_no_text;
            public TextView prescription_date_text;
            public TextView prescription_type_text;
            public TextView s_no;
            ImageView delete_prescription;
            EditText quntity;
            TextView delete_text;
            public TextView textViewSave;

            public ImageView delete_report;
            public TextView report_sno;
            public TextView report_date_;
            public TextView report_type_;

        }



        @Override
        public int getCount() {
            return id.size();
        }

        @Override
        public String  getItem(int position) {
            // The item for a position is that report's id string.
            return id.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id of 0; callers needing a report's identity use getItem
            // instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater inflater = activity.getLayoutInflater();
            // Rows are inflated only when the list has no recycled view to offer; a recycled view
            // brings its holder back through the tag, so findViewById runs once per row view.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.diagnostic_list, null);
                holder.delete_report=(ImageView)convertView.findViewById(R.id.delete_report);
                holder.report_sno=(TextView)convertView.findViewById(R.id.report_sno);
                holder.report_date_=(TextView)convertView.findViewById(R.id.report_date_);
               holder.report_type_=(TextView)convertView.findViewById(R.id.report_type_);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // The serial shown is one-based: position 0 displays "1".
            int sno_value = position+1;
            holder.report_sno.setText(sno_value +"");
            // Concatenating with "" turns a null date into the text "null" rather than throwing.
            holder.report_date_.setText(report_date.get(position) +"");
            String yourString = report_type.get(position);
            // Math.min guards empty strings: "" gives "" for both parts, while "blood" gives "b"
            // and "lood", which merge to "Blood".
            String firstLetter = yourString.substring(0, Math.min(1, yourString.length()));
            //Get remaining letter using substring
            String remainingLetters = yourString.substring(Math.min(1, yourString.length()));

            //Change the first letter to Upper case and merge with remaining letters
            firstLetter = firstLetter.toUpperCase()+remainingLetters;
            // The view named report_type_ receives the entry from the title list.
            holder.report_type_.setText(title.get(position) +"");
            // Listeners are set again on every bind, so a recycled row's handlers capture its
            // current position rather than the one it was first built for.
            holder.delete_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Touching outside cannot dismiss the dialog, so the user must pick Yes or No.
                    SweetAlertDialog AlertView = new SweetAlertDialog(list_Adapter.this.activity, SweetAlertDialog.SUCCESS_TYPE);
                    AlertView.setTitleText("Do You Want ");
                    AlertView.setContentText("Delete This Report");
                    AlertView.setCanceledOnTouchOutside(false);
                    System.out.println("REPORTID--->  "+ id.get(position));
                    AlertView.setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // report_id must be assigned before deleteReportDetail runs, because
                            // that method reads the field to build its request.
                            report_id= id.get(position);
                            deleteReportDetail();
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    AlertView.setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    AlertView.show();

                }
            }); convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row opens the viewer with the title and image string from the
                    // same position in the parallel lists.
                    Intent intent = new Intent(My_Diagnostic_reports.this, Diagnostic_report_showing.class);
                    intent.putExtra("title", title.get(position));
                    intent.putExtra("images", image.get(position));
                    startActivity(intent);

                }
            });

            return convertView;
        }
    }
    // ListView Adapter

    // Delete Report Api Call
    private void deleteReportDetail() {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        // The id sent is whatever the confirm handler last stored in report_id.
        Call<JsonObject> call = apiService.deleteReportDetail(report_id);
        System.out.println("AAAAAA"+call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                ProductList delete;
                // A reply like {"medivik":[{"error":"0","msg":"Deleted"}]} yields an item whose
                // error is "0", which takes the success branch and shows its msg; a null item or
                // any other error value takes the failure branch.
                delete= returnParsedJsonObjectDelete (response.body().toString());
                if(delete != null && "0".equalsIgnoreCase(delete.getError())){

                    SweetAlertDialog alertDialog_Succes = new SweetAlertDialog(My_Diagnostic_reports.this, SweetAlertDialog.SUCCESS_TYPE);
                    alertDialog_Succes.setTitleText("Congratulations");
                    alertDialog_Succes.setContentText(delete.getMsg());
                    alertDialog_Succes.setCanceledOnTouchOutside(false);
                    alertDialog_Succes.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // The list is fetched again only when the user presses Okay, so the
                            // deleted row stays visible until then.
                            reportPrescriptionDetail();

                        }
                    });
                    alertDialog_Succes.show();

                }

                else {
                    SweetAlertDialog  alertDialogUser = new SweetAlertDialog(My_Diagnostic_reports.this, SweetAlertDialog.WARNING_TYPE);
                    alertDialogUser.setTitleText("Failed");
                    // The failure dialog shows an empty message; the server's msg is not displayed
                    // in this branch.
                    alertDialogUser.setContentText("");
                    alertDialogUser.setCanceledOnTouchOutside(false);
                    alertDialogUser.setConfirmButton("Okay", new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();

                        }
                    });
                    alertDialogUser.show();

                }
                // The spinner is hidden after either dialog is shown, while the dialog stays on
                // screen.
                progressBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(My_Diagnostic_reports.this,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
    // Delete Report Api Parsing
    private ProductList returnParsedJsonObjectDelete(String result) {

        List<ProductList> items = new ArrayList<>();
        org.json.JSONArray jArray = null;
        try {
            JSONObject reader = new JSONObject(result.toString());
            // jArray stays null when the reply lacks "medivik" or the text fails to parse, which
            // the early return below turns into a null result.
            jArray = reader.optJSONArray("medivik");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }


        ProductList ObjItem = null;

        try {
            // Only the first element of the "medivik" array is read. ObjItem stays null when the
            // array is missing or empty; an element lacking "error" or "msg" leaves that field unset.
            if (jArray == null) return ObjItem;
            JSONObject objJson = jArray.getJSONObject(0);
            ObjItem = new ProductList();
            // When "error" is missing, ObjItem has already been created, so a non-null item comes
            // back; the caller's "0".equalsIgnoreCase test is false for a null error and treats it
            // as a failure.
            ObjItem.setError(objJson.getString("error"));
            ObjItem.setMsg(objJson.getString("msg"));


            items.add(ObjItem);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ObjItem;
    }
    // Delete Report Api Call
    // Report Store Api
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {
        /**
         * Adds "?" unless the URL already ends with one, then appends the form-encoded email; an
         * email of "x y" becomes "email=x+y".
         */
        protected String addLocationToUrl(String url){
            if(!url.endsWith("?"))
                url += "?";
            List<NameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("email", emailId));
            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String...  params) {
            // The base address comes from the string resource R.string.url with the endpoint name
            // appended.
            String addURL= addLocationToUrl(getString(R.string.url)+ "report_prescription");
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httppost = new HttpPost(addURL);
            // If the request throws, this empty string reaches onPostExecute, where the JSONObject
            // constructor in the parser fails and the exception is caught there.
            String str = "";
            Log.d("Store_Api", addURL);
            try {
                HttpResponse response = httpClient.execute(httppost);
                InputStream inputStream =response.getEntity().getContent();
                str=inputStreamToString(inputStream).toString();
                System.out.println("Returned Json object hello "+str.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return  str;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(My_Diagnostic_reports.this);
            progressDialog.setTitle("Loading...");
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            // The progress bar, not the dialog built above, is what the user sees during the load;
            // onPostExecute hides it again.
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            ArrayList<String> id = new ArrayList<>();
            ArrayList<String> title = new ArrayList<>();
            ArrayList<String> report_type=new ArrayList<>();
            ArrayList<String> report_date = new ArrayList<>();
            ArrayList<String> image= new ArrayList<>();
            // Uses the same parser and parallel-list build as the Retrofit onResponse path, so
            // both fetches render identically.
            list = returnParsedJsonObject (result);
            for (ProductList objSubCategory : list)
            {
                id.add(objSubCategory.getItemId());
                title.add(objSubCategory.getItemName());
                report_type.add(objSubCategory.getType());
                report_date.add(objSubCategory.getDate());
                image.add(objSubCategory.getImage());
            }
            mAdpter = new list_Adapter(My_Diagnostic_reports.this,id,title,report_type,report_date,image);
            listView.setAdapter(mAdpter);
            progressBar.setVisibility(View.INVISIBLE);
        }
        /**
         * readLine strips line breaks, so the lines are joined with no separators, which leaves
         * JSON text intact; a read error returns whatever was gathered before it.
         */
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

}
