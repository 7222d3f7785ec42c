/*
 * Stand-in for the Mobile Ads SDK's entry point (an ad service, not rebuilt here). Only the member
 * GroupScopeApp calls: it serves no ads and reports at once that initialisation is complete, with no
 * ad adapters.
 */
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /**
     * The real SDK calls back with an InitializationStatus object rather than a map.
     */
    fun initialize(context: Context, onComplete: (adapterStatus: Map<String, String>) -> Unit) {
        onComplete(emptyMap())
    }
}
