/*
 * Checks the photo-to-target-plane geometry the review screen relies on. It verifies that the
 * homography maps a point off the four corner pairs in both directions, and that the rectified
 * image puts the hole where the millimetre overlays expect it. Two more tests cover the shot
 * detector finding a hidden fourth corner from the other three, and the bitmap loader applying
 * EXIF rotation and returning null for a missing file. Dark pixels are judged by the red channel
 * alone, with drawing in black on white.
 */
package com.lanvovel.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.ExifInterface
import com.lanvovel.app.domain.math.Point2D
import com.lanvovel.app.domain.vision.ExifAwareBitmapLoader
import com.lanvovel.app.domain.vision.Homography
import com.lanvovel.app.domain.vision.ImageRectifier
import com.lanvovel.app.domain.vision.ShotDetector
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The photo-to-target-plane rules the review rests on. */
@RunWith(RobolectricTestRunner::class)
class VisionTest {
    /**
     * Red below 90 counts as dark; the drawings are black on white, so one channel is enough.
     */
    private fun dark(c: Int) = Color.red(c) < 90

    @Test
    fun homographyAndRectifierPutTargetMmWhereTheOverlaysDo() {
        val corners = listOf(Point2D(-100.0, 100.0), Point2D(100.0, 100.0), Point2D(100.0, -100.0), Point2D(-100.0, -100.0))
        // Maps photo pixels to target millimetres, from the four ±100 mm corners and their photo
        // positions.
        val h = Homography.fromFourPoints(corners.map { photoPx(it.xMm, it.yMm) }, corners)
        // A point off the four pairs checks the whole projective map, both ways.
        val hole = Point2D(40.0, 25.0)
        val px = photoPx(hole.xMm, hole.yMm)
        // transform sends the hole's pixel to its mm position, and inverse sends it back, both
        // within 1e-6.
        assertEquals(0.0, h.transform(px.xMm, px.yMm).distanceTo(hole), 1e-6)
        assertEquals(0.0, h.inverse(hole).distanceTo(px), 1e-6)

        // Rectified: ±extent on both axes, mm y up, so the hole sits where the overlays draw it.
        val out = ImageRectifier.rectify(targetBitmap(listOf(hole)), h)
        val e = ImageRectifier.extentMm()
        // Maps target mm to rectified pixels: x from -e to +e spans the width, and y is flipped so
        // +e is row 0; for example (0, 0) lands at the image centre.
        fun at(x: Double, y: Double) = out.getPixel(((x + e) / (2 * e) * out.width).toInt(), ((e - y) / (2 * e) * out.height).toInt())
        // The hole and the spot just inside the top-left corner are dark.
        assertTrue(dark(at(40.0, 25.0)) && dark(at(-99.0, 99.0)))
        // The hole's mirror images across each axis stay light, which would fail if an axis were
        // flipped.
        assertTrue(!dark(at(40.0, -25.0)) && !dark(at(-40.0, 25.0)))
    }

    @Test
    fun detectorInfersAnOccludedCorner() {
        // Square on to the target, where three corners give the fourth; a 5.56 mm hole is too
        // small to pass as a fiducial.
        fun px(x: Double, y: Double) = Point2D(500 + 3.6 * x, 480 - 3.6 * y)
        val hole = Point2D(30.0, 20.0)
        val photo = targetBitmap(listOf(hole), diamMm = 5.56, photoPx = ::px)
        // A dark strip up from the bottom-right square (a clip, say) makes it too long for a fiducial.
        val a = px(93.0, -50.0)
        val b = px(107.0, -107.0)
        Canvas(photo).drawRect(a.xMm.toFloat(), a.yMm.toFloat(), b.xMm.toFloat(), b.yMm.toFloat(), Paint())
        // The second argument is the bullet diameter in mm; `!!` fails the test if detection
        // returns null.
        val found = ShotDetector.detect(photo, 5.56)!!
        // The inferred bottom-right corner must lie within 2 px of its true photo position.
        assertEquals(0.0, found.fiducials.br.distanceTo(px(100.0, -100.0)), 2.0)
        // Shots come back in target mm, so the single hole must be within 1 mm of where it was
        // drawn.
        assertEquals(0.0, found.shots.single().distanceTo(hole), 1.0)
    }

    @Test
    fun loaderAppliesExifRotation() {
        val dir = RuntimeEnvironment.getApplication().filesDir
        val file = File(dir, "sideways.jpg")
        // 40 × 20 with the left 20 × 20 square black and the rest white.
        val raw = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        Canvas(raw).apply { drawColor(Color.WHITE); drawRect(0f, 0f, 20f, 20f, Paint().apply { color = Color.BLACK }) }
        file.outputStream().use { raw.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        ExifInterface(file.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        val upright = ExifAwareBitmapLoader.load(file.path)!!
        // A quarter turn swaps width and height.
        assertEquals(20 to 40, upright.width to upright.height)
        // A quarter turn clockwise brings the black left half to the top.
        assertTrue(dark(upright.getPixel(10, 10)) && !dark(upright.getPixel(10, 30)))
        // A file that does not exist gives null rather than an exception.
        assertNull(ExifAwareBitmapLoader.load(File(dir, "none.jpg").path))
    }
}
