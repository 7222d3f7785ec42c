/*
 * Robolectric tests that start the main activity and check navigation. A tap on each tab, and each
 * number-key shortcut, must bring up that screen's status text. Each step waits for the text
 * before asserting, because screens load their data off the main thread.
 */
package com.lanvovel.app

import android.view.KeyEvent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app starts through Hilt, the nav host opens each tab and follows the debug keys. */
@RunWith(RobolectricTestRunner::class)
class AppNavTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnShootAndEachTabOpens() {
        // Confirms that the activity runs under the app's own Application class. The tab loop
        // below ends back on Shoot.
        assertTrue(compose.activity.application is GroupScopeApp)
        compose.onNodeWithText("MODULE · CAPTURE").assertIsDisplayed()
        // Each tab's status strip subtitle; its ViewModel comes through hiltViewModel().
        listOf("Rifles" to "PROFILE REGISTRY", "History" to "SESSION LOG", "Settings" to "SYSTEM", "Shoot" to "MODULE · CAPTURE")
            .forEach { (tab, subtitle) ->
                compose.onNodeWithText(tab).performClick()
                // The wait comes before the assert because the node may not exist yet right after
                // the click.
                compose.waitForText(subtitle)
                compose.onNodeWithText(subtitle).assertIsDisplayed()
            }
    }

    @Test
    fun debugKeysNavigate() {
        // Key 5 opens the review of a missing photo, which is demo mode.
        listOf(
            KeyEvent.KEYCODE_1 to "PROFILE REGISTRY",
            KeyEvent.KEYCODE_3 to "SESSION LOG",
            KeyEvent.KEYCODE_4 to "SYSTEM",
            KeyEvent.KEYCODE_2 to "MODULE · CAPTURE",
            KeyEvent.KEYCODE_5 to "DEMO MODE — 3 SYNTHETIC SHOTS",
        ).forEach { (key, text) ->
            compose.runOnUiThread {
                // dispatchKeyEvent returns true only when some handler consumed the key-down
                // event, so an unbound key fails here. The key-up result is not checked.
                assertTrue(compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key)))
                compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
            }
            compose.waitForText(text)
        }
        // The demo review opened by key 5 reports three shots, matching its banner.
        compose.onNodeWithText("3 SHOTS").assertIsDisplayed()
    }
}

/** Waits until some node shows [text]; screens load their data off the main thread. */
internal fun ComposeTestRule.waitForText(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
