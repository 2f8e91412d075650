/*
 * Covers the app's two push paths. Firebase data messages are handed straight to the messaging
 * service, and GCM intents go from the broadcast receiver to the intent service it starts. Each
 * path is checked by reading the posted notification from the shadow NotificationManager and
 * unwrapping the intent its tap would start. signIn writes both the login session and the
 * "user_email" preference; the GCM test shows the email extra is empty before it runs and filled
 * after. The remaining tests launch MainActivity to check the token request, the update check and
 * the promo dialog built from data keys.
 */
package com.welravio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.welravio.Common.FCMMessageReceiverService;
import com.welravio.Common.GCMNotificationIntentService;
import com.welravio.Common.GcmBroadcastReceiver;
import com.welravio.Common.GlobalVariables;
import com.welravio.HomeModule.OrderModule.MyOderFragment;
import com.welravio.HomeModule.UserModule.MedicashActivity;
import com.welravio.MainActivity;
import com.welravio.NetworkModule.ApiClient;
import com.welravio.NetworkModule.ApiInterface;
import com.welravio.R;
import com.welravio.ShopTest;
import com.welravio.UpdateActivity;
import com.welravio.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Push messages delivered as Google's push servers deliver them, and MainActivity's push and update parts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ShopTest {
    static final String ASHA = "asha@example.com";
    final Context app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    void signIn() {
        new UserSessionManager(app).createUserLoginSession("Asha Rao", ASHA);
        app.getSharedPreferences("medivik", Context.MODE_PRIVATE).edit().putString("user_email", ASHA).apply();
    }

    /** Firebase hands a data message to the app's messaging service. */
    static void deliver(String... keyValues) {
        Bundle data = new Bundle();
        // Arguments alternate key, value, key, value. An odd count would make keyValues[i + 1]
        // throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(FCMMessageReceiverService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    static Intent tap(Notification n) {
        // A notification's content intent is a PendingIntent, and its shadow returns the intent it
        // was created with, which is what a tap would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    Intent push(String update) {
        deliver("title", "Order update", "body", "Your order ORD1002 is on the way", "icon", "http://localhost:18080/Tests/img/icon.png", "update", update);
        // Each Firebase push is read from notification id 0, so every push in a test is expected
        // to replace the one before it.
        Notification n = shadowOf(notifications).getNotification(0);
        assertEquals("FCM_CHANNEL_ID", n.getChannelId());
        assertEquals("Order update", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your order ORD1002 is on the way", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.getLargeIcon());
        Intent intent = new Intent(tap(n)); // as it stands now (a later push with an equal intent updates it)
        assertEquals(update, intent.getStringExtra("update"));
        return intent;
    }

    @Test
    public void firebaseMessageNotificationOpensTheScreenForItsUpdate() {
        signIn();
        // One push per "update" value. "myorder" and "cart" carry the email and tab indexes "2"
        // and "5". "true" and "MediCash" name their own screens. "offer" falls back to
        // MainActivity with no index.
        Intent other = push("offer"), orders = push("myorder"), update = push("true"), medicash = push("MediCash"), cart = push("cart");
        assertEquals(ASHA, orders.getStringExtra("email"));
        assertEquals("2", orders.getStringExtra("index"));
        assertEquals(ASHA, cart.getStringExtra("email"));
        assertEquals("5", cart.getStringExtra("index"));
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals(MedicashActivity.class.getName(), medicash.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), other.getComponent().getClassName());
        assertFalse(other.hasExtra("index"));

        // Launching MainActivity with the orders intent forwards straight to MyOderFragment and
        // stores the email in the GlobalVariables application object.
        MainActivity main = launch(orders);
        assertEquals(MyOderFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ASHA, ((GlobalVariables) main.getApplication()).getEmailid());

        // The update prompt's button opens the store details page for the app's package and
        // finishes the prompt.
        UpdateActivity prompt = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
        prompt.findViewById(R.id.btn_update_now).performClick();
        Intent store = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.welravio"), store.getData());
        assertTrue(prompt.isFinishing());
    }

    /** Google's push service sends the GCM intent to the app's receiver, which hands it to the notification service. */
    Notification gcm(String text) {
        GcmBroadcastReceiver receiver = new GcmBroadcastReceiver();
        // BroadcastReceiver's result-code calls throw IllegalStateException when no PendingResult
        // is attached. This one lets the receiver set a code that is then read back as RESULT_OK.
        receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0)); // as the system does
        receiver.onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.welravio")
                .putExtra("message_type", "gcm").putExtra("m", text).putExtra("user", "asha"));
        assertEquals(Activity.RESULT_OK, receiver.getResultCode());
        // The receiver starts GCMNotificationIntentService instead of posting the notification
        // itself. The captured intent is then used to build and run that service by hand.
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), work.getComponent().getClassName());
        Robolectric.buildService(GCMNotificationIntentService.class, work).create().startCommand(0, 1);
        // All GCM notifications share the service's fixed notifyID, so the wait also matches the
        // text. Otherwise the first call's notification would satisfy the second call's wait.
        waitFor(() -> shadowOf(notifications).getNotification(GCMNotificationIntentService.notifyID) != null
                && text.equals(shadowOf(notifications).getNotification(GCMNotificationIntentService.notifyID).extras.getString(Notification.EXTRA_TEXT)));
        Notification n = shadowOf(notifications).getNotification(GCMNotificationIntentService.notifyID);
        assertEquals("FCM_CHANNEL_ID", n.getChannelId());
        assertEquals("Medivik", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), tap(n).getComponent().getClassName());
        assertEquals("0", tap(n).getStringExtra("index"));
        return n;
    }

    @Test
    public void gcmMessageNotificationOpensHomeWithTheSignedInEmail() {
        assertNotNull(notifications.getNotificationChannel("FCM_CHANNEL_ID"));
        // Signed out, the tap intent still carries an "email" extra, set to the empty string.
        assertEquals("", tap(gcm("Welcome to Welravio")).getStringExtra("email"));
        signIn();
        assertEquals(ASHA, tap(gcm("Flat 20% off on vitamins")).getStringExtra("email"));
    }

    @Test
    public void startAsksFirebaseForTheTokenAndRunsTheUpdateCheckWithoutHarm() throws Exception {
        signIn();
        MainActivity main = launch(new Intent().putExtra("email", ASHA).putExtra("index", "0"));
        // no Play services here: the token request ends without a token (nothing to send), the store check with an error
        waitFor(() -> !ShadowLog.getLogsForTag("FCMAMAN").isEmpty() && !ShadowLog.getLogsForTag("PlayCore").isEmpty());
        // The first FCMAMAN log entry records that the token callback finished without a token.
        assertEquals("onComplete: Token :Not Found", ShadowLog.getLogsForTag("FCMAMAN").get(0).msg);
        // Once the main looper drains, the failed store check has shown no toast, started no
        // screen and left MainActivity open.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        // what sendRegistrationToServer sends once a token is given
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        // The registration call goes through the app's own API client, and the first entry of the
        // response list carries the server's message.
        assertEquals("token saved", api.fcm_token("fcm-token-1", ASHA).execute().body().get(0).getMsg());
    }

    @Test
    public void inAppPromoShowsTheDialogAndRateOpensTheStorePage() {
        MainActivity main = launch(new Intent(Intent.ACTION_MAIN));
        // an ordinary push carries no promo: no dialog
        push("myorder");
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper lets any dialog the service posts appear, so a null here means the
        // order push produced none.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A message with the dataText, dataSubText, dataImage and dataAlertOkMsg keys makes the
        // service show a dialog over the running MainActivity, with that title, message and
        // positive button label.
        deliver("dataText", "Enjoying the app?", "dataSubText", "Tell us with a rating", "dataImage",
                "http://localhost:18080/Tests/img/promo.png", "dataAlertOkMsg", "Rate us");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enjoying the app?", shadowOf(dialog).getTitle().toString());
        assertEquals("Tell us with a rating", shadowOf(dialog).getMessage().toString());
        assertEquals("Rate us", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // A positive button labelled "Rate us" opens the app's store details page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.welravio"), store.getData());

        // any other button text just closes the dialog
        deliver("dataText", "New offers", "dataSubText", "See the offers page", "dataImage",
                "http://localhost:18080/Tests/img/offers.png", "dataAlertOkMsg", "OK");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A button with any other label, here "OK", only closes the dialog and starts nothing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
