// Stand-in for Stripe's payment configuration (billing, not rebuilt here): keeps the publishable key
// that GooglePayLauncher needs.
package com.stripe.android

import android.content.Context

object PaymentConfiguration {
    var publishableKey: String? = null
        private set

    /**
     * The key is held in memory only; Stripe's init also stores it in shared preferences.
     */
    fun init(context: Context, publishableKey: String) {
        this.publishableKey = publishableKey
    }
}
