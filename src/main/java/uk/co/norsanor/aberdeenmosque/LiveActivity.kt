/*
 * Hosts a bundled HTML page for live video in a WebView whose chrome client can move video into a
 * separate full-screen layout. onCreate passes the two layouts and a loading view to the chrome
 * client. It also registers a fullscreen callback that changes orientation and window flags, then
 * loads the page only when a connected network exists. Otherwise it shows a toast and closes. The
 * inner WebViewClient shows a progress dialog for each page load and switches to an offline page
 * when the main frame fails, while onPause and onResume pause and resume the WebView and its
 * timers.
 */
package uk.co.norsanor.aberdeenmosque

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import uk.co.norsanor.aberdeenmosque.lib.VideoEnabledWebChromeClient
import uk.co.norsanor.aberdeenmosque.lib.VideoEnabledWebView

class LiveActivity : AppCompatActivity() {

    /**
     * Both fields are assigned in onCreate and must be set before onPause or onResume read them.
     */
    lateinit var webView: VideoEnabledWebView
    lateinit var webChromeClient: VideoEnabledWebChromeClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)
        val toolbar : Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_24)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val title = findViewById<TextView>(R.id.custom_title)
        title.text = "Live Video"

        webView = findViewById(R.id.webView)
        val nonVideoLayout = findViewById<View>(R.id.nonVideoLayout)
        val videoLayout = findViewById<ViewGroup>(R.id.videoLayout)
        val loadingView = layoutInflater.inflate(R.layout.view_loading_video, null)

        // The client is handed nonVideoLayout, videoLayout and loadingView as the views it works
        // with around full-screen video; the empty onProgressChanged override drops progress
        // updates.
        webChromeClient =
            object : VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView) {
                override fun onProgressChanged(view: WebView, progress: Int) {
                    // loading progress is not shown
                }
            }

        // Entering full screen forces landscape, hides the status bar, keeps the screen on and
        // dims the system bars. Leaving restores portrait and clears the same two flags with
        // and-not masks, so other window flags keep their values.
        webChromeClient.setOnToggledFullscreen { fullscreen ->
            if (fullscreen) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                val attrs = window.attributes
                attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                // Reassigning the attributes to the window is what applies the changed flags.
                window.attributes = attrs
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                val attrs = window.attributes
                attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON.inv()
                window.attributes = attrs
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }

        webView.webChromeClient = webChromeClient

        // This is set before loadUrl so that the first load already drives the progress dialog and
        // error handling.
        webView.webViewClient = InsideWebViewClient()
        // With no connected network the activity closes at once and the page is never loaded.
        if (!isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet connection is required to use this application.", Toast.LENGTH_LONG).show()
            finish()
        } else {
            webView.loadUrl("file:///android_asset/live.html")
        }
    }

    override fun onPause() {
        super.onPause()
        if (webView != null) {
            // pauseTimers acts on every WebView in the process, so it is paired with resumeTimers
            // in onResume.
            webView.onPause()
            webView.pauseTimers()
        }
    }

    override fun onResume() {
        super.onResume()
        if (webView != null) {
            webView.onResume()
            webView.resumeTimers()
        }
    }

    // To handle the toolbar "Up" button
    override
    fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home button finishes the activity with a fade; every item still reaches the
        // superclass, whose result is returned.
        if (item.itemId == android.R.id.home) {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        return super.onOptionsItemSelected(item)
    }

    // Shows a loading dialog and handles load errors
    private inner class InsideWebViewClient : WebViewClient() {
        /**
         * One dialog serves the whole client. It is shown on every page start and dismissed on
         * every page finish, so a switch to the offline page shows it again.
         */
        var pd = ProgressDialog(this@LiveActivity, R.style.DialogTheme)
        /**
         * Subresource failures are ignored; only a main-frame failure replaces the page.
         */
        @SuppressLint("NewApi")
        override fun onReceivedError(
            view: WebView, request: WebResourceRequest, error: WebResourceError
        ) {
            // The page itself failing replaces it with the bundled offline page.
            if (request.isForMainFrame) webView.loadUrl("file:///android_asset/no_network.html")
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            pd.setMessage("Loading...")
            pd.show()
        }

        override fun onPageFinished(view: WebView, url: String) {
            pd.dismiss()
        }


    }

    companion object {

        /**
         * Returns true only when a default network exists and reports connected; a null
         * activeNetworkInfo gives false before the second check runs.
         */
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected
        }
    }
}
