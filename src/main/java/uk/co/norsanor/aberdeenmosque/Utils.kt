package uk.co.norsanor.aberdeenmosque

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

object Utils {

    /** Opens [url] in a Custom Tab over the app. */
    fun openCustomTab(activity: Activity, url: String?) {
        // Uses the default Custom Tab, with no colours or actions set.
        CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(url))
    }
}
