// Stand-in for Stripe's Google Pay launcher (billing, not rebuilt here). It answers unpaid: Google Pay
// is reported not ready, unless a test's own call sets [ready] and the [result] that a payment gives.
package com.stripe.android.googlepaylauncher

import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import com.stripe.android.PaymentConfiguration

class GooglePayLauncher(
    activity: ComponentActivity,
    config: Config,
    private val readyCallback: (Boolean) -> Unit,
    private val resultCallback: (Result) -> Unit,
) {
    data class Config(
        val environment: GooglePayEnvironment,
        val merchantCountryCode: String,
        val merchantName: String,
    )

    sealed class Result {
        object Completed : Result()
        object Canceled : Result()
        data class Failed(val error: Throwable) : Result()
    }

    private val handler = Handler(Looper.getMainLooper())

    init {
        checkNotNull(PaymentConfiguration.publishableKey) { "PaymentConfiguration.init was not called" }
        // Readiness is told after the screen's onCreate, as the real check answers later.
        handler.post { readyCallback(ready) }
    }

    /**
     * clientSecret is ignored and [result] is given; Stripe's shows the Google Pay sheet and
     * confirms that PaymentIntent.
     */
    fun presentForPaymentIntent(clientSecret: String) {
        handler.post { resultCallback(result) }
    }

    companion object {
        var ready = false
        var result: Result = Result.Canceled
    }
}
