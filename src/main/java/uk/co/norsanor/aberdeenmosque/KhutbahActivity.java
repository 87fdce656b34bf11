/*
 * Shows a live web page inside a video-capable WebView, switching to a full-screen landscape
 * layout while video plays. The chrome client moves playback between the normal layout and the
 * video layout, and a callback sets or clears the orientation, fullscreen, keep-screen-on and
 * low-profile settings to match. The live page is loaded only when a network is available;
 * otherwise, and on any main-frame load error, a local "no network" asset page is shown. A
 * progress dialog covers each page load, and the WebView is paused and resumed along with the
 * activity.
 */
package uk.co.norsanor.aberdeenmosque;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import uk.co.norsanor.aberdeenmosque.lib.VideoEnabledWebChromeClient;
import uk.co.norsanor.aberdeenmosque.lib.VideoEnabledWebView;

public class KhutbahActivity extends AppCompatActivity {
    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null) { // connected to the internet
            return connectivity.getActiveNetworkInfo().isConnected();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khutbah);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Khutbah");

		/* Video playing part */

        // Initialize the VideoEnabledWebChromeClient and set event handlers
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = findViewById(R.id.videoLayout);

        //noinspection all
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        webView = findViewById(R.id.webView);

        // The anonymous subclass replaces onProgressChanged with an empty body, so load progress
        // is not reported here; the dialog in InsideWebViewClient shows loading instead.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
        {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        };
        // Entering full screen locks landscape and sets the window flags with |=; leaving it locks
        // portrait and clears the same flags with &= ~, so the two branches undo each other.
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (fullscreen) {
                    KhutbahActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // The decor-view flags are changed only on API 14 and later.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }

                } else {
                    KhutbahActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        //noinspection all
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }

                }

            }
        });
        webView.setWebChromeClient(webChromeClient);
        // Call private class InsideWebViewClient
        webView.setWebViewClient(new InsideWebViewClient());

        if (isNetworkAvailable(this)) {
            webView.loadUrl("https://app.service-host.example/client/app/live.php");
        } else {
            // Load 'No Network' page from assets
            Toast.makeText(this, "Internet connection is required to use this application.", Toast.LENGTH_LONG).show();
            // Shown as a local asset page, so it needs no connection.
            webView.loadUrl("file:///android_asset/no_network.html");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers stops layout, parsing and JavaScript timers for every WebView in the
            // process, not just this one; onResume restarts them.
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private class InsideWebViewClient extends WebViewClient {
        /**
         * One dialog is created with the client and reused for every page load.
         */
        ProgressDialog pd;

        public InsideWebViewClient() {
            pd = new ProgressDialog(KhutbahActivity.this, R.style.DialogTheme);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failed main-frame load is replaced; failures of sub-resources such as images
            // or scripts leave the page as it is.
            if (request.isForMainFrame()) {
                webView.loadUrl("file:///android_asset/no_network.html");
            }
        }

        @Override
        public void onPageStarted(WebView webview, String url, Bitmap favicon) {
            pd.setMessage("Loading...");
            pd.show();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            pd.dismiss();
        }
    }

}
