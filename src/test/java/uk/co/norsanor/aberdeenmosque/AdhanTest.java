/*
 * Robolectric tests for the adhan features and push messages. They cover the per-prayer setting,
 * notifications built from Firebase messages, alarms set and cancelled through Azan, the setup
 * screen that schedules times from a test server, and the adhan player's buttons. Tests share the
 * "options" preferences, which hold settings and stored prayer times, and the shadowed alarm and
 * notification managers, and assertions read back what the app left there. A test that starts a
 * MosqueServer keeps it in server so tearDown can stop it. Idling the main looper runs work the
 * app posted before each check.
 */
package uk.co.norsanor.aberdeenmosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mosqueserver.MosqueServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import uk.co.norsanor.aberdeenmosque.lib.Azan;

@RunWith(RobolectricTestRunner.class)
public class AdhanTest {

    /**
     * Robolectric gives each test a fresh application, so these preferences and managers start
     * empty in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences options = context.getSharedPreferences("options", Context.MODE_PRIVATE);
    private final AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Set only by tests that start a server; otherwise null, which tearDown skips.
     */
    private MosqueServer server;

    @org.junit.Before
    public void allowExactAlarms() {
        // Lets any code that checks whether exact alarms are allowed go on to schedule them, in
        // every test.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Fails unless exactly one notification was posted, so missing or repeated notifications show
     * up as failures.
     */
    private Notification onlyNotification() {
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsStoreAlertOnlyForAPrayer() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // SettingsActivity builds its list preferences in code, keyed by prayer name, so "asr"
        // finds that row.
        ListPreference asr = (ListPreference) settings.findPreference("asr");
        asr.performClick(settings.getPreferenceScreen());
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is "Alert only", whose stored value is "1".
        shadowOf(choices).clickOnItem(1);
        // The list posts its dismissal to the dialog's window, which is not attached here.
        choices.dismiss();
        // Idling runs the posted work, so the chosen value is written before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", options.getString("asr", null));
        // The summary pattern "%s" shows the chosen entry's label, not its stored value.
        assertEquals("Alert only", asr.getSummary().toString());
    }

    @Test
    public void aPushMessageBecomesANotification() {
        // Delivers a push message the way the service receives it, with title and body extras.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Eid prayer").putExtra("body", "At 8:30");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Notification notification = onlyNotification();
        assertEquals("aberdeenmosque", notification.getChannelId());
        assertEquals("Eid prayer", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification opens SplashActivity, which gets the body as an extra for its
        // dialog.
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("At 8:30", opens.getStringExtra("body"));
    }

    @Test
    public void aPushMessageWithALinkOpensIt() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "News")
                .putExtra("body", "Read more").putExtra("url", "http://app.service-host.example/news/1");
        FirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Here the message goes straight to onStartCommand on the built service instead of through
        // the controller.
        service.onStartCommand(message, 0, 1);
        Intent opens = shadowOf(onlyNotification().contentIntent).getSavedIntent();
        // With a "url" extra, the notification opens a view intent on that address instead of
        // SplashActivity.
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals(Uri.parse("http://app.service-host.example/news/1"), opens.getData());
    }

    @Test
    public void anAlarmFiresAnAdhanNotificationOrAnAlertForAlertOnlyPrayers() throws Exception {
        // Azan takes a started GridMenuActivity as its context.
        Azan azan = new Azan(Robolectric.buildActivity(GridMenuActivity.class).setup().get());
        // Month 3 counts from 1, since the check below expects Calendar.MARCH, which is 2. The
        // time is 13:15.
        azan.set(23, 2030, 3, 14, 13, 15, "Zuhr", "13:15");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(List.of(2030, Calendar.MARCH, 14, 13, 15), List.of(at.get(Calendar.YEAR), at.get(Calendar.MONTH),
                at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));

        // Sending the alarm's PendingIntent is what the system does when the alarm fires. Idling
        // then lets the receiver post its notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification adhan = onlyNotification();
        assertEquals("azan", adhan.getChannelId());
        assertEquals("Zuhr", adhan.extras.getString(Notification.EXTRA_TITLE));
        // The title is the prayer name and the text is the time passed to set.
        assertEquals("13:15", adhan.extras.getString(Notification.EXTRA_TEXT));

        notifications.cancelAll();
        // commit() writes at once, so the receiver sees "zuhr" as "Alert only" when the same alarm
        // fires again.
        options.edit().putString("zuhr", "1").commit();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The alert-only choice moves the notification to the "azan_alert" channel.
        assertEquals("azan_alert", onlyNotification().getChannelId());
    }

    @Test
    public void cancelBulkRemovesOnlyThatPrayersBlock() {
        Azan azan = new Azan(Robolectric.buildActivity(GridMenuActivity.class).setup().get());
        for (int id : new int[] {10, 17, 20, 27, 57}) {
            // The minute is set to the id, so the five alarms all differ and every minute stays
            // within 0 to 59.
            azan.set(id, 2030, 3, 14, 5, id, "Prayer", "");
        }
        // Removes two of the five alarms, leaving three. cancel(57) then removes one by id, and
        // cancelBulk("all") clears the rest.
        azan.cancelBulk("zuhr");
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
        azan.cancel(57);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        azan.cancelBulk("all");
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void adhanSetupSchedulesEachTimeFromTheServer() throws Exception {
        server = TestSupport.startServer(10);
        AzanSetupActivity setup = Robolectric.buildActivity(AzanSetupActivity.class).setup().get();
        // Setup fetches on its own thread. The OK button showing means it has finished, whatever
        // the outcome.
        TestSupport.waitFor(() -> setup.findViewById(R.id.ok).getVisibility() == View.VISIBLE);
        assertEquals("Setup Complete!", text(setup, R.id.status_text));
        assertEquals(View.VISIBLE, setup.findViewById(R.id.tick).getVisibility());
        // Yesterday is left out, and each prayer gets at most eight times.
        assertEquals(40, shadowOf(alarms).getScheduledAlarms().size());
        // Five prayers at up to eight times each give the 40 alarms. Times are stored under keys
        // such as "1000" and "5007", and "1008" would be a ninth time, so it is absent.
        assertEquals("06:45", options.getString("1000", null));
        assertEquals("23:30", options.getString("5007", null));
        assertEquals(null, options.getString("1008", null));
    }

    @Test
    public void adhanSetupOfflineOrWithoutDataShowsTheCross() throws Exception {
        TestSupport.useProxy(9);
        AzanSetupActivity setup = Robolectric.buildActivity(AzanSetupActivity.class).setup().get();
        TestSupport.waitFor(() -> setup.findViewById(R.id.ok).getVisibility() == View.VISIBLE);
        // With this proxy setting no times reach the screen, so it ends on the cross and schedules
        // nothing.
        assertEquals(View.VISIBLE, setup.findViewById(R.id.cross).getVisibility());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        // A reply without the times leaves the user a way out too.
        HttpServer noTimes = HttpServer.create(new InetSocketAddress(0), 0);
        noTimes.createContext("/", exchange -> {
            // The length 2 is the byte count of "{}", a valid JSON object with no times in it.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        noTimes.start();
        TestSupport.useProxy(noTimes.getAddress().getPort());
        AzanSetupActivity empty = Robolectric.buildActivity(AzanSetupActivity.class).setup().get();
        TestSupport.waitFor(() -> empty.findViewById(R.id.ok).getVisibility() == View.VISIBLE);
        // stop(0) shuts the server at once, after the screen has had its answer.
        noTimes.stop(0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.cross).getVisibility());

        TestSupport.goOffline();
        // Offline, the cross shows right after setup without any waiting, and the status starts
        // with "Network Error!".
        AzanSetupActivity offline = Robolectric.buildActivity(AzanSetupActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.cross).getVisibility());
        assertTrue(text(offline, R.id.status_text).startsWith("Network Error!"));
    }

    @Test
    public void theAdhanPlayerNamesThePrayerAndSwapsItsButtons() {
        // The player looks up the time under the id it is given, so "1000" must be stored first.
        options.edit().putString("1000", "06:45").commit();
        // MediaInfo(1000, 0) gives every source a length of 1000 ms and no preparation delay, so
        // playback can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AzanActivity player = Robolectric.buildActivity(AzanActivity.class,
                new Intent().putExtra("id", "1000")).setup().get();
        // Id "1000" is shown as the fajr adhan with its stored time.
        assertEquals("FAJR ADHAN", text(player, R.id.wakto));
        assertEquals("06:45", text(player, R.id.wakto_time));

        int[] buttons = {R.id.play, R.id.pause, R.id.resume, R.id.stop};
        // It plays at once with the ringer on: only pause shows.
        assertShown(player, buttons, R.id.pause);
        player.findViewById(R.id.pause).performClick();
        assertShown(player, buttons, R.id.resume);
        player.findViewById(R.id.resume).performClick();
        assertShown(player, buttons, R.id.pause);
        // After stop, only play shows. Playing again from there shows stop beside pause.
        player.findViewById(R.id.stop).performClick();
        assertShown(player, buttons, R.id.play);
        player.findViewById(R.id.play).performClick();
        assertShown(player, buttons, R.id.pause, R.id.stop);
        // The OK button closes the player.
        player.findViewById(R.id.ok).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void withTheRingerSilentTheAdhanPlaysWhenTapped() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AzanActivity player = Robolectric.buildActivity(AzanActivity.class,
                new Intent().putExtra("id", "1000")).setup().get();
        assertFalse(player.player.isPlaying());
        // As on a device, a call the player's state does not allow throws.
        shadowOf(player.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        player.findViewById(R.id.play).performClick();
        assertTrue(player.player.isPlaying());
    }

    /**
     * Each listed button must be VISIBLE and every other one GONE, not INVISIBLE. The resource
     * name labels any failure.
     */
    private static void assertShown(AzanActivity player, int[] buttons, int... visible) {
        for (int id : buttons) {
            boolean expected = Arrays.stream(visible).anyMatch(v -> v == id);
            assertEquals(player.getResources().getResourceEntryName(id),
                    expected ? View.VISIBLE : View.GONE, player.findViewById(id).getVisibility());
        }
    }
}
