/*
 * Runs one Google Pay payment through the Stripe library, using a client secret and publishable
 * key passed in as intent extras. onCreate sets up the Stripe configuration and builds the
 * launcher. The launcher reports readiness to onGooglePayReady, which presents the payment sheet
 * once, and reports the outcome to onGooglePayResult. Each outcome, including Google Pay being
 * unavailable, is saved as gpay_status in the private "options" preferences. The activity finishes
 * only after that write commits.
 */
package uk.co.norsanor.aberdeenmosque

import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.stripe.android.PaymentConfiguration
import com.stripe.android.googlepaylauncher.GooglePayEnvironment
import com.stripe.android.googlepaylauncher.GooglePayLauncher

class GooglePayActivity : AppCompatActivity() {

    lateinit var stripePK: String
    private lateinit var clientSecret: String

    lateinit var editor: SharedPreferences.Editor
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Set just before the sheet is presented, so a repeated ready callback cannot present a second
     * sheet for the same client secret.
     */
    var gpayLaunched: Boolean = false

    private lateinit var googlePayLauncher: GooglePayLauncher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gpay)

        // Both lateinit keys are set only when their extra is present, so a caller must pass both;
        // an unset field throws on its first read.
        if (intent.getStringExtra("clientSecret") != null)
            clientSecret = intent.getStringExtra("clientSecret")!!
        if (intent.getStringExtra("stripePK") != null)
            stripePK = intent.getStringExtra("stripePK")!!

        sharedPreferences = getSharedPreferences("options", MODE_PRIVATE)

        val myToolbar: Toolbar = findViewById(R.id.toolbar)
        myToolbar.setNavigationIcon(R.drawable.baseline_arrow_back_24)
        setSupportActionBar(myToolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        val text_title: TextView = findViewById(R.id.custom_title)
        text_title.text = "Google Pay"

        PaymentConfiguration.init(this, stripePK)

        // Built inside onCreate because the launcher registers for an activity result, which must
        // happen before the activity starts; readiness and results come back through the two
        // method references.
        googlePayLauncher = GooglePayLauncher(
            activity = this,
            config = GooglePayLauncher.Config(
                environment = GooglePayEnvironment.Production,
                merchantCountryCode = "UK",
                merchantName = "Sign Soft"
            ),
            readyCallback = ::onGooglePayReady,
            resultCallback = ::onGooglePayResult
        )
    }

    private fun onGooglePayReady(isReady: Boolean) {
        if (isReady) {
            if (!gpayLaunched) {
                gpayLaunched = true
                googlePayLauncher.presentForPaymentIntent(clientSecret)
            }
        } else {
            Toast.makeText(this, "Google Pay is not available on this device.", Toast.LENGTH_SHORT)
                .show()
            editor = sharedPreferences.edit()
            editor.putString("gpay_status", "unavailable")
            // commit writes synchronously and returns false on failure, in which case the activity
            // stays open after the toast.
            if (editor.commit()) {
                finish()
            }
        }
    }

    /**
     * Completed and Canceled are singletons compared by equality, while Failed is a class carrying
     * the error and so is matched with is; each stores its own status string before finishing.
     */
    private fun onGooglePayResult(result: GooglePayLauncher.Result) {
        if (result == GooglePayLauncher.Result.Completed) {
            // Payment succeeded
            Toast.makeText(this, "Payment Successful!", Toast.LENGTH_SHORT).show()

            editor = sharedPreferences.edit()
            editor.putString("gpay_status", "completed")
            if (editor.commit()) {
                finish()
            }
        } else if (result == GooglePayLauncher.Result.Canceled) {
            // User canceled the operation
            Toast.makeText(this, "Payment Canceled", Toast.LENGTH_SHORT).show()

            editor = sharedPreferences.edit()
            editor.putString("gpay_status", "cancelled")
            if (editor.commit()) {
                finish()
            }
        } else if (result is GooglePayLauncher.Result.Failed) {
            // Operation failed
            Toast.makeText(this, "Payment Failed", Toast.LENGTH_SHORT).show()

            editor = sharedPreferences.edit()
            editor.putString("gpay_status", "failed")
            if (editor.commit()) {
                finish()
            }
        }
    }

    /**
     * The toolbar's back arrow closes the screen with a fade instead of the default transition,
     * and the item is still passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
