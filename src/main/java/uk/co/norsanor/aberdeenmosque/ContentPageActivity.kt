/*
 * Shows one server page in a WebView under a toolbar title, and the constructor's key picks the
 * page. onCreate sets the layout and toolbar, turns on JavaScript, and installs a client that
 * loads the bundled no-network page when the main page fails. With no network it shows a toast and
 * closes without loading anything.
 */
package uk.co.norsanor.aberdeenmosque

import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

/**
 * A menu page served by the mosque's server: [pageTitle] in the toolbar and the page
 * https://app.service-host.example/client/app/<[key]>.php, where [key] is the menu key.
 */
open class ContentPageActivity(private val pageTitle: String, private val key: String) : ToolbarActivity() {

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        setToolbar(pageTitle)

        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only a main-frame failure replaces the page. A failed image or script inside a
                // loaded page leaves the page as it is.
                if (request.isForMainFrame) view.loadUrl("file:///android_asset/no_network.html")
            }
        }
        if (!LiveActivity.isNetworkAvailable(this)) {
            Toast.makeText(this, "Internet connection is required to use this application.", Toast.LENGTH_LONG).show()
            finish()
        } else {
            webView.loadUrl("https://app.service-host.example/client/app/$key.php")
        }
    }
}
