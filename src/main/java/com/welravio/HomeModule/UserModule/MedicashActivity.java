/*
 * Shows the signed-in user's medicash history and current balance on one screen. onCreate styles
 * the status bar, binds the views, puts a header row in the list and calls getMedicashHistory.
 * That method requests the history for the email held by the GlobalVariables application object,
 * shows the spinner and blocks touches while the request runs. On success, returnParsedJsonObject
 * turns the body's history array into models appended after the header, and the balance is shown.
 * Every response and failure path hides the spinner and restores touch.
 */
package com.welravio.HomeModule.UserModule;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welravio.Adapter.MedicashAdapter;
import com.welravio.Common.GlobalVariables;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.model.MedicashModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedicashActivity extends AppCompatActivity {

    /**
     * Row 0 is always the header added in onCreate, and parsed entries follow it; the adapter is
     * given this same list.
     */
    List<MedicashModel> medicashHistory = new ArrayList<>();
    MedicashAdapter medicashAdapter;
    RecyclerView medicash_recycleview;
    ProgressBar progressBar;
    TextView user_current_medicash;
    /**
     * Set by returnParsedJsonObject and read there to decide between the "No Record" toast and
     * building rows.
     */
    JSONArray jsonArray=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window=getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from Lollipop, and it needs the
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag set just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(MedicashActivity.this, R.color.white));
        }
        setContentView(R.layout.activity_medicash);

        // Views are looked up after setContentView; before it, findViewById finds nothing.
        progressBar = (ProgressBar) findViewById(R.id.progressBar_cyclic);
        medicash_recycleview =findViewById(R.id.medicash_recycleview);
        user_current_medicash=findViewById(R.id.user_current_medicash);
        // Header row shown above the history entries
        medicashHistory.add(new MedicashModel("Order No","Amount","Medicash","Reason","m","Date","Time"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        medicash_recycleview.setLayoutManager(layoutManager);
        getMedicashHistory();
    }

    private void getMedicashHistory() {
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // The cast assumes the manifest's application class is GlobalVariables; the stored email
        // id is the only request parameter.
        Call<JsonObject> call = service.getMedicashHistory(((GlobalVariables)getApplication()).getEmailid());
        System.out.println("AAAAAA"+call.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // Block touches while the request is running
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Retrofit on Android delivers these callbacks on the main thread, so they can update
        // views directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Retrofit leaves the body null for non-2xx responses, so the list keeps only its
                // header row.
                if (response.body() == null) {
                    Toast.makeText(MedicashActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                // Parsed rows are appended, so the header stays at index 0; an empty parse result
                // leaves only the header.
                medicashHistory.addAll(returnParsedJsonObject(response.body().toString()));
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                medicashAdapter = new MedicashAdapter(medicashHistory, MedicashActivity.this);
                medicash_recycleview.setItemAnimator(new DefaultItemAnimator());
                medicash_recycleview.setAdapter(medicashAdapter);
                medicashAdapter.notifyDataSetChanged();
                // The balance is read as a string from the "userMedicash" member and prefixed with
                // the rupee sign.
                user_current_medicash.setText(" ₹" +response.body().get("userMedicash").getAsString());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(MedicashActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    /**
     * Reparses the Gson body text with org.json and returns a fresh list; the local variable hides
     * the field of the same name.
     */
    private List<MedicashModel> returnParsedJsonObject(String result){
        List<MedicashModel> medicashHistory = new ArrayList<>();
        JSONObject resultObject = null;

        try {
            resultObject = new JSONObject(result);
            // optJSONArray gives null when the key is missing or not an array, which leads to the
            // "No Record" toast and an empty result.
            jsonArray = resultObject.optJSONArray("medicashHistory");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonArray == null) {
            Toast.makeText(MedicashActivity.this, "No Record", Toast.LENGTH_SHORT).show();

        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry has its own try, so an entry missing any key is skipped and the rest
                // are kept; with three entries where the second lacks "date", two models are
                // returned.
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MedicashModel medicash = new MedicashModel();
                    medicash.setOrder_no(jsonObject.getString("order_no"));
                    medicash.setAmount(jsonObject.getString("amount"));
                    // The server's "current_medicash" value fills the Medicash column.
                    medicash.setMedicash(jsonObject.getString("current_medicash"));
                    medicash.setReason(jsonObject.getString("reason"));
                    medicash.setStatus(jsonObject.getString("status"));
                    medicash.setDate(jsonObject.getString("date"));
                    medicash.setTime(jsonObject.getString("time"));
                    medicashHistory.add(medicash);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return medicashHistory;
    }


}
