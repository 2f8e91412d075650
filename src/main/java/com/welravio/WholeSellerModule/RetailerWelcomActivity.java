package com.welravio.WholeSellerModule;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.WelcomeModule.SearchByCompanyFragment;
import com.welravio.HomeModule.WelcomeModule.SearchByProductFragment;
import com.welravio.R;
import com.welravio.UserSessionManager;

/**
 * The retailer's home: three buttons swap the frame between search by company, search by product
 * and the retailer cart. Extras: "registartion" (the registration id) and "index" ("1" opens the cart).
 */
public class RetailerWelcomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_welcom);
        // Started from its own launcher entry, so the signed-in e-mail and registration id come from what sign-in saved
        ((GlobalVariables) getApplication()).setEmailid(new UserSessionManager(this).getUserDetails().get(UserSessionManager.KEY_EMAIL));
        ((GlobalVariables) getApplication()).setRegistrationId(getIntent().hasExtra("registartion") ? getIntent().getStringExtra("registartion")
                : getSharedPreferences("medivik", MODE_PRIVATE).getString("registration_id", null));

        findViewById(R.id.retailer_by_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new SearchByCompanyFragment());
            }
        });
        findViewById(R.id.retailer_by_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new SearchByProductFragment());
            }
        });
        findViewById(R.id.retailer_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new RetailerCartFragmentFragment());
            }
        });

        if ("1".equals(getIntent().getStringExtra("index"))) {
            showFragment(new RetailerCartFragmentFragment());
        } else {
            showFragment(new SearchByCompanyFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.retailer_frame, fragment).commit();
    }
}
