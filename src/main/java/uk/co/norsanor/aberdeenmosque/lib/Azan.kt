/*
 * Schedules and cancels exact wall-clock alarms that broadcast to OnAlarmReceive with an id, title
 * and body as extras. Each alarm is keyed by its integer id, which is the PendingIntent request
 * code, so set and cancel with the same id address the same alarm. cancelBulk turns a prayer name,
 * or "all", into an id range and cancels each id in it.
 */
package uk.co.norsanor.aberdeenmosque.lib

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.Calendar
import uk.co.norsanor.aberdeenmosque.OnAlarmReceive

class Azan(var activity: Activity) {
    val alarmManager: AlarmManager

    init {
        alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    fun set(id: Int, year: Int, month: Int, day: Int, hour: Int, minute: Int, title: String, body: String) {
        val lookupId = id.toString()
        val azanTime = Calendar.getInstance()

        azanTime[Calendar.DAY_OF_MONTH] = day
        // Calendar months are zero-based, so a month of 3 is stored as 2. Seconds and milliseconds
        // are zeroed so the alarm fires at the start of the minute.
        azanTime[Calendar.MONTH] = month - 1
        azanTime[Calendar.YEAR] = year

        azanTime[Calendar.HOUR_OF_DAY] = hour
        azanTime[Calendar.MINUTE] = minute
        azanTime[Calendar.SECOND] = 0
        azanTime[Calendar.MILLISECOND] = 0

        // From Android 12 (S), exact alarms need the user's permission; without it this method
        // returns without scheduling anything.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            val intent = Intent(activity.baseContext, OnAlarmReceive::class.java)
            intent.putExtra("id", lookupId)
            intent.putExtra("title", title)
            intent.putExtra("body", body)
            // FLAG_UPDATE_CURRENT replaces the extras of an existing intent with this request
            // code, so calling set again with the same id reschedules that alarm rather than
            // adding a second one.
            val pendingIntent = PendingIntent.getBroadcast(
                activity, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                azanTime.timeInMillis,
                pendingIntent
            )
        }
    }
    fun cancel(id: Int){
        val intent = Intent(activity, OnAlarmReceive::class.java)
        // Extras are ignored when intents are matched, so an intent with the same target and
        // request code finds the alarm that set scheduled.
        val pendingIntent = PendingIntent.getBroadcast(
            activity, id, intent,
            PendingIntent.FLAG_IMMUTABLE)

        try {
            pendingIntent.cancel()
            alarmManager.cancel(pendingIntent)
        } catch (e: Exception){

        }
    }

    // Each prayer owns a block of eight alarm ids: fajr 10-17, zuhr 20-27, asr 30-37, maghrib 40-47, isha 50-57
    fun cancelBulk(which: String){
        if(which=="all" || which=="fajr") {
            for (id in 10..17) {
                cancel(id)
            }
        }

        if(which=="all" || which=="zuhr") {
            for (id in 20..27) {
                cancel(id)
            }
        }

        if(which=="all" || which=="asr") {
            for (id in 30..37) {
                cancel(id)
            }
        }

        if(which=="all" || which=="maghrib") {
            for (id in 40..47) {
                cancel(id)
            }
        }

        if(which=="all" || which=="isha") {
            for (id in 50..57) {
                cancel(id)
            }
        }
    }
}
