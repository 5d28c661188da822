/*
 * Turns incoming push messages into system notifications and keeps the device's push token.
 * onMessageReceived passes a message on only while UserManager reports a signed-in user.
 * sendNotification then raises a flag in SharedPref and builds an Intent to the splash screen
 * carrying the optional messageID and link data fields. It wraps that Intent in a one-shot
 * PendingIntent and posts a high-importance notification on one channel. onNewToken only stores
 * the token in SharedPref.
 */
package nl.zalnefen.bagelsbeans.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.SplashActivity_;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.utils.UserManager;

public class NotificationsListenerService extends FirebaseMessagingService {

    private static final String TAG = NotificationsListenerService.class.getName();
    private static final String CHANNEL_ID = "bagels_channel_id";
    private static final String CHANNEL_NAME = "bagels_channel";

    @Override
    public void onMessageReceived(RemoteMessage pRemoteMessage) {
        Log.d("SKATA", "Message received");
        // With no signed-in user the message is dropped: nothing is shown and the SharedPref flag
        // set in sendNotification stays as it was.
        if (UserManager.getInstance().getCurrentUser() != null) {
            sendNotification(pRemoteMessage);
        }
    }

    /**
     * The push service's token for this device: addDevice and removeDevice send it as the device id.
     */
    @Override
    public void onNewToken(String pToken) {
        SharedPref.getInstance().setPushToken(pToken);
    }

    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.mipmap.icon;
        }

        return R.mipmap.icon;
    }

    private void sendNotification(RemoteMessage pRemoteMessage) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The flag is raised before anything is built, so it is set for every message that gets
        // here, even when no notification manager is available and nothing is posted.
        SharedPref.getInstance().setNewNotificationReceived(true);
        // A message with only a data payload has no notification part, and so no title or body.
        RemoteMessage.Notification notification = pRemoteMessage.getNotification();
        String title = notification != null ? notification.getTitle() : null;
        String body = notification != null ? notification.getBody() : null;
        // Each data field becomes an Intent extra of the same name only when the push carries it,
        // so the splash screen sees no extra rather than a null one.
        String messageID = pRemoteMessage.getData().get("messageID");
        String link = pRemoteMessage.getData().get("link");
        Intent intent = new Intent(this, SplashActivity_.class);
        // With CLEAR_TOP and SINGLE_TOP, a splash screen already at the top of the task gets the
        // Intent through onNewIntent instead of a new instance, and activities above an existing
        // one are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (messageID != null) {
            intent.putExtra("messageID", messageID);
        }
        if (link != null) {
            intent.putExtra("link", link);
        }

        int color = ContextCompat.getColor(this, R.color.colorPrimary);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Seconds since the epoch, folded into int range: 5,000,000,000 s gives 5,000,000,000 − 2
        // × 2,147,483,647 = 705,032,706. Two messages in the same second get the same id, so the
        // later notify call replaces the earlier notification.
        int notificationId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
        // A distinct request code keeps each PendingIntent apart, so one notification's extras do
        // not overwrite another's. FLAG_ONE_SHOT lets it fire only once; Android 12+ needs a mutability flag.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // The collapsed view shows the notification part's title and body, and the expanded
        // BigTextStyle shows the data field "message"; setSound only takes effect below Android 8,
        // where no channels exist.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getNotificationIcon())
                .setColor(color)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pRemoteMessage.getData().get("message")))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(contentIntent);

        // The channel is created on every message before notify; creating an existing channel id
        // again leaves its importance and light settings as they already are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            channel.enableLights(true);
            channel.setLightColor(color);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }

        if (notificationManager != null)
            notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
