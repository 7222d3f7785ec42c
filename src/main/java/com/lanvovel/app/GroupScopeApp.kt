package com.lanvovel.app

import com.google.android.gms.ads.MobileAds
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class GroupScopeApp : Hilt_GroupScopeApp() {
    override fun onCreate() {
        // super.onCreate runs Hilt's injection, so it must come before anything else.
        super.onCreate()
        // Initialize the Mobile Ads SDK once at app start.
        MobileAds.initialize(this) { /* init status not needed at this layer */ }
    }
}
