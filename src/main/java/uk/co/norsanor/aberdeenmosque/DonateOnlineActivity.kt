/*
 * Starts a donation. The button fetches payment details from the server on a background thread.
 * Back on the UI thread it opens GooglePayActivity with the client secret and publishable key, or
 * shows an error toast if the answer is missing or lacks either key. GooglePayActivity returns its
 * outcome under "gpay_status" in the "options" preferences, and onResume shows it and then removes
 * it.
 */
package uk.co.norsanor.aberdeenmosque

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import org.json.JSONException
import org.json.JSONObject

/**
 * Donate screen: the button gets a PaymentIntent from the mosque's server and hands its client
 * secret and publishable key to GooglePayActivity, which leaves the outcome as "gpay_status" in
 * the "options" preferences; back here the outcome is shown once.
 */
class DonateOnlineActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_donate)
        setToolbar("Donate")
        findViewById<Button>(R.id.donateButton).setOnClickListener { requestPaymentIntent() }
    }

    override fun onResume() {
        super.onResume()
        val sharedPreferences = getSharedPreferences("options", MODE_PRIVATE)
        val status = sharedPreferences.getString("gpay_status", null)
        if (status != null) {
            Toast.makeText(this, "Google Pay: $status", Toast.LENGTH_LONG).show()
            // Removing the key after the toast means a later resume reads null and shows nothing,
            // so each outcome appears once.
            sharedPreferences.edit().remove("gpay_status").apply()
        }
    }

    private fun requestPaymentIntent() {
        // The request runs on a new thread because Android does not allow network calls on the
        // main thread. Starting the activity and showing toasts go back through runOnUiThread.
        Thread {
            val jsonStr = HttpHandler().makeServiceCall(PAYMENT_INTENT_URL)
            runOnUiThread {
                try {
                    val payment = JSONObject(jsonStr ?: throw JSONException("no answer"))
                    startActivity(
                        Intent(this, GooglePayActivity::class.java)
                            .putExtra("clientSecret", payment.getString("clientSecret"))
                            .putExtra("stripePK", payment.getString("stripePK"))
                    )
                } catch (e: JSONException) {
                    Toast.makeText(this, "Something went wrong. Couldn't get data from server.", Toast.LENGTH_LONG)
                        .show()
                }
            }
        }.start()
    }

    companion object {
        const val PAYMENT_INTENT_URL = "http://app.service-host.example/client/app/payment_intent.php"
    }
}
