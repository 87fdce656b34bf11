/*
 * Covers LiveActivity, which plays the bundled live page, and KhutbahActivity, which loads the
 * server's live page, both under Robolectric. The tests check each title and URL and what a
 * subresource or main-frame load failure does. They also check how going offline differs between
 * the two: Live finishes with a toast, while Khutbah shows the offline asset. A last test covers
 * how the WebChromeClient's full-screen callbacks turn the screen and swap layouts. Failure
 * requests come from MenuTest.load and MenuTest.FAILED.
 */
package uk.co.norsanor.aberdeenmosque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void liveVideoLoadsItsPage() {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        assertEquals("Live Video", ((TextView) live.findViewById(R.id.custom_title)).getText().toString());
        assertEquals("file:///android_asset/live.html", shadowOf(live.webView).getLastLoadedUrl());
        // A part of the page that fails leaves the page.
        shadowOf(live.webView).getWebViewClient().onReceivedError(live.webView, MenuTest.load(false), MenuTest.FAILED);
        assertEquals("file:///android_asset/live.html", shadowOf(live.webView).getLastLoadedUrl());
    }

    @Test
    public void liveVideoClosesOffline() {
        TestSupport.goOffline();
        // With the network cleared before setup, the live screen shows the connectivity toast and
        // finishes during creation.
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        assertEquals("Internet connection is required to use this application.", ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing());
    }

    @Test
    public void aFullScreenVideoTurnsTheScreenAndBack() {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        WebChromeClient client = shadowOf(live.webView).getWebChromeClient();
        View video = new View(live);
        AtomicBoolean hidden = new AtomicBoolean();

        // onShowCustomView gets the video view and a callback that sets hidden; the activity has
        // to invoke that callback when the video leaves full screen, as checked at the end.
        client.onShowCustomView(video, () -> hidden.set(true));
        // Showing the video forces landscape, sets the window's full-screen flag, hides the normal
        // layout and puts the video into videoLayout.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        assertTrue((live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.INVISIBLE, live.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(live.findViewById(R.id.videoLayout), video.getParent());

        // Hiding undoes each step: portrait, flag cleared, normal layout visible, video detached,
        // and the WebView's callback invoked.
        client.onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
        assertEquals(0, live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, live.findViewById(R.id.nonVideoLayout).getVisibility());
        assertEquals(null, video.getParent());
        assertTrue(hidden.get());
    }

    @Test
    public void khutbahLoadsTheLivePage() {
        KhutbahActivity khutbah = Robolectric.buildActivity(KhutbahActivity.class).setup().get();
        WebView webView = khutbah.findViewById(R.id.webView);
        assertEquals("https://app.service-host.example/client/app/live.php", shadowOf(webView).getLastLoadedUrl());

        // A part of the page that fails leaves the page; the page itself failing gives way to the offline page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, MenuTest.load(false), MenuTest.FAILED);
        assertEquals("https://app.service-host.example/client/app/live.php", shadowOf(webView).getLastLoadedUrl());
        // Unlike the subresource error above, a main-frame failure replaces the page with the
        // bundled offline asset.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, MenuTest.load(true), MenuTest.FAILED);
        assertEquals("file:///android_asset/no_network.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void khutbahShowsTheOfflinePageOffline() {
        TestSupport.goOffline();
        // Offline at setup, Khutbah stays open and loads the offline asset, whereas LiveActivity
        // finishes.
        KhutbahActivity khutbah = Robolectric.buildActivity(KhutbahActivity.class).setup().get();
        assertEquals("file:///android_asset/no_network.html",
                shadowOf((WebView) khutbah.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
