// Stand-in for Stripe's Google Pay environment (billing, not rebuilt here).
package com.stripe.android.googlepaylauncher

enum class GooglePayEnvironment {
    Production,
    Test
}
