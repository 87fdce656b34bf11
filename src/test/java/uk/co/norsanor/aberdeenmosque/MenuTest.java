/*
 * Drives GridMenuActivity's JavaScript bridge and web client under Robolectric, plus two content
 * screens. The tests check which screen each tile starts, the location-permission path before the
 * qibla compass, which load failures finish the menu or swap in the offline page, and how links
 * open. The field initializers build a fresh menu activity for every test and fetch its bridge
 * object from the shadow WebView. Started activities are read off Robolectric's queue with
 * getNextStartedActivity, which consumes them, so each assertion sees the intent from the step
 * just before it.
 */
package uk.co.norsanor.aberdeenmosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * JUnit makes a new MenuTest for every test method, so Robolectric's create, start and resume
     * run once per test and no test sees another's started intents or finishing state.
     */
    private final GridMenuActivity menu = Robolectric.buildActivity(GridMenuActivity.class).setup().get();
    // The object that menu.html reaches as "Android".
    private final GridMenuActivity.WebAppInterface page = (GridMenuActivity.WebAppInterface)
            shadowOf((WebView) menu.findViewById(R.id.webView)).getJavascriptInterface("Android");

    /** A load of the page itself (mainFrame) or of a part of it, such as an image. */
    static WebResourceRequest load(boolean mainFrame) {
        // Only isForMainFrame differs between the two requests; the clients under test tell the
        // cases apart by it, as the paired assertions below show.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://app.service-host.example/client/app/news.php"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
    /**
     * One host-lookup failure, reused for every error case in this class and in VideoTest.
     */
    static final WebResourceError FAILED = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    @Test
    public void eachTileOpensItsScreen() {
        Map<String, Class<?>> screens = Map.ofEntries(
                Map.entry("timetable", MonthlyTimetableActivity.class), Map.entry("news", NewsActivity.class),
                Map.entry("gallery", GalleryActivity.class), Map.entry("duas", DuasActivity.class),
                Map.entry("allah", AllahActivity.class), Map.entry("zakat", ZakatActivity.class),
                Map.entry("video", LiveActivity.class), Map.entry("donate", DonateOnlineActivity.class),
                Map.entry("about", AboutActivity.class), Map.entry("contact", ContactActivity.class),
                Map.entry("services", ServicesActivity.class), Map.entry("settings", SettingsActivity.class));
        // Map.ofEntries has no fixed iteration order, but order does not matter because each
        // started intent is consumed right after its launch.
        for (Map.Entry<String, Class<?>> tile : screens.entrySet()) {
            page.launchActivity(tile.getKey());
            // The tile name is the failure message, so a mismatch names the tile whose screen was
            // wrong.
            assertEquals(tile.getKey(), tile.getValue().getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void qiblaAsksForTheLocationFirst() {
        page.launchActivity("qibla");
        // Without the permission the tile requests fine location instead of opening the compass;
        // Robolectric records the request and also queues the system REQUEST_PERMISSIONS intent,
        // which the next line consumes.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(menu).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(menu).getNextStartedActivity().getAction());

        // A denial with request code 1 shows the denied toast and leaves the started-activity
        // queue empty.
        menu.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Location Permission Denied", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(menu).peekNextStartedActivity());

        // The shadow grant makes later permission checks pass, which the second qibla launch below
        // relies on.
        shadowOf(menu).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        menu.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Location Permission Granted", ShadowToast.getTextOfLatestToast());
        assertEquals(QiblaActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Once granted, the tile opens the compass straight away.
        page.launchActivity("qibla");
        assertEquals(QiblaActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyTheMenuPageFailingClosesTheMenu() {
        WebView webView = menu.findViewById(R.id.webView);
        // A failed image or other subresource leaves the menu running; only a main-frame failure
        // calls finish.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, load(false), FAILED);
        assertFalse(menu.isFinishing());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, load(true), FAILED);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theWebsiteOpensInACustomTab() {
        // The link goes to a custom tab: an ACTION_VIEW intent whose session extra marks it as a
        // custom-tab intent rather than a plain browser one.
        page.openLink("http://app.service-host.example/client/app/website.php");
        Intent tab = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse("http://app.service-host.example/client/app/website.php"), tab.getData());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void aContentPageShowsItsTitleAndPage() {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertEquals("News", ((TextView) news.findViewById(R.id.custom_title)).getText().toString());
        assertEquals("https://app.service-host.example/client/app/news.php", shadowOf(news.webView).getLastLoadedUrl());

        // A part of the page that fails leaves the page; the page itself failing gives way to the offline page.
        shadowOf(news.webView).getWebViewClient().onReceivedError(news.webView, load(false), FAILED);
        // After the subresource error the last URL is unchanged, so nothing was reloaded; the
        // main-frame error then loads the bundled offline asset.
        assertEquals("https://app.service-host.example/client/app/news.php", shadowOf(news.webView).getLastLoadedUrl());
        shadowOf(news.webView).getWebViewClient().onReceivedError(news.webView, load(true), FAILED);
        assertEquals("file:///android_asset/no_network.html", shadowOf(news.webView).getLastLoadedUrl());

        // A RoboMenuItem with the home id plays the action-bar up button, which closes the screen.
        news.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(news.isFinishing());
    }

    @Test
    public void aContentPageClosesOffline() {
        // The network is cleared before the activity is built, so the connectivity check made
        // during setup sees no network and the screen toasts and finishes at once.
        TestSupport.goOffline();
        Activity duas = Robolectric.buildActivity(DuasActivity.class).setup().get();
        assertEquals("Internet connection is required to use this application.", ShadowToast.getTextOfLatestToast());
        assertTrue(duas.isFinishing());
    }
}
