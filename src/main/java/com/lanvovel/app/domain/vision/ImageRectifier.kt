/*
 * Produces a square 1000 × 1000 pixel view of the ±100 mm target plane by inverse-mapping every
 * output pixel into the photo.
 */
package com.lanvovel.app.domain.vision

import android.graphics.Bitmap
import com.lanvovel.app.domain.math.Point2D
import kotlin.math.floor

/**
 * Resamples the photo onto the target plane so that the review overlays, which put a shot at
 * centre + mm * minDimension / 2 / extentMm, land on the holes seen in the picture.
 */
object ImageRectifier {
    // ±100 mm reaches the fiducial centres, the same frame ShotDetector maps to.
    private const val EXTENT_MM = 100.0
    // 0.2 mm per pixel: finer than any hole, small enough to save as PNG quickly.
    private const val OUTPUT_PX = 1000

    /** Half-width of the rectified picture in mm, from its centre to each edge. */
    fun extentMm(): Double = EXTENT_MM

    /**
     * [h] maps photo pixels to mm (y up); each output pixel centre is taken back through
     * h.inverse and sampled nearest-neighbour. Points that fall outside the photo stay
     * transparent.
     */
    fun rectify(bitmap: Bitmap, h: Homography): Bitmap {
        // 200 mm over 1000 px gives 0.2 mm per output pixel.
        val mmPerPx = 2.0 * EXTENT_MM / OUTPUT_PX
        val out = IntArray(OUTPUT_PX * OUTPUT_PX)
        for (row in 0 until OUTPUT_PX) {
            // Row 0 is the top edge at y = 99.9 mm and row 999 the bottom at −99.9 mm, because mm
            // y grows upward while bitmap rows grow downward.
            val yMm = EXTENT_MM - (row + 0.5) * mmPerPx
            for (col in 0 until OUTPUT_PX) {
                // Column 0 sits at −99.9 mm and column 999 at +99.9 mm.
                val xMm = -EXTENT_MM + (col + 0.5) * mmPerPx
                val p = h.inverse(Point2D(xMm, yMm))
                // Pixel centres sit on integer coordinates (as FiducialDetector's centroids do).
                val px = floor(p.xMm + 0.5).toInt()
                val py = floor(p.yMm + 0.5).toInt()
                // Rounding turns 12.5 into 13 and −0.6 into −1, and −1 fails this bounds check.
                if (px in 0 until bitmap.width && py in 0 until bitmap.height) {
                    out[row * OUTPUT_PX + col] = bitmap.getPixel(px, py)
                }
            }
        }
        // 1000 × 1000 output pixels mean a million inverse maps and getPixel calls per rectify.
        return Bitmap.createBitmap(out, OUTPUT_PX, OUTPUT_PX, Bitmap.Config.ARGB_8888)
    }
}
