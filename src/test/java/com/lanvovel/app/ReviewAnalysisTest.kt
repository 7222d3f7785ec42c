/*
 * Helpers and Robolectric tests for photo measurement on the review screen. photoPx is a fixed
 * perspective map from target millimetres to pixels of a 1000 px photo. targetBitmap draws corner
 * squares and hole discs through that map, and targetPhoto writes the result as a JPEG. The tests
 * open the review by route through the debug nav bus, read pixels from a window screenshot at
 * positions given by targetPx, and read saved shots back through a second database instance. One
 * test checks detection, marker placement, saving and the stats text; the other checks the
 * no-fiducial fallback and the missing-photo demo.
 */
package com.lanvovel.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.lanvovel.app.data.db.GroupScopeDatabase
import com.lanvovel.app.data.entity.ShotEntity
import com.lanvovel.app.domain.math.Angles
import com.lanvovel.app.domain.math.GroupStatsCalculator
import com.lanvovel.app.domain.math.Point2D
import com.lanvovel.app.domain.math.Units
import com.lanvovel.app.ui.navigation.DebugNavBus
import java.io.File
import kotlin.math.PI
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A mild perspective view of the target plane: mm (y up) to photo pixels of a 1000 px square. */
fun photoPx(x: Double, y: Double): Point2D {
    // The shared divisor w makes the map projective: straight lines stay straight but the square
    // is skewed. Photo y grows downward, hence the minus 3.6 y. The origin lands at (500, 480),
    // and the (100, 100) mm corner has w 1.09 and lands near (825.7, 137.6).
    val w = 1.0 + 0.0006 * x + 0.0003 * y
    return Point2D((500 + 3.6 * x + 0.4 * y) / w, (480 - 3.6 * y + 0.3 * x) / w)
}

/** White page; black 14 mm squares centred on the (±100, ±100) mm fiducials; dark discs of [diamMm]. */
fun targetBitmap(
    discsMm: List<Point2D>, diamMm: Double = 7.82, fiducials: Boolean = true,
    photoPx: (Double, Double) -> Point2D = ::photoPx,
): Bitmap {
    val bmp = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp).apply { drawColor(Color.WHITE) }
    val ink = Paint().apply { color = Color.BLACK; isAntiAlias = true }
    // Each outline point is mapped through photoPx before the path is filled, so every shape is
    // warped by the same perspective.
    fun fill(outline: List<Point2D>) = canvas.drawPath(Path().apply {
        outline.map { photoPx(it.xMm, it.yMm) }.forEachIndexed { i, p ->
            if (i == 0) moveTo(p.xMm.toFloat(), p.yMm.toFloat()) else lineTo(p.xMm.toFloat(), p.yMm.toFloat())
        }
        close()
    }, ink)
    // The four corner squares are 14 mm wide and centred at (±100, ±100) mm. When fiducials is
    // false, the photo holds only the holes.
    if (fiducials) for (c in listOf(-100.0 to 100.0, 100.0 to 100.0, 100.0 to -100.0, -100.0 to -100.0)) {
        fill(listOf(-7.0 to -7.0, 7.0 to -7.0, 7.0 to 7.0, -7.0 to 7.0).map { (dx, dy) -> Point2D(c.first + dx, c.second + dy) })
    }
    // Each hole is a 64-sided polygon of diameter diamMm, mapped point by point, so the
    // perspective distorts it in the photo.
    for (d in discsMm) fill((0 until 64).map {
        val a = 2 * PI * it / 64
        Point2D(d.xMm + diamMm / 2 * kotlin.math.cos(a), d.yMm + diamMm / 2 * kotlin.math.sin(a))
    })
    return bmp
}

/**
 * Returns the file, so a call can be passed straight into reviewOf.
 */
fun targetPhoto(file: File, discsMm: List<Point2D>, fiducials: Boolean = true): File = file.also { f ->
    f.outputStream().use { targetBitmap(discsMm, fiducials = fiducials).compress(Bitmap.CompressFormat.JPEG, 95, it) }
}

/**
 * Root position of a target-plane point in the review's square target box. The title text's
 * parent is the status strip's content (inside its 16 dp / 12 dp padding); the box is as wide,
 * 12 + 16 dp below it, and spans ±100 mm.
 */
fun ComposeTestRule.targetPx(mm: Point2D): Offset {
    // The parent of the REVIEW title gives the bounds of the status strip's content, and the
    // target box is as wide as that content.
    val strip = onNodeWithText("REVIEW").fetchSemanticsNode().layoutInfo.parentInfo!!.coordinates.boundsInRoot()
    // The box spans 200 mm, so, for example, 1000 px of width gives 5 px per mm.
    val mmPx = strip.width / 200
    // The box centre is 28 dp below the strip content (12 + 16 dp), plus half the box width,
    // because the box is square.
    val centre = Offset(strip.center.x, strip.bottom + 28 * density.density + strip.width / 2)
    return centre + Offset(mm.xMm.toFloat() * mmPx, -mm.yMm.toFloat() * mmPx)
}

/** The window as drawn (NATIVE graphics); the compose root sits at the window origin here. */
fun screenshot(activity: android.app.Activity): Bitmap {
    val view = activity.window.decorView
    // Draws the decor view into a bitmap of the same size.
    return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}

/**
 * Uri.encode also encodes the slashes, so the whole photo path stays inside one route segment.
 */
fun reviewOf(photo: File, rifleId: Long = 1) =
    "review/${Uri.encode(photo.absolutePath)}/$rifleId/3/7.82/100.0/METERS"

/** Sessions saved, and each group's shots, read through a second instance of the app's own database. */
fun savedGroups(context: android.content.Context): Pair<Int, List<List<ShotEntity>>> {
    // A second instance opens the same database file the app uses. It is closed again in finally.
    val db = GroupScopeDatabase.create(context, CoroutineScope(Dispatchers.IO))
    try {
        return runBlocking {
            val sessions = db.sessionDao().observeAll().first()
            // Sessions, then each session's groups, then each group's shots are each read once via
            // first(), giving a single snapshot.
            val groups = sessions.flatMap { db.groupDao().observeBySession(it.id).first() }
            sessions.size to groups.map { db.groupDao().observeShots(it.id).first() }
        }
    } finally {
        db.close()
    }
}

@RunWith(RobolectricTestRunner::class)
class ReviewAnalysisTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private val holes = listOf(Point2D(-30.0, 12.0), Point2D(55.0, 45.0), Point2D(40.0, -22.0))

    /**
     * Waits for idle both before and after emitting the route, so the nav host is ready to receive
     * it and has navigated before the test continues.
     */
    private fun open(route: String) {
        compose.waitForIdle()
        DebugNavBus.emit(route)
        compose.waitForIdle()
    }

    private fun has(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun photoIsMeasuredAndStatsShown() {
        open(reviewOf(targetPhoto(File(compose.activity.filesDir, "group-1.jpg"), holes)))
        // The live detector label shows that the photo was analysed.
        compose.waitUntil(30_000) { has("DETECTOR · LIVE") }
        compose.onNodeWithText("3 SHOTS").assertExists()
        // Each marker's orange centre dot (3 dp) is drawn where the hole is, and 5 dp below it the
        // rectified photo shows the hole itself (3.9 mm, about 7 dp here).
        compose.mainClock.advanceTimeBy(3_000)
        // The point at (-60, 60) mm is blank paper, so a red channel above 150 there shows that
        // the rectified photo has been drawn.
        val paper = compose.targetPx(Point2D(-60.0, 60.0))
        compose.waitUntil(10_000) { Color.red(screenshot(compose.activity).getPixel(paper.x.toInt(), paper.y.toInt())) > 150 }
        val screen = screenshot(compose.activity)
        for (h in holes) compose.targetPx(h).let {
            // The centre dot must be clearly orange, with red at least 50 above blue, and the
            // pixel 5 dp lower must be dark hole.
            val dot = screen.getPixel(it.x.toInt(), it.y.toInt())
            val hole = screen.getPixel(it.x.toInt(), (it.y + 5 * compose.density.density).toInt())
            assertTrue("marker off hole $h", Color.red(dot) - Color.blue(dot) > 50 && Color.red(hole) < 60)
        }
        compose.onNodeWithText("SAVE TO HISTORY").performScrollTo().performClick()
        compose.waitUntil(10_000) { has("SAVED ✓") }
        // Exactly three shots must be saved, and each drawn hole must have a saved shot within 1.5
        // mm of it.
        val shots = savedGroups(compose.activity).second.flatten().map { Point2D(it.xMm, it.yMm) }
        assertEquals(3, shots.size)
        for (h in holes) assertTrue("$h in $shots", shots.any { it.distanceTo(h) < 1.5 })

        // Stats are recomputed from the saved shots with the origin as the aim point and a 7.82 mm
        // diameter, then formatted with the same rounding the screen should show.
        val s = GroupStatsCalculator.compute(shots, Point2D(0.0, 0.0), 7.82)!!
        // The 100.0 is the distance given in the route, which is in metres.
        fun moa(mm: Double) = Angles.moaFromLinear(mm, 100.0)
        compose.mainClock.advanceTimeBy(3_000)
        listOf(
            "%.2f MOA · %.1fmm".format(moa(s.extremeSpreadC2cMm), s.extremeSpreadC2cMm),
            "%.1f mm / %.2f in".format(s.extremeSpreadC2cMm, Units.mmToInches(s.extremeSpreadC2cMm)),
            "%.1f mm / %.2f in".format(s.extremeSpreadE2eMm, Units.mmToInches(s.extremeSpreadE2eMm)),
            "%.1f mm · %.2f MOA".format(s.meanRadiusMm, moa(s.meanRadiusMm)),
            "(%.1f, %.1f) mm".format(s.centroidOffsetMm.xMm, s.centroidOffsetMm.yMm),
            "%.2f · %.2f MOA".format(moa(abs(s.centroidOffsetMm.xMm)), moa(abs(s.centroidOffsetMm.yMm))),
        ).forEach { compose.onNodeWithText(it).assertExists() }
    }

    @Test
    fun photoWithoutFiducialsAwaitsTapsAndMissingPhotoShowsDemo() {
        open(reviewOf(targetPhoto(File(compose.activity.filesDir, "plain.jpg"), holes, fiducials = false)))
        // Detection runs off the main thread and leaves no trace when it finds nothing.
        Thread.sleep(3_000)
        compose.waitForIdle()
        // Without corner squares, detection fails and the screen waits for manual taps, with zero
        // shots.
        assertTrue(has("AUTO-DETECT MISSED — TAP EACH HOLE ON THE TARGET ABOVE"))
        assertTrue(has("0 SHOTS") && has("NO SHOTS DETECTED."))

        // A photo path that does not exist falls back to the demo review with three synthetic
        // shots.
        open(reviewOf(File(compose.activity.filesDir, "missing.jpg")))
        assertTrue(has("DEMO MODE — 3 SYNTHETIC SHOTS") && has("3 SHOTS"))
        // A demo session has no photo, so there is nothing to save even with a rifle.
        assertTrue(!has("SAVE TO HISTORY"))
    }
}
