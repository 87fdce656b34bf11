/*
 * Checks the launch path. SplashActivity starts GridMenuActivity, which shows the full app name as
 * its title and loads the bundled menu page with an os=android query. A push carrying title and
 * body extras is first shown as a dialog that holds back the menu until it is dismissed.
 */
package uk.co.norsanor.aberdeenmosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheMenu() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GridMenuActivity.class.getName(), next.getComponent().getClassName());

        // The splash's own intent builds the menu, so whatever that intent carries reaches the
        // menu as it would in a real launch.
        GridMenuActivity menu = Robolectric.buildActivity(GridMenuActivity.class, next).setup().get();
        assertEquals(menu.getString(R.string.app_name_full),
                ((TextView) menu.findViewById(R.id.custom_title)).getText().toString());
        assertEquals("file:///android_asset/menu.html?os=android",
                shadowOf((WebView) menu.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aPushMessageIsShownBeforeTheMenu() {
        Intent push = new Intent().putExtra("title", "Eid prayer").putExtra("body", "At 8:30 in the main hall");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("At 8:30 in the main hall",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Eid prayer",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // peekNextStartedActivity leaves the queue alone; null here means the splash is waiting
        // for the dialog.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        dialog.dismiss();
        // Dialog dismissal is delivered through the main looper, so the looper is idled before the
        // menu intent can appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GridMenuActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
