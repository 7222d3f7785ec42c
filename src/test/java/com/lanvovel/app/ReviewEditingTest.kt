/*
 * Drives the review screen for a rectified photo with no detected holes through tapping, undo,
 * clear, dragging, pinch-zoom and save. It then reads back what was stored. Every gesture is given
 * as a target-plane point in millimetres, which targetPx turns into screen pixels before the touch
 * goes to the root node. The texts on screen (shot count, banner, source label, zoom chip) serve
 * as the checks until the end. There the saved shots' order and coordinates are compared with the
 * points the test tapped or dragged to.
 */
package com.lanvovel.app

import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.geometry.lerp
import com.lanvovel.app.domain.math.Point2D
import com.lanvovel.app.ui.navigation.DebugNavBus
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReviewEditingTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Clicks the root at the screen position of a target point, so taps land on the same spot of
     * the target whatever the layout in pixels.
     */
    private fun tap(mm: Point2D) = compose.onRoot().performTouchInput { click(compose.targetPx(mm)) }

    /**
     * Exact-text match: onAllNodesWithText defaults to whole strings, so "1 SHOT" does not match
     * "1 SHOTS", and a count of zero nodes means false rather than a failed assertion.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun tapDragUndoClearAndSave() {
        // Fiducials but no holes: the photo is rectified and the banner asks for taps.
        val photo = targetPhoto(File(compose.activity.filesDir, "group-2.jpg"), emptyList())
        compose.waitForIdle()
        // The review screen is opened through DebugNavBus instead of the capture flow; the idle
        // waits on either side let the activity start and the new screen compose before anything
        // is read.
        DebugNavBus.emit(reviewOf(photo))
        compose.waitForIdle()
        val awaiting = "AUTO-DETECT MISSED — TAP EACH HOLE ON THE TARGET ABOVE"
        assertTrue(shows(awaiting) && shows("0 SHOTS"))

        tap(Point2D(10.0, 10.0))
        assertTrue(shows("1 SHOT"))
        compose.onNodeWithText("UNDO LAST").performClick()
        assertTrue(shows("0 SHOTS"))
        tap(Point2D(10.0, 10.0))
        tap(Point2D(-20.0, 5.0))
        assertTrue(shows("2 SHOTS") && !shows(awaiting))
        compose.onNodeWithText("CLEAR ALL SHOTS").performClick()
        // Taps count as detected, so Clear keeps that source.
        assertTrue(shows("0 SHOTS") && shows("DETECTOR · LIVE") && !shows(awaiting))

        val a = Point2D(-30.0, 20.0)
        val moved = Point2D(-10.0, 40.0)
        val b = Point2D(35.0, -25.0)
        tap(a)
        // A drag from the first shot to `moved`, sent as ten evenly interpolated moves between
        // down and up; the saved coordinates checked at the end prove that the shot followed the
        // finger.
        compose.onRoot().performTouchInput {
            val from = compose.targetPx(a)
            val to = compose.targetPx(moved)
            down(from)
            for (i in 1..10) moveTo(lerp(from, to, i / 10f))
            up()
        }
        tap(b)
        assertTrue(shows("2 SHOTS"))
        // A pinch away from the markers zooms; RESET on the chip only resets the zoom.
        compose.onRoot().performTouchInput {
            pinch(
                compose.targetPx(Point2D(-8.0, 0.0)), compose.targetPx(Point2D(-40.0, 0.0)),
                compose.targetPx(Point2D(8.0, 0.0)), compose.targetPx(Point2D(40.0, 0.0)),
            )
        }
        // The fingers start 16 mm apart (from -8 to 8) and end 80 mm apart (from -40 to 40), and
        // 80 / 16 gives the 5.0x shown on the zoom chip.
        assertTrue(shows("5.0x"))
        // The pinch kept the point between the fingers in place, so a tap there still lands on it.
        val centre = Point2D(0.0, 0.0)
        tap(centre)
        compose.onNodeWithText("RESET").performClick()
        // After RESET the chip is gone, while the tap at the centre made by the zoomed view still
        // counts as a third shot.
        assertTrue(!shows("RESET") && shows("3 SHOTS"))
        compose.onNodeWithText("SAVE TO HISTORY").performScrollTo().performClick()
        // Saving completes asynchronously, so the test waits up to 10 s for the confirmation
        // before reading the database.
        compose.waitUntil(10_000) { shows("SAVED ✓") }

        val (sessions, groups) = savedGroups(compose.activity)
        assertEquals(1 to 1, sessions to groups.size)
        val shots = groups[0]
        // orderIndex follows tap order; the dragged first shot keeps index 0 rather than being
        // re-added.
        assertEquals(listOf(0, 1, 2), shots.map { it.orderIndex })
        listOf(moved, b, centre).zip(shots).forEach { (want, got) ->
            assertEquals(want.xMm, got.xMm, 0.3)
            assertEquals(want.yMm, got.yMm, 0.3)
        }
    }
}
