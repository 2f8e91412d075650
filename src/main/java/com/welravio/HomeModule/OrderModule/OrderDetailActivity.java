/*
 * Shows the confirmation for a just-placed order from the launching intent's extras and lets the
 * user return to the main screen. The payment label comes from the payment type stored in the
 * application object, not from an extra. Both buttons go through openMain, which starts
 * MainActivity with the user's email and an index and closes this screen.
 */
package com.welravio.HomeModule.OrderModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welravio.Common.GlobalVariables;
import com.welravio.MainActivity;
import com.welravio.R;

/**
 * The order-placed confirmation shown after checkout (cash) or a wallet payment, from the extras
 * MyAddresss and MobiKwik_Payment put.
 */
public class OrderDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setTitle("Order Placed");

        Intent intent = getIntent();
        // "mobi" marks a wallet payment; any other value, including null, is labelled Cash On
        // Delivery, since calling equals on the literal accepts a null argument.
        String pType = ((GlobalVariables) getApplication()).getpType();
        ((TextView) findViewById(R.id.order_no)).setText("Order No : " + intent.getStringExtra("orderno"));
        ((TextView) findViewById(R.id.order_amount)).setText("Amount : ₹" + intent.getStringExtra("Amount"));
        ((TextView) findViewById(R.id.payment_type)).setText("Payment : " + ("mobi".equals(pType) ? "MobiKwik Wallet" : "Cash On Delivery"));
        ((TextView) findViewById(R.id.order_user)).setText(intent.getStringExtra("user"));
        ((TextView) findViewById(R.id.order_address)).setText(intent.getStringExtra("address") + ", " + intent.getStringExtra("city") + ", "
                + intent.getStringExtra("state") + ", " + intent.getStringExtra("country") + " - " + intent.getStringExtra("pincode"));
        ((TextView) findViewById(R.id.order_mobile)).setText("Mobile : " + intent.getStringExtra("mobile"));

        Button continueShopping = findViewById(R.id.continue_shopping);
        continueShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue Shopping passes index "0", while My Orders below passes "2".
                openMain("0");
            }
        });
        Button myOrders = findViewById(R.id.my_orders);
        myOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMain("2");
            }
        });
    }

    /**
     * Both extras are strings that MainActivity receives. finish removes this confirmation, so
     * Back from the main screen does not land on it again.
     */
    private void openMain(String index) {
        Intent intent = new Intent(OrderDetailActivity.this, MainActivity.class);
        intent.putExtra("email", ((GlobalVariables) getApplication()).getEmailid());
        intent.putExtra("index", index);
        startActivity(intent);
        finish();
    }
}
