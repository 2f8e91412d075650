/*
 * Shows the OTP sign-in screen and, when its submit button is pressed, opens the Loginwithotp
 * activity without passing any data.
 */
package com.welravio.LoginModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.welravio.R;

public class LoginOtpActivity extends AppCompatActivity {
    Button otp_submit_button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_otp);
        otp_submit_button = (Button)findViewById(R.id.otp_submit_button);
        otp_submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the code is entered and checked by the server on the OTP sign-in screen
                Intent i=new Intent(LoginOtpActivity.this, Loginwithotp.class);
                // This activity is not finished, so Back from the next screen returns here.
                startActivity(i);
            }
        });
    }
}
