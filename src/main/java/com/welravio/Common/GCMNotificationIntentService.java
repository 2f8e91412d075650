package com.welravio.Common;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.welravio.MainActivity;
import com.welravio.R;
import com.welravio.UserSessionManager;

import java.util.HashMap;

public class GCMNotificationIntentService extends IntentService {
    // Sets an ID for the notification, so it can be updated
    public static final int notifyID = 9001;
    NotificationCompat.Builder builder;
    //declare session
    UserSessionManager session;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        //initialise session
        session = new UserSessionManager(getApplicationContext());
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; any message types that
             * are not recognized are ignored.
             * */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                sendNotification("Send error: " + extras.toString(), "hello");
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server:" + extras.toString(), "hello");
                // If it's a regular GCM message, show its text.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                sendNotification(String.valueOf(extras.get("m")), String.valueOf(extras.get("user")));
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Creates notification based on the message received
    private void sendNotification(String messages, String user) {
        Intent i;
        if (session.isUserLoggedIn()) {
            HashMap<String, String> userdetails = session.getUserDetails();
            String mails = userdetails.get("email");
            i = new Intent(this, MainActivity.class);
            i.putExtra("email", mails);
            i.putExtra("index","0");
        } else {
            i  = new Intent(this, MainActivity.class);
            i.putExtra("email", "");
            i.putExtra("index","0");
        }
        // Create the PendingIntent that opens MainActivity
        PendingIntent viewPendingIntent ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewPendingIntent = PendingIntent.getActivity(this, 0, i,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            viewPendingIntent = PendingIntent.getActivity(this, 0, i,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Build the notification
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, GlobalVariables.FCM_CHANNEL_ID)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messages))
                .setContentTitle("Medivik")
                .setContentText(messages)
                .setSmallIcon(R.drawable.applogo);

        notificationBuilder.setContentIntent(viewPendingIntent);
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        notificationBuilder.setContentText(messages);
        notificationBuilder.setAutoCancel(true);
        notificationManager.notify(notifyID, notificationBuilder.build());
    }
}
