/*
 * Loads the signed-in user's referral cash history from the server and shows it as a list under a
 * fixed header row, along with the user's current referral cash total. onCreate prepares the list
 * and calls getRefercashHistory, which sends the request keyed by email and blocks touches while
 * it runs. The callback parses the body with returnParsedJsonObject, appends the rows and only
 * then attaches the adapter. Parsing keeps the array it finds in a field rather than a local.
 */
package com.welravio.HomeModule.UserModule;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welravio.Adapter.RefercashAdapter;
import com.welravio.Common.GlobalVariables;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.model.RefercashModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferCashActivity extends AppCompatActivity {
    RecyclerView refer_cash_recycleview;
    List<RefercashModel> refercashModel = new ArrayList<>();
    RefercashAdapter refercashAdapter;
    /**
     * Holds the array found by the last parse; it starts null, and a parse that fails before
     * assignment leaves the earlier value in place.
     */
    JSONArray jsonArray = null;
    ProgressBar progressBar;
    TextView user_refer_cash;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refercash);


        progressBar = findViewById(R.id.progressBar_cyclic);
        refer_cash_recycleview = findViewById(R.id.refer_cash_recycleview);
        user_refer_cash = findViewById(R.id.user_refer_cash);

        // Index 0 is a header row built from the column labels, so the list always shows it above
        // any parsed rows, even when the history is empty.
        refercashModel.add(new RefercashModel("User","Amount","Refercash","Date","Time"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        refer_cash_recycleview.setLayoutManager(layoutManager);

        getRefercashHistory();

    }
    private void getRefercashHistory() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call refercashHistory = apiService.getRefercashHistory(((GlobalVariables) getApplication()).getEmailid());// emailid to pass

        System.out.println("AAAAAA"+refercashHistory.request().url());
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // Touches on the window are ignored while the request runs; the empty-body, success and
        // failure paths each clear this flag and hide the spinner, so all three restore input.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        refercashHistory.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body() == null) {
                    Toast.makeText(ReferCashActivity.this,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    return;
                }
                System.out.println("AAAAAAAAAAAAAAA"+ response.body().toString());
                // Parsed rows are appended after the header row, so the list reads header first,
                // then history in the order the server sent it.
                refercashModel.addAll(returnParsedJsonObject(response.body().toString()));
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // The adapter is created only here, after data arrives, so the list shows nothing
                // until a response with a body comes back.
                refercashAdapter = new RefercashAdapter(refercashModel, ReferCashActivity.this);
                refer_cash_recycleview.setItemAnimator(new DefaultItemAnimator());
                refer_cash_recycleview.setAdapter(refercashAdapter);
                refercashAdapter.notifyDataSetChanged();
                // The total comes from the top-level userReferCash field and is shown after a
                // rupee sign, e.g. "50" becomes " ₹50".
                user_refer_cash.setText(" \u20b9"+response.body().get("userReferCash").getAsString());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(ReferCashActivity.this,"Something Went Wrong Please Try Again later!",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }
    /**
     * Turns the response text into model rows: parse the object, take the refercashHistory array,
     * and copy the five string fields of each element. A missing or non-array key makes
     * optJSONArray return null, which shows a No Record toast and yields an empty list.
     */
    private List<RefercashModel> returnParsedJsonObject(String result){

        List<RefercashModel> model = new ArrayList<>();

        JSONObject resultObject = null;
        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("refercashHistory");


        } catch (JSONException e) {
            e.printStackTrace();

        }

        if(jsonArray == null){
            Toast.makeText(this,"No Record",Toast.LENGTH_SHORT).show();
        }
        else {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = null;
                // An element that is not an object or lacks any of the five fields throws here and
                // is skipped, so one bad row does not drop the others.
                try {
                    object = jsonArray.getJSONObject(i);
                    RefercashModel modelObj = new RefercashModel();
                    modelObj.setUser(object.getString("user"));
                    modelObj.setAmount(object.getString("amount"));
                    modelObj.setRefercash(object.getString("refercash"));
                    modelObj.setDate(object.getString("date"));
                    modelObj.setTime(object.getString("time"));
                    model.add(modelObj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return  model;

    }
}
