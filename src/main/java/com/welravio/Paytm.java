/*
 * Shows the activity_paytm layout and holds no other logic.
 */
package com.welravio;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Paytm extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);
    }
}
