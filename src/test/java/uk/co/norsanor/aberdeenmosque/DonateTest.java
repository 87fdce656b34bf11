/*
 * Robolectric tests for the donate flow. A test server answers the payment request, the donate
 * screen starts GooglePayActivity with that answer, and the outcome stored under "gpay_status" is
 * toasted when the screen resumes. Google Pay readiness and results are set on the launcher's
 * companion before a run. tearDown resets the ready flag and stops any server.
 */
package uk.co.norsanor.aberdeenmosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.stripe.android.googlepaylauncher.GooglePayLauncher;

import java.util.Map;

import mosqueserver.MosqueServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    private MosqueServer server;

    @After
    public void tearDown() {
        // Clears the ready flag that eachGooglePayResultIsRecorded sets, so it does not carry into
        // later tests.
        GooglePayLauncher.Companion.setReady(false);
        if (server != null) {
            server.stop();
        }
    }

    private static Intent pressDonate(DonateOnlineActivity donate) throws InterruptedException {
        donate.findViewById(R.id.donateButton).performClick();
        // The button works on a background thread, so this polls until the screen either starts an
        // activity or shows a toast.
        TestSupport.waitFor(() -> shadowOf(donate).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null);
        // Returns null when only the error toast appeared.
        return shadowOf(donate).getNextStartedActivity();
    }

    private static String googlePay(Intent payment) {
        GooglePayActivity pay = Robolectric.buildActivity(GooglePayActivity.class, payment).setup().get();
        // Idling lets the launcher's outcome arrive before the finish and the stored status are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        return pay.getSharedPreferences("options", Context.MODE_PRIVATE).getString("gpay_status", null);
    }

    @Test
    public void donatingGetsAPaymentIntentAndShowsTheGooglePayOutcome() throws Exception {
        server = TestSupport.startServer(1);
        ActivityController<DonateOnlineActivity> screen = Robolectric.buildActivity(DonateOnlineActivity.class).setup();
        DonateOnlineActivity donate = screen.get();
        assertEquals(donate.getString(R.string.donate_intro),
                ((TextView) donate.findViewById(R.id.donate_intro)).getText().toString());

        Intent payment = pressDonate(donate);
        assertEquals(GooglePayActivity.class.getName(), payment.getComponent().getClassName());
        // The client secret must have the form pi_, an id, _secret_, then another part.
        assertTrue(payment.getStringExtra("clientSecret").matches("pi_\\w+_secret_\\w+"));
        assertEquals("pk_test_mosque", payment.getStringExtra("stripePK"));

        // The launcher is not ready here, so the outcome is "unavailable" and comes with its own
        // toast.
        assertEquals("unavailable", googlePay(payment));
        assertEquals("Google Pay is not available on this device.", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming runs onResume, which shows the stored outcome with the "Google Pay:
        // " prefix.
        screen.pause().resume();
        assertEquals("Google Pay: unavailable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachGooglePayResultIsRecorded() {
        GooglePayLauncher.Companion.setReady(true);
        Map<GooglePayLauncher.Result, String> outcomes = Map.of(
                GooglePayLauncher.Result.Completed.INSTANCE, "completed",
                GooglePayLauncher.Result.Canceled.INSTANCE, "cancelled",
                new GooglePayLauncher.Result.Failed(new IllegalStateException("declined")), "failed");
        // Map.of has no fixed order, but each entry builds its own activity and runs its own
        // check, so the order does not matter.
        for (Map.Entry<GooglePayLauncher.Result, String> outcome : outcomes.entrySet()) {
            GooglePayLauncher.Companion.setResult(outcome.getKey());
            Intent payment = new Intent().putExtra("clientSecret", "pi_1_secret_2").putExtra("stripePK", "pk_test_mosque");
            // Completed, Canceled and Failed are stored as "completed", "cancelled" and "failed".
            assertEquals(outcome.getValue(), googlePay(payment));
        }
    }

    @Test
    public void withNoServerTheDonateScreenSaysSo() throws Exception {
        TestSupport.useProxy(9);
        DonateOnlineActivity donate = Robolectric.buildActivity(DonateOnlineActivity.class).setup().get();
        // pressDonate returns null because nothing was started and only the error toast appeared.
        assertEquals(null, pressDonate(donate));
        assertEquals("Something went wrong. Couldn't get data from server.", ShadowToast.getTextOfLatestToast());
    }
}
