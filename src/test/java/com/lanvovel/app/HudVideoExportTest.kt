/*
 * Robolectric tests of the HUD video export on the demo review. A fake AVC encoder is registered
 * with the MediaCodec shadow; it copies each input buffer to its output and hands the bytes to a
 * test callback. One test holds the encoder on a latch so the busy label can be seen, then checks
 * the frames, the written file and the share chooser. The other test makes the encoder throw and
 * checks that the button returns with no chooser.
 */
package com.lanvovel.app

import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.view.KeyEvent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec

/** Job 10: "Export HUD video" on the demo review (key 5: three synthetic shots, no photo). */
@RunWith(RobolectricTestRunner::class)
class HudVideoExportTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Bytes in one 720 by 720 frame with a full-size luma plane and two quarter-size chroma
     * planes: 518,400 plus 259,200, which is 777,600.
     */
    private val frameBytes = 720 * 720 * 3 / 2

    /** Registers the host encoder; [onFrame] sees each queued input buffer before it is copied out. */
    private fun encoder(onFrame: (ByteArray) -> Unit) = ShadowMediaCodec.addEncoder(
        MediaFormat.MIMETYPE_VIDEO_AVC,
        ShadowMediaCodec.CodecConfig(frameBytes, frameBytes) { input, output ->
            val bytes = ByteArray(input.remaining()).also { input.get(it) }
            onFrame(bytes)
            output.put(bytes)
        },
    )

    private fun tapExportOnDemoReview() {
        compose.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5))
        compose.waitForIdle()
        compose.onNodeWithText("EXPORT HUD VIDEO").performScrollTo().performClick()
    }

    /**
     * Waits up to two minutes for the button label to return, which happens once rendering ends,
     * after either success or failure.
     */
    private fun awaitButtonBack() = compose.waitUntil(120_000) {
        compose.onAllNodesWithText("EXPORT HUD VIDEO").fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun exportRendersFramesWritesVideoAndOpensShareSheet() {
        val gate = CountDownLatch(1)
        val lumaPlanes = mutableListOf<ByteArray>()
        encoder { bytes ->
            gate.await(60, TimeUnit.SECONDS)
            // Only full-size buffers are kept, and only their first 720 × 720 bytes, which form
            // the luma plane.
            if (bytes.size == frameBytes) lumaPlanes += bytes.copyOf(720 * 720)
        }
        tapExportOnDemoReview()
        compose.onNodeWithText("RENDERING…").assertExists()
        gate.countDown()
        awaitButtonBack()
        compose.onNodeWithText("EXPORT HUD VIDEO").assertIsEnabled()

        // Frames show the target (more than one grey level), and shots/numbers appear over time.
        assertTrue(lumaPlanes.size >= 60)
        assertTrue(lumaPlanes.first().toSet().size > 1)
        assertFalse(lumaPlanes.first().contentEquals(lumaPlanes.last()))

        // The share must go through a chooser that wraps a send intent carrying an mp4 content uri
        // with read permission. The file behind that uri in cacheDir must not be empty.
        val chooser = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/mp4", send.type)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        assertTrue(File(compose.activity.cacheDir, uri.lastPathSegment!!).length() > 0)
    }

    @Test
    fun failedEncodeFreesTheButtonAndSharesNothing() {
        // Every frame throws, so the export fails on its first frame.
        encoder { throw IllegalStateException("encoder died") }
        tapExportOnDemoReview()
        awaitButtonBack()
        compose.onNodeWithText("EXPORT HUD VIDEO").assertIsEnabled()
        // The last start is still the Shoot tab's permission request, not a chooser.
        assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(compose.activity).nextStartedActivity?.action)
    }
}
