package uk.co.norsanor.aberdeenmosque;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import mosqueserver.MosqueServer;

import org.robolectric.RuntimeEnvironment;

/** What several tests share: the server stand-in reached through the proxy setting, waiting, offline. */
final class TestSupport {

    /** Starts the server stand-in with a timetable of `days` days from yesterday and points the app at it. */
    static MosqueServer startServer(int days) throws Exception {
        StringBuilder rows = new StringBuilder("date,fajr,zuhr,asr,magrib,isha\n");
        // day runs from -1 to days - 2: with days = 3 the rows are yesterday, today and tomorrow,
        // so one row is always before today.
        for (int day = -1; day < days - 1; day++) {
            // Every day has the same times; with dst=true the server adds an hour, so isha at
            // 23:30 becomes 00:30 of the next day.
            rows.append(LocalDate.now().plusDays(day)).append(",06:45,12:10,13:30,15:05,23:30\n");
        }
        Path timetable = Files.createTempFile("timetable", ".csv");
        Files.writeString(timetable, rows);
        // Port 0 lets the system pick a free port; port() reads the one chosen.
        MosqueServer server = new MosqueServer(0, timetable, "pk_test_mosque");
        useProxy(server.port());
        return server;
    }

    static void useProxy(int port) {
        // The JVM applies http.proxyHost to http URLs only; https requests do not go through it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms give the ten seconds; on timeout it returns without failing, so the
        // caller must check the condition itself.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric resets its shadows between tests, so this lasts for one test only.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private TestSupport() {
    }
}
