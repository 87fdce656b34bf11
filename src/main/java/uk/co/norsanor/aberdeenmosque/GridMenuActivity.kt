/*
 * Shows the app's main menu as a local HTML page in a WebView and turns taps in that page into
 * screen launches. The page calls launchActivity or openLink on the object registered under the
 * JavaScript name Android. launchActivity looks up the given key in the activities map built in
 * onCreate. The qibla entry is handled separately: it opens QiblaActivity only when fine location
 * is already granted, and otherwise it asks for the permission. onRequestPermissionsResult then
 * opens that screen once the request with code 1 is granted.
 */
package uk.co.norsanor.aberdeenmosque

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class GridMenuActivity: AppCompatActivity(), View.OnClickListener {

    var webView: WebView? = null
    /**
     * Keys are the strings the menu page passes to launchActivity, and each maps to the activity
     * class it opens.
     */
    var activities: HashMap<String, Class<*>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid_menu)

        val myToolbar: Toolbar = findViewById(R.id.toolbar)
        myToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_24)
        setSupportActionBar(myToolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        val text_title: TextView = findViewById(R.id.custom_title)
        text_title.text = resources.getString(R.string.app_name_full)

        activities = HashMap()
        activities!!["timetable"] = MonthlyTimetableActivity::class.java
        activities!!["news"] = NewsActivity::class.java
        activities!!["gallery"] = GalleryActivity::class.java
        activities!!["duas"] = DuasActivity::class.java
        activities!!["allah"] = AllahActivity::class.java
        activities!!["qibla"] = QiblaActivity::class.java
        activities!!["zakat"] = ZakatActivity::class.java
        activities!!["video"] = LiveActivity::class.java
        activities!!["donate"] = DonateOnlineActivity::class.java
        activities!!["about"] = AboutActivity::class.java
        activities!!["contact"] = ContactActivity::class.java
        activities!!["services"] = ServicesActivity::class.java
        activities!!["settings"] = SettingsActivity::class.java

        webView = findViewById(R.id.webView)
        // Registered before the first load so the page's scripts can see the Android object;
        // JavaScript is enabled on the next line for the same reason.
        webView!!.addJavascriptInterface(WebAppInterface(this), "Android")
        webView!!.settings.javaScriptEnabled = true
        webView!!.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {}
            // The WebView is made visible only after the page has finished loading.
            override fun onPageFinished(view: WebView, url: String) {
                this@GridMenuActivity.runOnUiThread {
                    view.visibility = View.VISIBLE
                }
            }

            // Errors on sub-resources such as images are ignored; only a failure of the page
            // itself closes the screen.
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError,
            ) {
                if (request.isForMainFrame) finish() // exit activity if there is a problem loading the page into the webview
            }

            // Every navigation is loaded inside this same WebView rather than handed to another
            // app, so links in the menu stay within this screen.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        })
        webView!!.loadUrl("file:///android_asset/menu.html?os=" + "android")
    }

    override fun onClick(view: View) {
        view.id
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it, using the same fade transition as
     * the rest of this screen.
     */
    fun openBrowser(url: String) {
        val browserIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(browserIntent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun has_location_permission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Requests fine location only when it is not yet granted, using request code 1, which
     * onRequestPermissionsResult matches.
     */
    fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    1
                )
            }
        }
    }

    /**
     * Only methods marked with JavascriptInterface can be called from the page, and the WebView
     * runs them on its own background thread, not the main thread.
     */
    inner class WebAppInterface(var mContext: Context) {

        @JavascriptInterface
        fun launchActivity(activity: String) {
            // Qibla needs location, so permission is checked first; when it is missing, the screen
            // is opened later from onRequestPermissionsResult, after a grant.
            if (activity == "qibla") {
                if (has_location_permission()) {
                    startActivity(Intent(this@GridMenuActivity, QiblaActivity::class.java))
                } else {
                    requestLocationPermission()
                }
            } else {
                // Any other key is looked up in the activities map; for example, "news" resolves
                // to NewsActivity and is started with a fade.
                val intent = Intent(this@GridMenuActivity, activities!!.get(activity))
                startActivity(intent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }

        @JavascriptInterface
        fun openLink(url: String?) {
            Utils.openCustomTab(this@GridMenuActivity, url)
        }
    }

    /**
     * Handles only request code 1. On a grant it re-checks the permission, shows a toast and opens
     * QiblaActivity. An empty result array, which occurs when the request is interrupted, is
     * treated as a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    Toast.makeText(this, "Location Permission Granted", Toast.LENGTH_SHORT).show()
                    startActivity(Intent(this, QiblaActivity::class.java))
                }
            } else {
                Toast.makeText(this, "Location Permission Denied", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
