package com.hselthFirst;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.CartModule.MyAddresss;
import com.welravio.R;

/**
 * Step after a prescription-only upload: shows the prescription's reference number and goes on to
 * the address selection, which places the order with the number and kind held in GlobalVariables.
 */
public class OfferActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        setTitle("Prescription Order");

        TextView offerText = (TextView) findViewById(R.id.offer_text);
        offerText.setText("Prescription Reference No. " + ((GlobalVariables) getApplication()).getRandomno()
                + "\nChoose the delivery address to place your order.");

        Button continueBtn = (Button) findViewById(R.id.offer_continue);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OfferActivity.this, MyAddresss.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("MODE", 0);
                startActivity(intent);
                finish();
            }
        });
    }
}
