/*
 * Turns an alarm broadcast into a high-priority notification that opens SplashActivity when
 * tapped. onReceive reads the id, title and body extras, maps the numeric id to a prayer name, and
 * checks that prayer's setting in the "options" preferences to choose between the azan clip and
 * the default alert sound. sendNotification then picks one of two channels with a matching sound,
 * creates the channel on Android O and later, and posts under a time-based id. Nothing is posted
 * when the title extra is missing.
 */
package uk.co.norsanor.aberdeenmosque

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat

class OnAlarmReceive : BroadcastReceiver() {

    var wakto_name: String? = null

    //called when the alarm broadcast is received
    override fun onReceive(context: Context, intent: Intent) {
        val pref = context.getSharedPreferences("options", Context.MODE_PRIVATE)
        //notification id, title and body
        val id = intent.getStringExtra("id")
        val title = intent.getStringExtra("title")
        val body = intent.getStringExtra("body")

        //if state == 1 then notification only
        var azan_dis_alert = false;
        // When present, id must be numeric text, since toInt throws on anything else; a missing id
        // leaves azan_dis_alert false.
        val int_id = if (id != null) id.toInt() else null;
        if (int_id != null) {
            // Each prayer owns a block of ids, so "23" falls in 20..27 and maps to "zuhr". An id
            // such as "18" maps to the empty key, whose lookup returns the default "0".
            val prayer = when (int_id) {
                in 10..17 -> "fajr"
                in 20..27 -> "zuhr"
                in 30..37 -> "asr"
                in 40..47 -> "maghrib"
                in 50..57 -> "isha"
                else -> ""
            }
            // Only a stored "1" selects alert-only mode; "0", the default, and any other value
            // keep the azan sound.
            azan_dis_alert = pref.getString(prayer, "0").toString() == "1"
        }

        //if title is not null call send notification method
        if (title != null) {
            sendNotification(context, title, body, id, azan_dis_alert)
        }
    }

    private fun sendNotification(
        context: Context, title: String, body: String?, id: String?, azan_dis_alert: Boolean
    ) {
        //if we click notification then open splash activity
        val intent = Intent(context, SplashActivity::class.java)
        //when we click notification open on top of the existing activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // The millisecond clock cut to Int gives a new id for each call, so each alarm posts a
        // separate notification with its own PendingIntent request code.
        val notificationId = System.currentTimeMillis().toInt()
        val pendingIntent =
            PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val channelName: String
        val channelId: String
        // Two channel ids are kept because on Android O and later the sound belongs to the channel
        // and cannot change after creation, so each sound needs its own channel.
        if (azan_dis_alert) {
            channelId = "azan_alert"
            channelName = "Azan (Alert Only)"
        } else {
            channelId = "azan"
            channelName = "Azan"
        }
        //notification design with channel id

        val azan_sound = if (azan_dis_alert) {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        } else {
            // Builds an android.resource URI pointing at the raw azan_short clip bundled in this
            // package.
            Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.packageName + "/" + R.raw.azan_short)
        }

        // setSound and setPriority take effect below Android O; on newer versions the channel's
        // sound and importance apply instead.
        val notificationBuilder =
            NotificationCompat.Builder(context, channelId).setSmallIcon(R.drawable.ic_stat_logo).setContentTitle(title)
                .setContentText(body).setStyle(NotificationCompat.BigTextStyle().bigText(body)).setAutoCancel(true)
                .setSound(azan_sound).setColor(context.getColor(R.color.colorPrimary))
                .setContentIntent(pendingIntent).setChannelId(channelId).setPriority(
                    NotificationCompat.PRIORITY_HIGH
                )
        //notification manager
        val notificationManager: NotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ) {

            val channel = NotificationChannel(
                channelId, channelName, NotificationManager.IMPORTANCE_HIGH
            )
            val at =
                AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            channel.setSound(azan_sound, at)
            // Creating a channel whose id already exists does not reset its sound, so later alarms
            // keep the first settings.
            notificationManager.createNotificationChannel(channel)
        }
        //show the notification
        notificationManager.notify(notificationId, notificationBuilder.build())
    }
}
