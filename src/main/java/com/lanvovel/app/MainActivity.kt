/*
 * Hosts the app's Compose navigation graph behind a splash screen. In debug builds, number-key
 * presses become route strings sent on DebugNavBus instead of normal key handling.
 */
package com.lanvovel.app

import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.lanvovel.app.ui.navigation.DebugNavBus
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The AndroidX splash screen has to be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setContent {
            GroupScopeNavHost()
        }
    }

    // Debug-build navigation shortcuts emitted on DebugNavBus.
    // 1=rifles, 2=shoot, 3=history, 4=settings, 5=review with a fixed fake
    // photo path.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events count, so a press emits once and not again on release.
        if (BuildConfig.DEBUG && event.action == KeyEvent.ACTION_DOWN) {
            val route = when (event.keyCode) {
                KeyEvent.KEYCODE_1 -> "rifles"
                KeyEvent.KEYCODE_2 -> "shoot"
                KeyEvent.KEYCODE_3 -> "history"
                KeyEvent.KEYCODE_4 -> "settings"
                // Uri.encode turns the path's slashes into escapes, so the whole path stays one
                // route segment.
                KeyEvent.KEYCODE_5 ->
                    "review/${Uri.encode("/data/data/com.lanvovel.app.debug/files/nonexistent.jpg")}/-1/-1/7.82/100.0/METERS"
                else -> null
            }
            if (route != null) {
                DebugNavBus.emit(route)
                // Returning true consumes the key so no other handler sees it.
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
