/*
 * Runs the app's main screen: a navigation drawer, a toolbar and a frame into which fragments are
 * swapped. onCreate wires push messaging, Google sign-in, the in-app update manager and a local
 * broadcast receiver for push dialogs. It then loads the drawer items from the server through
 * Retrofit and picks the first fragment from the index value, which comes from intent extras or a
 * deep-link path. The Email field gates most drawer actions and is sent with the cart and profile
 * requests; an empty string means nobody is signed in. onResume registers the push receiver and
 * onPause unregisters it. Several AsyncTask classes make the same kinds of requests through a raw
 * HTTP client and reuse the same JSON parsing helpers.
 */
package com.welravio;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.welravio.BlogModule.BlogActivity;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.AboutUsModule.AboutUsActivity;
import com.welravio.HomeModule.CartModule.ShowCartFragment;
import com.welravio.HomeModule.OfferModule.OfferFragment;
import com.welravio.HomeModule.OrderModule.MyOderFragment;
import com.welravio.HomeModule.PrescriptionModule.My_Diagnostic_reports;
import com.welravio.HomeModule.PrescriptionModule.UploadPrescriptionFragment;
import com.welravio.HomeModule.ProductModule.ContentFragment;
import com.welravio.HomeModule.ProductModule.ProductActivity;
import com.welravio.HomeModule.UserModule.MedicashActivity;
import com.welravio.HomeModule.UserModule.MyProfileActivity;
import com.welravio.HomeModule.UserModule.ReferBannerActivity;
import com.welravio.HomeModule.WelcomeModule.SearchFragment;
import com.welravio.HomeModule.WelcomeModule.WelocmeFragment;
import com.welravio.LoginModule.Loginwithotp;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.model.Data_Class;
import com.welravio.model.ItemObject;
import com.welravio.model.ProductList;
import com.welravio.model.Profile.ProfileModel;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.BasicHttpParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code passed to startUpdateFlowForResult; onActivityResult compares against it so the
     * update flow's result is told apart from any other activity result.
     */
    private static final int FLEXIBLE_APP_UPDATE_REQ_CODE = 123;
    /**
     * Created once in onCreate from the application context; checkUpdate,
     * popupSnackBarForCompleteUpdate and removeInstallStateUpdateListener all work through this
     * single instance, and the two latter guard against it being null.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Reacts to install-state changes by showing the restart snackbar after a download and
     * unregistering itself once the install has finished.
     */
    private InstallStateUpdatedListener installStateUpdatedListener;


    @Override
    protected void onPause() {
        // The push receiver is registered in onResume and unregistered here, so push dialogs can
        // only appear while this activity is in the foreground, and each registration is matched
        // by exactly one removal.
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushMessageBroadCastReceiver);
    }

    /**
     * Ties the toolbar's navigation icon to the drawer; created in onCreate only after
     * drawerLayout and toolbar have been looked up.
     */
    ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Label of the last drawer item, set to "Login" or "Logout" when the drawer is filled; case -4
     * compares it without regard to case to choose between opening login and asking to log out.
     */
    String text = "";
    /**
     * Holds the "category" array of the most recent category-check response;
     * returnParsedJsonObjectCategoryCheck both fills it and iterates it.
     */
    JSONArray jsonArray1 = null;
    /**
     * Signed-in user's email, taken from the launching intent or from shared preferences; the
     * empty string is the not-logged-in state tested by the drawer cases, the cart click and
     * onResume.
     */
    String Email = "";
    /**
     * Set, together with categoryName, by the drawer's default branch when a tapped title matches
     * a parsed category; AsynDataClass2 sends categoryId to the server and passes both values to
     * the next fragment.
     */
    String categoryId = "";
    String categoryName = "";
    /**
     * Badge text inside the cart action view; it is assigned in onCreateOptionsMenu, so
     * Cart_Count_Badge expects the options menu to have been inflated before its response arrives.
     */
    TextView txtViewCount;
    /**
     * Count string from the first element of the cart-count response; the value "0" hides the
     * badge, and any other value is shown as the badge text.
     */
    String cart_Badge_value;
    int count;
    /**
     * Read only in AsynDataClass2.onPreExecute together with stime: their difference is divided by
     * 1000 in integer arithmetic and must exceed 5, so a difference of 6500 gives 6 and shows the
     * toast, while 5999 gives 5 and does not.
     */
    long etime;
    long stime;
    private ListView songList;
    /**
     * Sent alongside Email as the second argument of the cart-check requests, both in
     * getCartValueCheck and in AsynDataClass4.
     */
    String imeino = "";
    /**
     * Counter raised by every AsynDataClass2.onPreExecute; when it reaches 4 the activity starts
     * either itself or the login screen and finishes.
     */
    int i = 0;
    int k = 0;
    /**
     * Chooses the starting fragment at the end of onCreate: "0" welcome, "1" prescription upload,
     * "2" orders, "5" cart, "10" search; any other non-empty value also falls back to the welcome
     * screen.
     */
    String index = "0";
    /**
     * Built in onCreate, which always runs before the first onResume that registers it with
     * LocalBroadcastManager.
     */
    private BroadcastReceiver pushMessageBroadCastReceiver;
    /**
     * Saved by onCreateOptionsMenu; startAnimation looks the cart item up through it, so that
     * method depends on the menu already existing.
     */
    Menu mOptionsMenu = null;
    String currentVersion = "";
    private FirebaseAuth mAuth;
    /**
     * Private preference file holding user_email, registration_id and the fb_token and
     * google_token flags; logout clears every key in it at once.
     */
    SharedPreferences sharedPreferences;
    /**
     * Used only at logout, to sign the user out of Google before Firebase and the local session
     * are cleared.
     */
    GoogleSignInClient mGoogleSignInClient;
    String profile_email = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing the no-limits flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
        // setStatusBarColor take effect on API 21 and above, where the bar is painted white.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }
        // The layout must be set before the findViewById calls below for the navigation view,
        // toolbar and drawer, or those lookups would find nothing.
        setContentView(R.layout.activity_main);
        mAuth = FirebaseAuth.getInstance();
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        // Create a listener to track request state updates.
        installStateUpdatedListener = state -> {
            // DOWNLOADED shows the snackbar that asks for an install; INSTALLED unregisters this
            // listener; every other status, such as pending or downloading, is shown as a long
            // toast with its numeric status value.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.
                popupSnackBarForCompleteUpdate();
            } else if (state.installStatus() == InstallStatus.INSTALLED){
                removeInstallStateUpdateListener();
            } else {
                Toast.makeText(getApplicationContext(), "InstallStateUpdatedListener: state: " + state.installStatus(), Toast.LENGTH_LONG).show();
            }
        };
        pushMessageBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // Handles only the "FCM_CHANNEL_ID" action, the same string used for the
                // IntentFilter in onResume, and builds a dialog from the extras dataImage,
                // dataText, dataSubText and dataAlertOkMsg.
                if (intent.getAction().equals("FCM_CHANNEL_ID")) {
                    final String imgUrl = intent.getExtras().getString("dataImage");


                    // Picasso loads the image into a new ImageView in the background; the dialog
                    // is shown straight away with the noimage placeholder, and the picture
                    // replaces it when the download finishes.
                    ImageView img = new ImageView(MainActivity.this);
                    Picasso.with(MainActivity.this)
                            .load(imgUrl)
                            .placeholder(R.drawable.noimage)
                            .into(img);

                    // FIT_START together with adjustViewBounds lets the view take the picture's
                    // aspect ratio and align it to the top left instead of stretching it.
                    img.setScaleType(ImageView.ScaleType.FIT_START);
                    img.setAdjustViewBounds(true);

                    AlertDialog.Builder alert_box = new AlertDialog.Builder(MainActivity.this);
                    alert_box.setTitle(intent.getExtras().getString("dataText"));
                    alert_box.setMessage(intent.getExtras().getString("dataSubText"));
                    // The positive button's label is the dataAlertOkMsg text itself, and the same
                    // text decides what the button does when tapped.
                    alert_box.setPositiveButton(intent.getExtras().getString("dataAlertOkMsg"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The label is lower-cased before the test, so "Rate Us" becomes "rate
                            // us" and opens the store page, while "OK" or "Got it" only dismisses
                            // the dialog.
                            if (intent.getExtras().getString("dataAlertOkMsg").toLowerCase().startsWith("rate")) {
                                try {
                                    // The market URI opens the installed store app on this
                                    // package's listing; when no app can handle it,
                                    // ActivityNotFoundException is caught and the web store page
                                    // for the same package is opened instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setView(img);
                    alert_box.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = alert_box.create();
                    // Not cancelable, so neither the back key nor a tap outside closes it; only
                    // the positive button or "Cancel" does.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }

        };
        // Delcaring shared preferences
        sharedPreferences = this.getSharedPreferences("medivik", Context.MODE_PRIVATE);
        // Subscribing to the topic lets topic-wide pushes reach this device independently of the
        // per-device token sent below.
        FirebaseMessaging.getInstance().subscribeToTopic("medivik");
        // The instance token arrives asynchronously; on success it is sent to the server together
        // with Email, and on failure only a debug line is logged.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (task.isSuccessful()) {
                    String token = task.getResult().getToken();
                    System.out.println("FCMMAIN token received");
                    sendRegistrationToServer(token);
                } else {
                    Log.d("FCMAMAN", "onComplete: Token :Not Found");
                }
            }
        });
        // The session manager must exist before getUserDetails and isUserLoggedIn are called a few
        // lines below.
        session = new UserSessionManager(getApplicationContext());

        // This local i shadows the counter field i and keeps the launching intent, whose itemname
        // and spinnertext extras are read again for index "10".
        final Intent i = getIntent();
        session.getUserDetails();
        // Configured with the web client ID and the email scope; kept on the activity so the
        // logout branch can sign out through the same client.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build());

        // An explicit launch carries both email and index as extras and skips the stored email and
        // deep-link parsing below.
        if (i.hasExtra("email")) {
            Email = i.getExtras().getString("email");
            index = i.getExtras().getString("index");
        }
        else {
            Intent intent = getIntent();
            Uri data = intent.getData();
            // Without an "email" extra the stored user_email is used, with the empty string as
            // default when nothing has been saved.
            Email = sharedPreferences.getString("user_email", "");
            // Only a launch that carries data changes index; a plain launch keeps the default "0".
            if (data != null) {
                String app_name = data.getLastPathSegment();
                // A deep link with no stored email opens the login screen and finishes this
                // activity instead of routing the link.
                if(Email.equals("")){
                    Intent intent1 = new Intent(MainActivity.this, Loginwithotp.class);
                    startActivity(intent1);
                    finish();
                }else if(app_name != null) {
                    if (app_name.equals("my-orders")) {
                        index = "2";
                    } else if(data.getPath().contains("single")) {
                        System.out.println("PATHHHHHHHHHHHH"+ data.getPath());
                        index = "10";
                    }else if(app_name.equals("prescriptions")) {
                        index = "1";
                    }else if(app_name.equals("carts")) {
                        index = "5";
                    }else if(data.getPath().contains("track")) {
                        index = "2";
                    }else{
                        index = "0";
                    }
                }else{
                    index = "0";
                }

            }
        }
        ((GlobalVariables) this.getApplication()).setEmailid(Email);
        ((GlobalVariables) this.getApplication()).setRegistrationId(sharedPreferences.getString("registration_id", null));
        // The application-wide GlobalVariables receives the email and registration id just above
        // so that other screens can read them; registration_id is null when it was never saved.
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        ConstraintLayout linearLayout;
        // Header view of the drawer; the greeting TextView and the login tap area are found inside
        // it, here and in the profile callbacks.
        hView = navigationView.getHeaderView(0);
        // A logged-in session fetches the profile to fill the greeting; otherwise the header reads
        // "Hello, Login " and a tap on it opens login and finishes this activity.
        if (session.isUserLoggedIn()) {
            Log.d("emailChecking22", "Success");
            getUserProfileData();
        } else {
            TextView user_name = hView.findViewById(R.id.signin);
            final String name = ((GlobalVariables) this.getApplication()).getName();
            user_name.setText("Hello, Login ");
            linearLayout = hView.findViewById(R.id.layout_login);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, Loginwithotp.class);
                    startActivity(i);
                    finish();
                }
            });
        }
        // The toolbar becomes the support action bar before the up button is enabled, and its
        // navigation icon and title are then set on it directly.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.onlyheart1);
        toolbar.setTitle("Medivik");
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        // Fills the drawer asynchronously, so its items only appear once the server answers; until
        // then the default drawer branch has no categories to match.
        getWelcomeData();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The tapped item's checked state is flipped and the drawer is closed before the
                // id is dispatched below.
                if (menuItem.isChecked())
                    menuItem.setChecked(false);
                else
                    menuItem.setChecked(true);
                drawerLayout.closeDrawers();
                int id = menuItem.getItemId();
                // The negative ids are the ones given to the fixed items in getWelcomeData and
                // AsynDataClass; any other id, such as a category item, falls to the default
                // branch.
                switch (id) {
                    case -151:

                        // A signed-in user opens the refer screen with Email as an extra;
                        // otherwise a non-cancelable alert offers a "Login" button that opens
                        // login and finishes this activity, the same pattern the later cases use.
                        if (!Email.equals("")) {
                            Intent intent = new Intent(MainActivity.this, ReferBannerActivity.class);
                            intent.putExtra("email", Email);
                            startActivity(intent);
                        } else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                            alert.setIcon(R.drawable.error_center_x);
                            alert.setMessage("Kindly login to See Your Refer Cash");
                            alert.setTitle("Oops..");
                            alert.setCancelable(false);
                            alert.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(MainActivity.this, Loginwithotp.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            alert.create().show();
                        }
                        break;

                    case -130:
                        // The blog screen opens without any login check.
                        Intent intent = new Intent(MainActivity.this, BlogActivity.class);
                        startActivity(intent);

                        break;
                    case -125:
                        // Medicash needs a signed-in user and receives Email as an extra; without
                        // one the same login alert is shown with its own message.
                        if (!Email.equals("")) {

                            Intent intent1 = new Intent(MainActivity.this, MedicashActivity.class);
                            intent1.putExtra("email", Email);
                            startActivity(intent1);
                        } else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                            alert.setIcon(R.drawable.error_center_x);
                            alert.setMessage("Kindly login to See Your Medicash");
                            alert.setTitle("Oops..");
                            alert.setCancelable(false);
                            alert.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(MainActivity.this, Loginwithotp.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            alert.create().show();

                        }
                        break;
                    case -121:
                        // Diagnostic reports follow the same pattern: Email is passed on when
                        // present, and the login alert appears when it is empty.
                        if (!Email.equals("")) {
                            Intent intent1 = new Intent(MainActivity.this, My_Diagnostic_reports.class);
                            intent1.putExtra("email", Email);
                            startActivity(intent1);
                        }else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                            alert.setIcon(R.drawable.error_center_x);
                            alert.setMessage("Kindly login to See Your Reports");
                            alert.setTitle("Oops..");
                            alert.setCancelable(false);
                            alert.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(MainActivity.this, Loginwithotp.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            alert.create().show();

                        }
                        break;
                    case -122:
                        // About Us opens without a login check and receives Email even when it is
                        // the empty string.
                        Intent intent1 = new Intent(MainActivity.this, AboutUsActivity.class);
                        intent1.putExtra("email", Email);
                        startActivity(intent1);

                        break;

                    case -3:
                        // With an email, the server is asked whether orders exist before the
                        // orders screen is opened; see getOrderValueCheck.
                        if (!Email.equals("")) {

                            getOrderValueCheck();
                        } else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                            alert.setIcon(R.drawable.error_center_x);
                            alert.setMessage("Kindly login to go to orders");
                            alert.setTitle("Oops..");
                            alert.setCancelable(false);
                            alert.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(MainActivity.this, Loginwithotp.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            alert.create().show();

                        }
                        break;
                    case -1:
                        // Profile needs a signed-in user; here the alert's "Login" button opens
                        // login without finishing this activity, unlike the other cases.
                        if (!Email.equals("")) {
                            Intent intent2 = new Intent(MainActivity.this, MyProfileActivity.class);
                            startActivity(intent2);
                        } else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                            alert.setIcon(R.drawable.error_center_x);
                            alert.setMessage("Kindly login to go to profile");
                            alert.setTitle("Oops..");
                            alert.setCancelable(false);
                            alert.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(MainActivity.this, Loginwithotp.class);
                                    startActivity(intent);
                                }
                            });
                            alert.create().show();

                        }
                        break;
                    case -4:
                        // Uses the label stored in text when the drawer was filled: "Login" opens
                        // the login screen and finishes this activity, while "Logout" asks for
                        // confirmation first.
                        if (text.equalsIgnoreCase("Login")) {
                            Intent intent3 = new Intent(MainActivity.this, Loginwithotp.class);
                            startActivity(intent3);
                            finish();
                        } else if (text.equalsIgnoreCase("LOGOUT")) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            pDialog.setTitleText("Logout.");
                            pDialog.setContentText("Do You Want To Logout Now.!");
                            pDialog.setCanceledOnTouchOutside(false);
                            pDialog.setConfirmText("Yes");
                            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // fb_token is read with a default of true, so a missing key
                                    // takes the Facebook branch; google_token is consulted only
                                    // when fb_token is stored as false, and the plain session
                                    // logout runs only when both are stored false.
                                    if(sharedPreferences.getBoolean("fb_token",true)){
                                        mAuth.signOut();
                                        LoginManager.getInstance().logOut();
                                        session.logoutUser();
                                    }else if(sharedPreferences.getBoolean("google_token",true)){
                                        // Google sign-out is asynchronous; Firebase sign-out and
                                        // session logout wait for its completion callback, which
                                        // is bound to this activity's lifecycle.
                                        mGoogleSignInClient.signOut()
                                                .addOnCompleteListener(MainActivity.this, new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        mAuth.signOut();
                                                        session.logoutUser();
                                                    }
                                                });
                                    }else {
                                        session.logoutUser();
                                    }
                                    // The preference file is cleared right after the branch is
                                    // chosen, without waiting for the Google callback, so
                                    // user_email and both token flags are gone at once.
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.clear();
                                    editor.apply();
                                }
                            });
                            pDialog.setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                            pDialog.show();


                        }
                        break;
                    case -5:
                        // Offers need no login; the fragment replaces the frame and joins the back
                        // stack, so the back key returns to the previous screen.
                        OfferFragment frag = new OfferFragment();

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.frame, frag).addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                    case -55:
                        // Uploaded prescriptions need a signed-in user and show AllStoreFragment,
                        // again added to the back stack; without a user the login alert is shown.
                        if (!Email.equals("")) {

                            AllStoreFragment frag2 = new AllStoreFragment();
                            FragmentTransaction fragmentTransaction21 = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction21.replace(R.id.frame, frag2).addToBackStack(null);
                            fragmentTransaction21.commit();
                        } else {
                            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                            alert.setIcon(R.drawable.error_center_x);
                            alert.setMessage("Kindly login to See Your Store Prescriptions");
                            alert.setTitle("Oops..");
                            alert.setCancelable(false);
                            alert.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(MainActivity.this, Loginwithotp.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            alert.create().show();

                        }
                        break;
                    default:
                        // The tapped title is compared with each parsed category name in upper
                        // case, and when several names match, the last one in the list wins for
                        // categoryId and categoryName.
                        String maincatno = String.valueOf(menuItem.getTitle());
                        for (ItemObject itemObject : parsedObject) {
                            if (maincatno.equals(itemObject.getName().toUpperCase())) {
                                categoryId = (itemObject.getId());
                                categoryName = (itemObject.getName().toUpperCase());
                            }
                        }
                        break;
                }
                return true;
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // Both overrides only call super; the toggle itself keeps the toolbar icon in step with
        // the drawer.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState aligns the toggle icon with the drawer's current state; the arrow drawable is
        // then tinted black.
        actionBarDrawerToggle.syncState();
        actionBarDrawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black_));
        // "0" and unknown values use add, while the other choices use replace; after a fresh start
        // the frame is empty, so both simply insert the first fragment.
        if (index.equals("0")) {
            WelocmeFragment welocmeFragment = new WelocmeFragment();
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            fragmentTransaction2.add(R.id.frame, welocmeFragment);
            fragmentTransaction2.commit();
        } else if (index.equals("1")) {
            // The upload fragment receives an empty "nav" argument.
            Bundle bundle = new Bundle();
            bundle.putString("nav", "");
            UploadPrescriptionFragment uploadPrescriptionFragment = new UploadPrescriptionFragment();
            uploadPrescriptionFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            fragmentTransaction2.replace(R.id.frame, uploadPrescriptionFragment);
            fragmentTransaction2.commit();
        }else if(index.equals("2")){
            // Index "2" starts MyOderFragment as an activity from the application context instead
            // of placing a fragment in the frame.
            startActivity(new Intent(getApplicationContext(), MyOderFragment.class));
        }else if(index.equals("5")){
            // The cart route also sets the action bar title to "My Cart".
            getSupportActionBar().setTitle("My Cart");
            ShowCartFragment myNotificationFragment = new ShowCartFragment();
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            fragmentTransaction2.replace(R.id.frame, myNotificationFragment);
            fragmentTransaction2.commit();
        }else if(index.equals("10")){
            Bundle bundle = new Bundle();
            // Both values are read only when the launching intent has an itemname extra; otherwise
            // each is passed as an empty string.
            bundle.putString("spinnertext", i.hasExtra("itemname") ? i.getStringExtra("spinnertext") : "");
            bundle.putString("itemname", i.hasExtra("itemname") ? i.getStringExtra("itemname") : "");
            SearchFragment myNotificationFragment = new SearchFragment();
            myNotificationFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            fragmentTransaction2.replace(R.id.frame, myNotificationFragment);
            fragmentTransaction2.commit();
        }else if(!index.equals("") && index != null){
            WelocmeFragment welocmeFragment = new WelocmeFragment();
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            fragmentTransaction2.add(R.id.frame, welocmeFragment);
            fragmentTransaction2.commit();
        }
        else {
            WelocmeFragment welocmeFragment = new WelocmeFragment();
            FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
            fragmentTransaction2.add(R.id.frame, welocmeFragment);
            fragmentTransaction2.commit();
        }
        // The update check runs last, after the UI is set up, because a downloaded update shows a
        // snackbar on this activity's root view.
        checkUpdate();
    }

    /**
     * Asks the update manager for update info: when an update is available and the flexible type
     * is allowed, the flow starts; when an earlier download is already waiting, the install
     * snackbar and a short toast appear. The flow's result comes back through onActivityResult.
     */
    private void checkUpdate(){
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        startUpdateFlow(appUpdateInfo);
                    } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        popupSnackBarForCompleteUpdate();
                        Toast.makeText(getApplicationContext(),"update App",Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Starts the flexible update dialog with this activity as host and request code 123; a
     * SendIntentException is only printed, so no dialog appears and nothing else changes.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
            AppUpdateType.FLEXIBLE, this, FLEXIBLE_APP_UPDATE_REQ_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }


    /**
     * The indefinite snackbar stays until its action is tapped; "Install" calls completeUpdate,
     * which installs the downloaded update and restarts the app.
     */
    private void popupSnackBarForCompleteUpdate() {
        Snackbar.make(
                findViewById(android.R.id.content).getRootView(),
                "New app is ready!",
                Snackbar.LENGTH_INDEFINITE)
                .setAction("Install", view -> {
                    if (appUpdateManager != null) {
                        appUpdateManager.completeUpdate();
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.PrimaryColor))
                .show();
    }

    /**
     * Removes the install-state listener; reached from that listener itself once the status is
     * INSTALLED.
     */
    private void removeInstallStateUpdateListener() {
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handle update state
        if (requestCode == FLEXIBLE_APP_UPDATE_REQ_CODE) {
            // Only results for request code 123 are handled: cancel and OK each show a toast, and
            // any other code shows a failure toast and queries for updates again through
            // checkUpdate.
            switch (resultCode) {
                case RESULT_CANCELED:
                    Toast.makeText(getApplicationContext(),
                            "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                    break;
                case RESULT_OK:
                    Toast.makeText(getApplicationContext(),
                            "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(getApplicationContext(),
                            "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                    checkUpdate();
                    break;
            }
        }
    }



    /**
     * Plays the shake animation on the cart icon's action view; needs onCreateOptionsMenu to have
     * run so that mOptionsMenu and the action view exist.
     */
    public void startAnimation() {
        MenuItem itemCart = mOptionsMenu.findItem(R.id.showCart);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        itemCart.getActionView().startAnimation(shake);

    }

    /**
     * A custom action view does not deliver clicks to onOptionsItemSelected, so the cart click is
     * handled by a listener on the action view itself, set here together with the badge lookup.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        mOptionsMenu = menu;

        final MenuItem menuItem = menu.findItem(R.id.showCart);

        View actionView = menuItem.getActionView();
        txtViewCount = (TextView) actionView.findViewById(R.id.txtCount);

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an email the user is sent to login and this activity finishes; with one,
                // the server cart check decides what opens.
                if (Email.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Login First", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(getApplicationContext(), Loginwithotp.class);
                    startActivity(i);
                    finish();
                } else {
                    getCartValueCheck();
                }

            }
        });
        return true;
    }

    UserSessionManager session;

    /**
     * Requests the cart count for Email through Retrofit. It runs from onResume when an email
     * exists and from onPostResume on every resume, so a signed-in user triggers two requests per
     * resume.
     */
    public void Cart_Count_Badge() {
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<Data_Class>> callData = apiService.Get_Cart_count(Email);
        Log.d("Dataatatatta", "Success");
        callData.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                Log.d("Dataatatatta", "onesponecse");
                Log.d("Data_handle", response.toString());
                // Takes the count from element 0, so the response is expected to be a list with at
                // least one entry.
                cart_Badge_value = response.body().get(0).getCount();
                // An empty Email hides the badge and resets it to "0"; otherwise "0" hides it and
                // any other count, for example "3", is shown as the badge text.
                if (!Email.equals("")) {
                    if (cart_Badge_value.equalsIgnoreCase("0")) {
                        txtViewCount.setVisibility(View.GONE);
                    } else {
                        txtViewCount.setVisibility(View.VISIBLE);
                        Log.d("Check", "IN");
                        txtViewCount.setText(cart_Badge_value);
                    }
                } else {
                    txtViewCount.setVisibility(View.GONE);
                    Log.d("Check", "Out");
                    txtViewCount.setText("0");
                }
                Log.i("Cart_count", cart_Badge_value);

            }

            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {
                // Failures are only logged; the badge keeps whatever state it had before.
                Log.d("error ", t.getMessage());
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The cart item is consumed here by returning true; the real click handling lives in the
        // action view listener set in onCreateOptionsMenu.
        if (item.getItemId() == R.id.showCart) {

            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    //Parsing Json Into Array

    List<ItemObject> parsedObject;
    /**
     * parsedObject holds the categories parsed from the welcome data for the drawer's default
     * branch; jsonArray is overwritten by each parse helper right before use, so it carries
     * nothing from one call to the next.
     */
    JSONArray jsonArray, jsonArray2;

    /**
     * Fetches the welcome data, parses its categories into parsedObject and appends the fixed
     * drawer items with the negative ids the drawer listener switches on.
     */
    private void getWelcomeData() {
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> callData = apiService.getWelcomeData();
        callData.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                parsedObject = returnParsedJsonObject(response.body().toString());
                //Add Items to Navigation Drawer

                Menu m = navigationView.getMenu();
                // Every fixed item goes into group 0 with order 1, so items of equal order keep
                // their insertion order; setGroupCheckable(0, false, true) makes the group
                // non-checkable, and setGroupVisible targets group 1.
                m.add(0, -1, 1, "My Profile").setChecked(false);
                m.setGroupCheckable(0, false, true);
                m.setGroupVisible(1, true);
                m.add(0, -125, 1, "Medicash").setChecked(false);
                m.setGroupCheckable(0, false, true);
                m.setGroupVisible(1, true);
                m.add(0, -3, 1, "My Orders").setChecked(false);
                m.setGroupCheckable(0, false, true);
                m.setGroupVisible(1, true);
                m.add(0, -55, 1, "Uploaded Prescription").setChecked(false);
                m.setGroupCheckable(0, false, true);
                m.setGroupVisible(1, true);
                m.add(0, -121, 1, "My Diagnostic Reports").setChecked(false);
                m.setGroupCheckable(0, false, true);
                m.setGroupVisible(1, true);
                m.add(0, -122, 1, "About Us").setChecked(false);
                m.setGroupCheckable(0, false, true);
                m.setGroupVisible(1, true);

                m.add(0, -130, 1, "Blogs").setChecked(false);
                m.setGroupCheckable(0, false, true);
                m.setGroupVisible(1, true);
                m.add(0, -151, 1, "Refer and Earn").setChecked(false);
                m.setGroupCheckable(0, false, true);
                m.setGroupVisible(1, true);
                m.add(0, -5, 1, "Offers").setChecked(false);

                // The last item reads "Login" or "Logout" depending on Email when the response
                // arrives, and text keeps that label for case -4.
                if (Email.equals("")) {
                    text = "Login";
                } else {
                    text = "Logout";
                }
                m.add(0, -4, 1, text).setChecked(false);
                m.setGroupCheckable(0, false, true);

                m.setGroupVisible(1, true);


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure the drawer receives no fixed items and only a toast appears.
                Toast.makeText(MainActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Expects {"family":[{"cate_e":[{"id_main_cat","main_cat_name","cat_slug"}]}]} and flattens
     * every cate_e entry into an ItemObject with an empty fourth value; two families holding 2 and
     * 3 entries give 5 items. Families without cate_e are skipped.
     */
    private List<ItemObject> returnParsedJsonObject(String result) {

        List<ItemObject> jsonObject = new ArrayList<ItemObject>();
        JSONObject resultObject = null;

        try {
            resultObject = new JSONObject(result);
            System.out.println("Testing the water " + resultObject.toString());

            jsonArray = resultObject.optJSONArray("family");
            Log.i("Data object Josn MAinActivity::::::::::::::::::::", resultObject.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                // The inner try is per family, so a bad entry stops only the rest of that family's
                // cate_e list, and the following families are still read.
                try {
                    String idMainCat;
                    String mainCatName;
                    String catSlug;
                    JSONObject child = jsonArray.getJSONObject(i);
                    JSONArray dataArray = null;
                    if (child.has("cate_e")) {
                        dataArray = child.getJSONArray("cate_e");
                        Log.i("DATA MainActivity Successfully Printed::::", dataArray.toString());
                        for (int j = 0; j < dataArray.length(); j++) {
                            JSONObject childView = dataArray.getJSONObject(j);
                            idMainCat = childView.getString("id_main_cat");
                            mainCatName = childView.getString("main_cat_name");
                            catSlug = childView.getString("cat_slug");
                            ItemObject ino = new ItemObject(idMainCat, mainCatName, catSlug, "");
                            jsonObject.add(ino);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Turns each element of the "category" array into an ItemObject whose id is its cate_value;
     * AsynDataClass2 then reads the id of the last one.
     */
    private List<ItemObject> returnParsedJsonObjectCategoryCheck(String result) {
        JSONObject child ;
        String cate_val;
        List<ItemObject> jsonObject = new ArrayList<ItemObject>();
        try {
            JSONObject resultObject = new JSONObject(result);
            jsonArray1 = resultObject.optJSONArray("category");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A malformed element is printed and skipped, so the list can be shorter than the array.
        for (int i = 0; i < jsonArray1.length(); i++) {
            try {
                child = jsonArray1.getJSONObject(i);
                cate_val = child.getString("cate_value");
                ItemObject ino = new ItemObject(cate_val,"", "","");
                jsonObject.add(ino);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Asks the server whether Email has orders: "order present" opens the orders screen, and any
     * other order_value shows a "Order Not Found." error dialog.
     */
    private void getOrderValueCheck() {
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> callData = apiService.getOrderValueCheck(Email);
        callData.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ProductList parsedObject1 = returnParsedJsonObjectOrderCheck(response.body().toString());
                if (parsedObject1.getItemName().equals("order present")) {
                    Intent i = new Intent(getApplicationContext(), MyOderFragment.class);
                    startActivity(i);
                } else {
                    new SweetAlertDialog(MainActivity.this,SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops..")
                            .setContentText("Order Not Found.")
                            .show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Reads order_value from the first element of "order_check_value" into the item name of a new
     * ProductList; when the parsing throws, null is returned.
     */
    private ProductList returnParsedJsonObjectOrderCheck(String result) {
        ProductList jsonObject = null;
        JSONObject resultObject;

        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("order_check_value");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject child1 = jsonArray.getJSONObject(0);
            jsonObject = new ProductList();
            jsonObject.setItemName(child1.getString("order_value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Sends Email and imeino to the cart check; both possible answers set the toolbar title to "My
     * Cart" and open the cart fragment on the back stack, so the result does not change the
     * screen.
     */
    private void getCartValueCheck() {
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> callData = apiService.getCartValueCheck(Email,imeino);
        callData.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ProductList parsedObject1 = returnParsedJsonObjectCartCheck(response.body().toString());
                if (parsedObject1.getItemName().equals("cart present")) {
                    toolbar.setTitle("My Cart");
                    ShowCartFragment frag = new ShowCartFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame, frag).addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    toolbar.setTitle("My Cart");
                    ShowCartFragment frag = new ShowCartFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame, frag).addToBackStack(null);
                    fragmentTransaction.commit();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Same shape as the order check: cart_value of the first "cart_check_value" element becomes
     * the item name, or null is returned when parsing fails.
     */
    private ProductList returnParsedJsonObjectCartCheck(String result) {
        ProductList jsonObject = null;
        JSONObject resultObject;

        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("cart_check_value");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject child1 = jsonArray.getJSONObject(0);
            jsonObject = new ProductList();
            jsonObject.setItemName(child1.getString("cart_value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    // THIS method Is used to get the profile data of the login user.
    private void getUserProfileData() {
        // Fetches the profile for Email, stores the name, mobile, refer code and refer cash of the
        // first entry in GlobalVariables, and greets the user in the drawer header; it runs from
        // onCreate when logged in and from onResume when Email is set.
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ProfileModel> callData = apiService.getUserProfile(Email);
        callData.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {

                // Any exception while reading the response, such as an empty list, is caught and
                // reported with a short toast, leaving the greeting unchanged.
                try {
                    List<ProfileModel.UserProfileList> userProfileLists = response.body().getUserProfileList();
                    ((GlobalVariables) MainActivity.this.getApplicationContext()).setName(userProfileLists.get(0).getName());
                    ((GlobalVariables) MainActivity.this.getApplicationContext()).setMobileNo(userProfileLists.get(0).getMobile());
                    ((GlobalVariables) MainActivity.this.getApplicationContext()).setReferCode(userProfileLists.get(0).getRefercode());
                    ((GlobalVariables) MainActivity.this.getApplicationContext()).setReferCash(userProfileLists.get(0).getRefercash());
                    final String name = ((GlobalVariables) MainActivity.this.getApplicationContext()).getName();
                    final TextView user_name = hView.findViewById(R.id.signin);
                    user_name.setText("Hello, " + name);
                }catch (Exception ex){
                    Toast.makeText(MainActivity.this, "Something went Wrong!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Something Went Wrong Please Try Again later!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    // THIS method is used to parseJSON result.
    private void returnParsedJsonObjectProfile(String result) {
        // Used by ProfileAscync: reads name and mobile from the first "my_profile" element into
        // GlobalVariables and updates the header greeting; a JSON error is only printed.
        ArrayList<ItemObject> jsonObject = new ArrayList<ItemObject>();
        JSONObject resultObject;

        try {
            resultObject = new JSONObject(result);
            jsonArray = resultObject.optJSONArray("my_profile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject child = jsonArray.getJSONObject(0);
            ((GlobalVariables) this.getApplicationContext()).setName(child.getString("name"));
            ((GlobalVariables) this.getApplicationContext()).setMobileNo(child.getString("mobile"));
            final String name = ((GlobalVariables) this.getApplicationContext()).getName();
            final TextView user_name = hView.findViewById(R.id.signin);
            user_name.setText("Hello, " + name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // This method is used to add query parameters
    private class ProfileAscync extends AsyncTask<String, Void, String> {

        protected String addLocationToUrl(String url) {

            if (!url.endsWith("?"))
                url += "?";
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("profile_email", Email));
            Log.d("emailChinPRODILFE", Email);
            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The base address comes from the url string resource, and the parameters travel in
            // the query string of a POST that has no body.
            String destinationUrl = getApplicationContext().getString(R.string.url) + "my_profile";
            String destinationUrl1 = addLocationToUrl(destinationUrl);
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(destinationUrl1);
            String result = "";
            Log.d("emailChinPRODILFE 2", Email);
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                // The whole response body is read as text; on a protocol or I/O error an empty
                // string is returned, and onPostExecute still passes it to the parser.
                result = inputStreamToString(httpEntity.getContent()).toString();
                System.out.println("Returned Json object hello " + result.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, which the parser needs because it updates the header
            // TextView.
            returnParsedJsonObjectProfile(result);
            Log.d("emailChinPRODILFE 3", Email);
        }

        /**
         * Joins all lines with their line breaks dropped; a read error stops reading and returns
         * the text collected so far.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }
    }

    protected void onResume() {
        super.onResume();
        // Registered with the same action string the receiver checks, so only those local
        // broadcasts reach it while the activity is resumed.
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(pushMessageBroadCastReceiver,
                new IntentFilter("FCM_CHANNEL_ID"));
        // The cart badge and the profile are refreshed on each resume, but only for a signed-in
        // user.
        if (!Email.equals("")) {
            Cart_Count_Badge();
            getUserProfileData();
        }

    }

    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume regardless of login; with an empty Email the response path hides
        // the badge.
        Cart_Count_Badge();

    }


    /**
     * Raw HTTP version of the order check: sends Email as order_id2 to order_value_check and
     * reacts the same way as getOrderValueCheck.
     */
    private class AsynDataClass3 extends AsyncTask<String, Void, String> {

        protected String addLocationToUrl5(String url) {

            if (!url.endsWith("?"))
                url += "?";
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("order_id2", Email));
            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;

        }


        @Override
        protected String doInBackground(String... arg0) {
            String destinationUrl = getApplicationContext().getString(R.string.url) + "order_value_check";
            String destinationUrl1 = addLocationToUrl5(destinationUrl);
            System.out.print(destinationUrl1);

            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(destinationUrl1);
            String result = "";
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                result = inputStreamToString(httpEntity.getContent()).toString();
                System.out.print(result);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(final String result) {
            // The result is parsed on the main thread; "order present" opens the orders screen,
            // and anything else shows the error dialog.
            ProductList parsedObject = returnParsedJsonObjectOrderCheck(result);
            if (parsedObject.getItemName().equals("order present")) {
                Intent i = new Intent(getApplicationContext(), MyOderFragment.class);
                startActivity(i);
            } else {
                new SweetAlertDialog(MainActivity.this,SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops..")
                        .setContentText("Order Not Found.")
                        .show();
            }

        }

        /**
         * Shows a non-cancelable alert whose OK button only closes it.
         */
        public void showAlertDialog(Context context, String title, String message, Boolean status) {
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }

        private StringBuilder inputStreamToString(InputStream is) {
            String line = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((line = rd.readLine()) != null) {
                    answer.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
            return answer;
        }
    }

    /**
     * Raw HTTP version of the cart check: it sends cart_id and imei, so an empty imeino gives
     * "cart_value_check?cart_id=a%40b.com&imei=".
     */
    private class AsynDataClass4 extends AsyncTask<String, Void, String> {

        protected String addLocationToUrl(String url) {

            if (!url.endsWith("?"))
                url += "?";
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("cart_id", Email));
            params.add(new BasicNameValuePair("imei", imeino));
            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;

        }


        @Override
        protected String doInBackground(String... arg0) {
            String destinationUrl = getApplicationContext().getString(R.string.url) + "cart_value_check";
            String destinationUrl1 = addLocationToUrl(destinationUrl);
            System.out.print(destinationUrl1);
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(destinationUrl1);
            String result = "";
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                result = inputStreamToString(httpEntity.getContent()).toString();
                System.out.print(result);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(final String result) {
            ProductList p1 = returnParsedJsonObjectCartCheck(result);
            // Unlike getCartValueCheck, any answer other than "cart present" shows an empty-cart
            // dialog with a custom image instead of opening the cart.
            if (p1.getItemName().equals("cart present")) {
                toolbar.setTitle("My Cart");
                ShowCartFragment frag = new ShowCartFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, frag).addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                pDialog.setTitleText("Oops!");
                pDialog.setCustomImage(R.drawable.cartcustom);
                pDialog.setContentText("You have no item in your cart");
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                pDialog.show();
            }


        }

        public void showAlertDialog(Context context, String title, String message, Boolean status) {
            final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(message);
            alertDialog.setCancelable(false);
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }

        private StringBuilder inputStreamToString(InputStream is) {
            String line = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((line = rd.readLine()) != null) {
                    answer.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }
    }

    // Fetches the navigation drawer data
    private class AsynDataClass extends AsyncTask<String, Void, String> {

        /**
         * Posts to a fixed address without parameters, then parses categories and adds a shorter
         * set of drawer items: profile, orders, uploaded prescription, reports, and login or
         * logout.
         */
        @Override
        protected String doInBackground(String... arg0) {

            String destinationUrl = "http://www.pharmacy-app.example/tests/add";
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(destinationUrl);
            String result = "";
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();

                result = inputStreamToString(httpEntity.getContent()).toString();
                System.out.println("Returned Json object" + result.toString());

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            parsedObject = returnParsedJsonObject(result);
            Menu m = navigationView.getMenu();
            m.add(0, -1, 1, "My Profile").setChecked(false);

            m.setGroupCheckable(0, false, true);
            m.setGroupVisible(1, true);

            m.add(0, -3, 1, "My Orders").setChecked(false);

            m.setGroupCheckable(0, false, true);
            m.setGroupVisible(1, true);


            m.add(0, -55, 1, "Uploaded Prescription").setChecked(false);
            m.setGroupCheckable(0, false, true);
            m.setGroupVisible(1, true);

            m.add(0, -121, 1, "My Diagnostic Reports").setChecked(false);
            m.setGroupCheckable(0, false, true);
            m.setGroupVisible(1, true);

            // The login or logout label is chosen from Email exactly as in getWelcomeData, so case
            // -4 behaves the same for either source.
            if (Email.equals("")) {
                text = "Login";
            } else {
                text = "Logout";
            }
            m.add(0, -4, 1, text).setChecked(false);

            m.setGroupCheckable(0, false, true);
            m.setGroupVisible(1, true);

        }

        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
            return answer;
        }
    }

    /**
     * Sends the push token with the current Email to the server; the response is only logged, and
     * a failure is ignored.
     */
    private void sendRegistrationToServer(String token) {
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ArrayList<Data_Class>> callData = apiService.fcm_token(token, Email);
        callData.enqueue(new Callback<ArrayList<Data_Class>>() {
            @Override
            public void onResponse(Call<ArrayList<Data_Class>> call, Response<ArrayList<Data_Class>> response) {
                Log.d("fcm response", response.toString());
            }

            @Override
            public void onFailure(Call<ArrayList<Data_Class>> call, Throwable t) {

            }
        });
    }

    //ToolBar icons
    private Toolbar toolbar;

    /**
     * Looked up in onCreate; the drawer listener, the cart check and the parsers that rebuild the
     * menu or header all reach the views through these fields.
     */
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    View hView;

    // Checks whether the selected category has sub-categories and opens the matching screen
    private class AsynDataClass2 extends AsyncTask<String, Void, String> {

        /**
         * Adds the selected categoryId as cate_id; for an id of 12 the request ends in
         * "category_check?cate_id=12".
         */
        protected String addLocationToUrl(String url) {

            if (!url.endsWith("?"))
                url += "?";
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("cate_id", categoryId));
            String paramString = URLEncodedUtils.format(params, "utf-8");
            url += paramString;
            return url;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String destinationUrl = getApplicationContext().getString(R.string.url) + "category_check";
            String destinationUrl1 = addLocationToUrl(destinationUrl);
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(destinationUrl1);
            String result = "";
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                result = inputStreamToString(httpEntity.getContent()).toString();
                System.out.println("Returned Json object hello " + result.toString());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;

        }

        protected void onPreExecute() {

                // The slow-connection toast depends only on the difference between etime and
                // stime; see those fields for the threshold.
                if (((etime - stime) / 1000) > 5) {
                    Toast.makeText(MainActivity.this, "Slow internet connection", Toast.LENGTH_SHORT).show();
                }
                i = i + 1;

                // On the fourth run, a logged-in session restarts this activity and a logged-out
                // one opens login, and this activity then finishes in both cases.
                if (i == 4) {
                    if (session.isUserLoggedIn()) {
                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(getApplicationContext(), Loginwithotp.class);
                        startActivity(i);
                    }
                    finish();
                }

        }

        @Override
        protected void onPostExecute(String result) {
            String p = "";
            List<ItemObject> parsedObject1 = returnParsedJsonObjectCategoryCheck(result);

            // Only the last cate_value counts, since p is overwritten on each pass; an empty
            // result leaves p as the empty string.
            for (ItemObject itemObject : parsedObject1) {
                p = itemObject.getId();
            }
            // "sub cate present" opens ContentFragment with the id under categoryId; any other
            // answer opens ProductActivity as a fragment with the same id under subCategoryId.
            // Both go on the back stack.
            if (p.equals("sub cate present")) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryId", categoryId);
                bundle.putString("categoryName", categoryName.toUpperCase());
                ContentFragment contentFragment = new ContentFragment();
                contentFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, contentFragment).addToBackStack(null);
                fragmentTransaction.commit();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("subCategoryId", categoryId);
                bundle.putString("categoryName", categoryName.toUpperCase());
                ProductActivity productActivity = new ProductActivity();
                productActivity.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, productActivity).addToBackStack(null);
                fragmentTransaction.commit();
            }
        }

        private StringBuilder inputStreamToString(InputStream is) {
            String aLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try {
                while ((aLine = rd.readLine()) != null) {
                    answer.append(aLine);
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
            return answer;
        }
    }


}
