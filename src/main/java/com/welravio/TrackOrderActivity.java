/*
 * Shows the scan history of one shipment. onCreate normalises the courier name and picks a route:
 * two couriers are queried directly, two first need a bearer token fetched by getToken, and any
 * other name falls back to getUserOrderTrackingDetail. Every route ends in showTracking, which
 * passes the JSON reply and a courier key to parseTracking. That key selects where the scan array
 * lives and which four fields become each TrackingModel row, and the rows then fill the
 * RecyclerView. trackingId and apiService are fields so that the asynchronous token callback can
 * issue the second call.
 */
package com.welravio;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welravio.Adapter.TrackingAdapter;
import com.welravio.Common.Progress;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.model.TrackingModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Courier tracking of an order (extras tracking_id, tracking_company). The courier's endpoint is chosen
 * by the company name: Delhivery, Pickrr, Nimbus, ShipRocket, or the shop's own track.php for the rest.
 */
public class TrackOrderActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView noTracking;
    /**
     * Read once from the extra, and reused by the token callback for the tracking call.
     */
    String trackingId;
    ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order);
        setTitle("Track Order");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.progressBar_cyclic);
        noTracking = findViewById(R.id.no_tracking);
        recyclerView = findViewById(R.id.tracking_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        trackingId = getIntent().getStringExtra("tracking_id");
        String company = getIntent().getStringExtra("tracking_company");
        // A missing company becomes "", so the lowercase step below cannot fail and the fallback
        // route is chosen.
        if (company == null) {
            company = "";
        }
        ((TextView) findViewById(R.id.tracking_id_text)).setText("Tracking Id : " + trackingId + "\nCourier : " + company);

        apiService = ApiClient.getClient().create(ApiInterface.class);
        // Lowercasing and removing spaces turns "Ship Rocket Ltd" into "shiprocketltd", which
        // contains "shiprocket". The branches are tested in order and the first match wins.
        String courier = company.toLowerCase().replace(" ", "");
        if (courier.contains("delhivery")) {
            // The key passed here must equal the string parseTracking tests, or its default layout
            // is used.
            showTracking(apiService.getDelhiveryOrderTrackingDetail(trackingId, "1", "YOUR_DELHIVERY_TOKEN"), "delhivery");
        } else if (courier.contains("pickrr")) {
            showTracking(apiService.getPickrrOrderTrackingDetail(trackingId, "YOUR_PICKRR_TOKEN"), "pickrr");
        } else if (courier.contains("nimbus")) {
            // This courier needs a login call first, and getToken makes the tracking call once the
            // token arrives.
            getToken(apiService.getNimbusToken(login("YOUR_NIMBUS_EMAIL", "YOUR_NIMBUS_PASSWORD")), "nimbus");
        } else if (courier.contains("shiprocket")) {
            getToken(apiService.getShipRocketToken(login("YOUR_SHIPROCKET_EMAIL", "YOUR_SHIPROCKET_PASSWORD")), "shiprocket");
        } else {
            // The empty key sends parseTracking to its default "scans" layout.
            showTracking(apiService.getUserOrderTrackingDetail("YOUR_CLIENT", "YOUR_TRACK_TOKEN", trackingId), "");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private RequestBody login(String email, String password) {
        // Builds the login body {"email":…,"password":…} as text with content type
        // application/json.
        return RequestBody.create(MediaType.parse("application/json"), "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
    }

    private void showProgress(boolean show) {
        Progress.show(this, progressBar, show);
    }

    /** Nimbus answers {"status":true,"data":"<token>"}, ShipRocket {"token":...}; then the tracking call. */
    private void getToken(Call<JsonObject> call, final String courier) {
        showProgress(true);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                showProgress(false);
                try {
                    // The Gson body is turned into text and parsed again with org.json.
                    JSONObject result = new JSONObject(response.body().toString());
                    if (courier.equals("nimbus")) {
                        // For the "nimbus" key the token is under "data"; for the other key it is
                        // under "token". Either way it is sent with the "Bearer " prefix.
                        showTracking(apiService.getNimbusOrderTrackingDetail(trackingId, "Bearer " + result.getString("data")), courier);
                    } else {
                        showTracking(apiService.getShipRocketOrderTrackingDetail(trackingId, "Bearer " + result.getString("token")), courier);
                    }
                } catch (JSONException e) {
                    // A reply without the token key shows the no-tracking message instead of a
                    // toast, and no tracking call is made.
                    noTracking.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showProgress(false);
                Toast.makeText(TrackOrderActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showTracking(Call<JsonObject> call, final String courier) {
        showProgress(true);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                showProgress(false);
                // The list starts empty, so a parse failure leaves it empty and the no-tracking
                // view appears.
                List<TrackingModel> trackingList = new ArrayList<>();
                try {
                    // parseTracking throws before returning, so one bad scan discards every row
                    // rather than leaving a partial list.
                    trackingList = parseTracking(new JSONObject(response.body().toString()), courier);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even when the list is empty, which clears any earlier rows.
                noTracking.setVisibility(trackingList.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setAdapter(new TrackingAdapter(trackingList, TrackOrderActivity.this));
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showProgress(false);
                Toast.makeText(TrackOrderActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Each courier's scans as rows of (flow, time, status, remarks). */
    private List<TrackingModel> parseTracking(JSONObject result, String courier) throws JSONException {
        // getString and getJSONArray throw on any missing key, so every field named below must be
        // present in every scan.
        List<TrackingModel> list = new ArrayList<>();
        if (courier.equals("delhivery")) {
            // Only the first shipment in ShipmentData is read, and each scan's fields sit one
            // level deeper, under ScanDetail.
            JSONArray scans = result.getJSONArray("ShipmentData").getJSONObject(0).getJSONObject("Shipment").getJSONArray("Scans");
            for (int i = 0; i < scans.length(); i++) {
                JSONObject scan = scans.getJSONObject(i).getJSONObject("ScanDetail");
                list.add(new TrackingModel(scan.getString("ScanType"), scan.getString("ScanDateTime"), scan.getString("Scan"), scan.getString("Instructions")));
            }
        } else if (courier.equals("pickrr")) {
            JSONArray scans = result.getJSONArray("track_arr");
            for (int i = 0; i < scans.length(); i++) {
                JSONObject scan = scans.getJSONObject(i);
                list.add(new TrackingModel(scan.getString("status_flow"), scan.getString("status_time"), scan.getString("status_name"), scan.getString("status_body")));
            }
        } else if (courier.equals("nimbus")) {
            JSONArray scans = result.getJSONObject("data").getJSONArray("history");
            for (int i = 0; i < scans.length(); i++) {
                JSONObject scan = scans.getJSONObject(i);
                list.add(new TrackingModel(scan.getString("status_code"), scan.getString("event_time"), scan.getString("status"), scan.getString("message")));
            }
        } else if (courier.equals("shiprocket")) {
            JSONArray scans = result.getJSONObject("tracking_data").getJSONArray("shipment_track_activities");
            for (int i = 0; i < scans.length(); i++) {
                JSONObject scan = scans.getJSONObject(i);
                // In this layout the location takes the remarks slot of the row.
                list.add(new TrackingModel(scan.getString("status"), scan.getString("date"), scan.getString("activity"), scan.getString("location")));
            }
        } else {
            // The default layout, used for the shop's own endpoint and any unmatched courier name.
            JSONArray scans = result.getJSONArray("scans");
            for (int i = 0; i < scans.length(); i++) {
                JSONObject scan = scans.getJSONObject(i);
                list.add(new TrackingModel(scan.getString("flow"), scan.getString("timestamp"), scan.getString("status"), scan.getString("remarks")));
            }
        }
        return list;
    }
}
