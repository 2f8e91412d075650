/*
 * Shows the user's referral cash and referral code, both read from the application object when the
 * screen is created, and offers three actions: open the referral cash history screen, share a
 * banner image with a text message through a chooser, or close the screen.
 */
package com.welravio.HomeModule.UserModule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.welravio.Common.GlobalVariables;
import com.welravio.R;

public class ReferBannerActivity extends AppCompatActivity {
    TextView user_refer_cash,user_refer_code,showRefercash;
    Button refer_share;
    ImageView goBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the no-limits flag and asking the window to draw system bar backgrounds lets
        // the status bar colour set below take effect; setStatusBarColor exists only from API 21,
        // hence the version check.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.white));
        }
        setContentView(R.layout.activity_refer_banner);
        user_refer_cash=findViewById(R.id.user_refer_cash);
        user_refer_code=findViewById(R.id.user_refer_code);
        showRefercash=findViewById(R.id.showRefercash);
        goBack=findViewById(R.id.goBack);
        // Both values come from the shared application object and are not refreshed later; the
        // cash gets a rupee sign prefix, e.g. a value of 50 shows as "Refer Cash :- ₹50".
        showRefercash.setText("Refer Cash :- \u20b9" +((GlobalVariables) getApplication()).getReferCash());
        user_refer_code.setText(((GlobalVariables) getApplication()).getReferCode());


        user_refer_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReferBannerActivity.this, ReferCashActivity.class);
                startActivity(intent);
            }
        });
        refer_share= findViewById(R.id.refer_share);
        refer_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String sappUrl = "https://play.google.com/store/apps/details?id=com.welravio&hl=en_GB\n";
                String sweburl = "https://www.shop.example\n";

                // The bundled banner drawable is decoded and written into the shared image store,
                // which returns a content URI string for the stored image; each tap inserts
                // another copy.
                Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.refer_bannerpost);
                Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(ReferBannerActivity.this.getContentResolver(), icon, "Title", null));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The wildcard image type combined with both EXTRA_TEXT and EXTRA_STREAM lets
                // receiving apps take the banner and the two-link message together.
                shareIntent.setType("image/*");

                // From here sappUrl holds the whole message with both links.
                sappUrl="Download App From Link\n"+sappUrl+"Visit Website\n"+sweburl;
                shareIntent.putExtra(Intent.EXTRA_TEXT, sappUrl);
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                startActivity(Intent.createChooser(shareIntent, "Share via"));

            }
        });

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
