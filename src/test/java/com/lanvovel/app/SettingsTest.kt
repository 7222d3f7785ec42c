/*
 * Covers three Settings behaviours: the unit system choice surviving an activity recreate, the
 * locale rule that picks units before anything is stored, and the printable target's PDF export.
 * The export check follows the share chooser to the PDF's content URI. It reads the raw bytes,
 * checks the A4 page box and decodes the page image drawn inside the PDF. Pixels at chosen
 * millimetre positions must then be dark or light.
 */
package com.lanvovel.app

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.lanvovel.app.data.prefs.UserPrefs
import com.lanvovel.app.domain.model.UnitSystem
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The stored unit system, and the printable target's PDF export and share. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun unitSystemIsStoredAndSurvivesRecreate() {
        compose.onNodeWithText("Settings").performClick()
        // Metric first, so Imperial is a change whatever the locale default is.
        compose.onNodeWithText("METRIC").performClick()
        // Waits for the short unit label the screen shows once the choice is stored.
        compose.waitForText("MET")
        compose.onNodeWithText("IMPERIAL").performClick()
        compose.waitForText("IMP")
        // recreate builds a new activity instance, so "IMP" after it comes from the stored
        // preference, not from memory.
        compose.activityRule.scenario.recreate()
        compose.onNodeWithText("Settings").performClick()
        compose.waitForText("IMP")
    }

    @Test
    fun localeDecidesUntilStored() {
        // The empty country covers a locale that has no country part; only US, LR and MM are
        // expected to give imperial.
        listOf("US", "LR", "MM", "GB", "DE", "").forEach { country ->
            val imperial = country in setOf("US", "LR", "MM")
            // The country is the assertion message, so a failure names the locale that broke.
            assertEquals(country, imperial, UserPrefs.defaultsForLocale(Locale("en", country)).unitSystem == UnitSystem.IMPERIAL)
        }
    }

    @Test
    fun printableTargetExportsA4PdfAndShares() {
        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("PRINTABLE TARGET").performClick()
        compose.onNodeWithText("EXPORT PDF").performScrollTo().performClick()
        // Robolectric's shadow records every activity the app starts, in order.
        val started = shadowOf(compose.activity)
        var chooser: Intent? = null
        // The Shoot tab's camera permission request was started before; the chooser comes after it.
        compose.waitUntil(20_000) {
            // Drains the recorded starts until the chooser appears; earlier intents are dropped,
            // and a null from nextStartedActivity ends the sequence, so the wait retries.
            chooser = generateSequence { started.nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        val pdf = compose.activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        // ISO-8859-1 maps each byte to exactly one char, so string indices equal byte offsets and
        // can slice the raw PDF bytes.
        val text = String(pdf, Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF"))
        // 595 × 842 pt is the A4 page size in PDF points.
        assertTrue(text.contains("/MediaBox [0 0 595 842]"))
        // The page as drawn (1 px per pt): 1:1 millimetres, fiducials centred on the frame corners.
        val start = text.indexOf("stream\n") + 7
        val page = BitmapFactory.decodeByteArray(pdf, start, text.indexOf("\nendstream", start) - start)
        // Converts mm to points (72 per 25.4 mm), which are pixels here: 105 mm gives 297.6, so
        // pixel 297. Infix `and` binds tighter than `<`, so the pixel's low byte (blue) is what
        // must be under 100.
        fun dark(xMm: Float, yMm: Float) = page.getPixel((xMm * 72 / 25.4f).toInt(), (yMm * 72 / 25.4f).toInt()) and 0xFF < 100
        listOf(2f to 32f, 208f to 238f, 202f to 38f, 105f to 135f).forEach { (x, y) -> assertTrue("$x,$y", dark(x, y)) }
        listOf(2f to 27f, 20f to 50f, 190f to 220f).forEach { (x, y) -> assertTrue("$x,$y", !dark(x, y)) }
    }
}
