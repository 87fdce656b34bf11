/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived takes title,
 * body and url from the data payload and passes them to sendNotification, which picks the tap
 * target: the url as a view intent when it is non-empty, otherwise the splash activity with title
 * and body as extras. Each notification gets a time-based id, so a new message adds a notification
 * rather than replacing the last one.
 */
package uk.co.norsanor.aberdeenmosque;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onNewToken(String token) {
        // The new token is only logged.
        Log.e("NEW_TOKEN",token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only the data map is read, so a missing key comes through as null.
        String title  = remoteMessage.getData().get("title");
        String body   = remoteMessage.getData().get("body");
        String action = remoteMessage.getData().get("url");

        sendNotification(title, body, action);
    }

    private void sendNotification(String title, String body, String action) {
        Intent intent;
        if (action != null && !action.equals("")){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        } else{
            intent = new Intent(this, SplashActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a running splash instance, clearing activities
            // above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("title",title);
            intent.putExtra("body",body);

        }

        // Milliseconds truncated to int serve as both the PendingIntent request code and the
        // notification id, which keeps each message's intent and notification separate unless two
        // arrive in the same millisecond.
        int id = (int) System.currentTimeMillis();

        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        Uri DEFAULT_SOUND = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = "aberdeenmosque";
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_logo)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setAutoCancel(true)
                        .setSound(DEFAULT_SOUND)
                        .setColor(getColor(R.color.colorPrimary))
                        .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up, sound and importance come from the channel rather than the
            // builder, and recreating an existing channel id leaves its importance unchanged.
            NotificationChannel channel = new NotificationChannel(channelId, "General", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(id, notificationBuilder.build());
    }
}
