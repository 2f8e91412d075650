/*
 * Loads the signed-in user's profile when the screen opens and lets the name and mobile number be
 * edited and saved. The e-mail comes from the application object, or from the stored session when
 * that is empty, and it keys both requests. getProfile and updateProfile each toggle the shared
 * progress display. When a reply carries a profile, they pass it to showProfile, which fills the
 * fields and copies the name and mobile back into GlobalVariables. Other buttons open the
 * change-password fragment inside this screen or open the address list.
 */
package com.welravio.HomeModule.UserModule;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.welravio.Common.GlobalVariables;
import com.welravio.Common.Progress;
import com.welravio.HomeModule.CartModule.MyAddresss;
import com.welravio.LoginModule.ChnagePasswordFragment;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.UserSessionManager;
import com.welravio.model.Profile.ProfileModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's profile (my_profile); name and mobile are saved with updateProfile.
 * Also the way to change the password and to manage the saved addresses.
 */
public class MyProfileActivity extends AppCompatActivity {

    TextView emailView, walletView;
    EditText nameText, mobileText;
    ProgressBar progressBar;
    /**
     * Resolved once in onCreate and used as the key for both the load and the save.
     */
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        setTitle("My Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.progressBar_cyclic);
        emailView = findViewById(R.id.profile_email);
        walletView = findViewById(R.id.profile_wallet);
        nameText = findViewById(R.id.profile_name);
        mobileText = findViewById(R.id.profile_mobile);

        email = ((GlobalVariables) getApplication()).getEmailid();
        // A null or empty global value falls back to the session's "email" entry.
        if (email == null || email.equals("")) {
            email = new UserSessionManager(getApplicationContext()).getUserDetails().get("email");
        }
        emailView.setText(email);

        findViewById(R.id.btn_update_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfile();
            }
        });
        findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment replaces whatever is in profile_frame and is added to the back
                // stack, so Back removes it and returns to the profile.
                getSupportFragmentManager().beginTransaction().replace(R.id.profile_frame, new ChnagePasswordFragment())
                        .addToBackStack(null).commit();
            }
        });
        findViewById(R.id.btn_manage_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyProfileActivity.this, MyAddresss.class);
                // MODE is 1 here, while the prescription flow opens the same screen with 0.
                intent.putExtra("MODE", 1);
                startActivity(intent);
            }
        });
        getProfile();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up just finishes this screen, returning to whichever screen opened the profile.
        finish();
        return true;
    }

    private void showProfile(ProfileModel.UserProfileList profile) {
        nameText.setText(profile.getName());
        mobileText.setText(profile.getMobile());
        // For example, medicash 50, refer cash 20 and code AB12 give "Medicash: ₹50   Refer Cash:
        // ₹20" with "Refer Code: AB12" on a second line.
        walletView.setText("Medicash: ₹" + profile.getMedicash() + "   Refer Cash: ₹" + profile.getRefercash()
                + "\nRefer Code: " + profile.getRefercode());
        GlobalVariables globalVariables = (GlobalVariables) getApplication();
        // Copied to the application object so that it holds the latest name and mobile.
        globalVariables.setName(profile.getName());
        globalVariables.setMobileNo(profile.getMobile());
    }

    private void getProfile() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ProfileModel> call = apiService.getUserProfile(email);
        showProgress(true);
        call.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(@NonNull Call<ProfileModel> call, @NonNull Response<ProfileModel> response) {
                showProgress(false);
                // An empty profile list leaves the fields as laid out and shows no message.
                if (response.body().getUserProfileList().size() > 0) {
                    showProfile(response.body().getUserProfileList().get(0));
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                showProgress(false);
                Toast.makeText(MyProfileActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateProfile() {
        String name = nameText.getText().toString().trim();
        String mobile = mobileText.getText().toString().trim();
        boolean valid = true;
        // Both checks run before returning, so both fields can show an error at the same time.
        if (name.isEmpty()) {
            nameText.setError(Html.fromHtml("<font color='#000' >Please Enter Your Name</font>"));
            valid = false;
        }
        // The rule is length alone: the mobile number must be exactly 10 characters after
        // trimming.
        if (mobile.length() != 10) {
            mobileText.setError(Html.fromHtml("<font color='#000' >Please Enter Valid 10 Digit Mobile Number</font>"));
            valid = false;
        }
        if (!valid) {
            return;
        }
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ProfileModel> call = apiService.updateUserProfile(email, name, mobile);
        showProgress(true);
        call.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(@NonNull Call<ProfileModel> call, @NonNull Response<ProfileModel> response) {
                showProgress(false);
                // The message from the update list is shown first. If the profile list in the same
                // reply is non-empty, it then refreshes the fields and the globals.
                Toast.makeText(MyProfileActivity.this, response.body().getUserUpdateProfileList().get(0).getMsg(), Toast.LENGTH_SHORT).show();
                if (response.body().getUserProfileList().size() > 0) {
                    showProfile(response.body().getUserProfileList().get(0));
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                showProgress(false);
                Toast.makeText(MyProfileActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showProgress(boolean show) {
        // One shared helper both shows and hides the progress display.
        Progress.show(this, progressBar, show);
    }
}
