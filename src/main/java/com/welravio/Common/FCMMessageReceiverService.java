/*
 * Handles Firebase Cloud Messaging data messages. For each message with a data payload it
 * downloads the icon, picks a target screen from the optional "update" key and posts a system
 * notification; when dataText is present it also rebroadcasts the promo fields locally. updateInfo
 * is written in onMessageReceived and read by sendNotification, so it must be set before the
 * notification is built. Every notification uses id 0 and request code 0, so a new message
 * replaces the previous notification, and FLAG_UPDATE_CURRENT replaces its pending intent's
 * extras.
 */
package com.welravio.Common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welravio.HomeModule.UserModule.MedicashActivity;
import com.welravio.MainActivity;
import com.welravio.R;
import com.welravio.UpdateActivity;
import com.welravio.UserSessionManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FCMMessageReceiverService extends FirebaseMessagingService {
    public static final String TAG = "MEDIVIKFCM";
    /**
     * Replaced by every data message; it becomes "" when the message has no update key.
     */
    String updateInfo = "MEDIVIeKFCM";
    /**
     * These are instance fields that each data message overwrites before sendNotification reads
     * them.
     */
    Bitmap bitmapIcon, bitmapImage;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "on Message");
        // A message with an empty data map posts no notification and sends no broadcast here.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "on Message Form" + remoteMessage.getData().size());
            for (String key : remoteMessage.getData().keySet()) {
                Log.d(TAG, "on Message Form Server" + key + "  " + remoteMessage.getData().get(key));

            }

            Log.d(TAG, "on Message Form" + remoteMessage.getData().toString());
            Log.d(TAG, "on Message Form" + remoteMessage.getFrom());
            String title = remoteMessage.getData().get("title");
            String messages = remoteMessage.getData().get("body");
            // A blocking network fetch, which is allowed because FirebaseMessagingService calls
            // onMessageReceived on a background thread; it returns null if the icon key is missing
            // or the download fails.
            bitmapIcon = getBitmapfromUrl(remoteMessage.getData().get("icon"));

            updateInfo = remoteMessage.getData().containsKey("update") ? remoteMessage.getData().get("update") : "";

            sendNotification(title, messages, bitmapIcon, bitmapImage);

            // MainActivity shows the in-app promo (a message with dataText) from this local broadcast
            if (remoteMessage.getData().containsKey("dataText")) {
                // Each of the four keys is copied; a key missing from the data becomes a null
                // extra, not an absent one.
                Intent promo = new Intent("FCM_CHANNEL_ID");
                for (String key : new String[]{"dataText", "dataSubText", "dataImage", "dataAlertOkMsg"}) {
                    promo.putExtra(key, remoteMessage.getData().get(key));
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(promo);
            }
        }
        // This runs for every message, including those with no data payload.
        Log.d(TAG, "on Message Form Server Again :  " + remoteMessage.getData().get("dataText"));
    }

    private void sendNotification(String messageTitle, String messageBody, Bitmap bitmapIcon, Bitmap mbitmapImage) {
        Intent intent;
        // Routing ignores case. "myorder" opens MainActivity with index "2" (orders), "cart" with
        // index "5", both with the signed-in e-mail; "true" opens UpdateActivity, "medicash" opens
        // MedicashActivity, and anything else opens MainActivity without an index.
        UserSessionManager session = new UserSessionManager(getApplicationContext());
        // When no user is logged in, the email extra is "".
        String email = session.isUserLoggedIn() ? session.getUserDetails().get("email") : "";
        if (updateInfo.toLowerCase().compareTo("myorder") == 0) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("index", "2");
            intent.putExtra("email", email);
        } else if (updateInfo.toLowerCase().compareTo("true") == 0) {
            intent = new Intent(this, UpdateActivity.class);
        } else if (updateInfo.toLowerCase().compareTo("medicash") == 0) {
            intent = new Intent(this, MedicashActivity.class);
        } else if (updateInfo.toLowerCase().compareTo("cart") == 0) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("index", "5");
            intent.putExtra("email", email);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // CLEAR_TOP reuses an instance of the target activity that is already in the task and
        // removes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The raw update value goes with every intent, including the fallback one to MainActivity.
        intent.putExtra("update", updateInfo);

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23 (M), and apps targeting Android 12 must declare
        // mutability, so older devices take the ONE_SHOT branch instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The two branches differ only in the picture style; in this branch setStyle is called
        // twice, and the later BigPictureStyle replaces BigTextStyle.
        if (mbitmapImage != null) {


            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, GlobalVariables.FCM_CHANNEL_ID)
                            .setLargeIcon(bitmapIcon)
                            .setSmallIcon(R.drawable.onlyheart)
                            .setContentTitle(messageTitle)
                            .setContentText(messageBody).setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(mbitmapImage))
                            .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent)
                            .setChannelId(GlobalVariables.FCM_CHANNEL_ID);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            notificationManager.notify(0, notificationBuilder.build());
        } else {
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, GlobalVariables.FCM_CHANNEL_ID)
                            .setLargeIcon(bitmapIcon)
                            .setSmallIcon(R.drawable.onlyheart)
                            .setContentTitle(messageTitle)
                            .setContentText(messageBody).setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                            .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent)

                            .setChannelId(GlobalVariables.FCM_CHANNEL_ID);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            notificationManager.notify(0, notificationBuilder.build());
        }
    }

    /**
     * Any exception, such as a null or malformed URL or an I/O error, is logged and gives null,
     * and the notification is then built without a large icon.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // BitmapFactory.decodeStream returns null when the downloaded bytes are not an image
            // it can decode.
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "on Message Form Called");
        super.onNewToken(s);
    }
}
