package com.lanvovel.app.domain.vision

import android.graphics.Bitmap
import com.lanvovel.app.domain.math.Point2D
import kotlin.math.max
import kotlin.math.min

/**
 * Auto-detects the four black fiducials in a captured frame and
 * returns their centroids in TL, TR, BR, BL order (in the bitmap's own
 * pixel coordinate space).
 *
 * Algorithm:
 *   1. Downsample the bitmap (long edge ≤ 1024).
 *   2. Classify each pixel by grayscale luminance against a fixed threshold
 *      (90), then clean the mask with one 3×3 morphological opening.
 *   3. Run a 4-connectivity flood-fill to label distinct dark components.
 *   4. Reject blobs that are too small (<0.04 % of frame), too large
 *      (>8 %), too sparse (filled-area / bbox-area ≤0.6), or not roughly
 *      square.
 *   5. If exactly 3 candidates pass, synthesise the missing 4th corner
 *      using a parallelogram prediction for each potential empty slot,
 *      then keep the slot whose predicted position has the darkest 9×9
 *      patch, provided its mean luminance is at most 150.
 *   6. Among final ≥4 candidates, pick the 4 whose centroids form the best
 *      rectangle with similar blob areas; otherwise assign TL/TR/BR/BL by
 *      extremes.
 */
object FiducialDetector {

    /** Luminance threshold below which a pixel is considered ink/black. */
    private const val DARK_THRESHOLD = 90

    /** Minimum fill density for a candidate (area of blob / area of bbox).
     * Solid squares ≈1.0. */
    private const val FILL_RATIO_MIN = 0.6

    /** A blob must cover at least this fraction of the downsampled frame. */
    private const val MIN_AREA_FRACTION = 0.0004

    /** A blob must not cover more than this fraction of the frame. */
    private const val MAX_AREA_FRACTION = 0.08

    /** Aspect-ratio tolerance for "square-looking". 0.35 means w/h can be
     * 0.65–1.35. */
    private const val SQUARISH_RATIO_TOLERANCE = 0.35

    /** Long-edge pixel budget for the downsampled working image. */
    private const val DOWN_MAX_DIM = 1024

    /**
     * Corners are in the input bitmap's own pixel space, already scaled back up from the working
     * image.
     */
    data class Result(
        val tl: Point2D, val tr: Point2D, val br: Point2D, val bl: Point2D
    ) {
        fun asList(): List<Point2D> = listOf(tl, tr, br, bl)
    }

    /**
     * Best-effort auto-detection. Returns null if no 4 plausible fiducial
     * blobs with distinct corner roles are found. Pre-filtering is limited
     * to a luminance threshold and one morphological opening.
     */
    fun detect(bitmap: Bitmap): Result? {
        // Downsample to budget
        val origW = bitmap.width
        val origH = bitmap.height
        val scale = (DOWN_MAX_DIM.toDouble() / max(origW, origH)).coerceAtMost(1.0)
        val dw = (origW * scale).toInt().coerceAtLeast(1)
        val dh = (origH * scale).toInt().coerceAtLeast(1)
        // The scale is capped at 1.0, so small frames are never upsampled. For example, a 4096 px
        // long edge gives scale 0.25 and a 1024 px working image.
        val work = if (scale < 1.0) Bitmap.createScaledBitmap(bitmap, dw, dh, true) else bitmap

        // Grayscale luminance of the working image.
        val gray = IntArray(dw * dh)
        val pixels = IntArray(dw * dh)
        work.getPixels(pixels, 0, dw, 0, 0, dw, dh)
        for (i in pixels.indices) {
            val r = pixels[i] shr 16 and 0xff
            val g = pixels[i] shr 8 and 0xff
            val b = pixels[i] and 0xff
            // The integer weights 30/59/11 sum to 100, so gray stays within 0..255. Alpha is
            // ignored.
            gray[i] = (r * 30 + g * 59 + b * 11) / 100
        }

        val rawMask = BooleanArray(dw * dh) { gray[it] < DARK_THRESHOLD }
        val mask = openOnce(rawMask, dw, dh)
        val labels = IntArray(dw * dh) { -1 }
        val components = mutableListOf<Comp>()

        // The scan is row-major, and flood-filled pixels get labels, so each component is seeded
        // once. Its id equals its index in components.
        for (seed in 0 until dw * dh) {
            if (!mask[seed] || labels[seed] != -1) continue
            val id = components.size
            components += floodFill(mask, labels, dw, dh, seed % dw, seed / dw, id)
        }

        if (components.isEmpty()) return null

        val total = dw * dh
        val candidates = components.filter { c ->
            val areaFrac = c.area / total
            val bboxA = c.boundingBoxArea
            val fill = if (bboxA > 0) c.area / bboxA else 0.0
            // For example, a 20×28 blob gives 0.714. Since |1 − 0.714| = 0.286 < 0.35, it passes.
            val sq = if (c.h > 0) c.w.toDouble() / c.h else 999.0
            // On a 1024×768 frame (786432 px), this keeps blobs of about 315 to 62915 px, roughly
            // 18×18 up to 250×250.
            areaFrac in MIN_AREA_FRACTION..MAX_AREA_FRACTION &&
                fill > FILL_RATIO_MIN &&
                kotlin.math.abs(1.0 - sq) < SQUARISH_RATIO_TOLERANCE
        }

        // Partial detection: when exactly 3 candidates pass, synthesise
        // the missing 4th corner per-slot via parallelogram prediction +
        // darkness confirmation, keeping the slot with the darkest patch.
        val resolved = if (candidates.size == 3) inferFourth(candidates, gray, dw, dh) else candidates
        if (resolved.size < 4) return null

        // Find the best axis-aligned 2×2 quad among all candidates. We pick
        // the combination of 4 whose centroids form a good rectangle (low
        // length mismatch between opposite sides).
        val best = findBestQuad(resolved) ?: run {
            // Fallback: assign by extremes for sanity (better to give something).
            val tl = resolved.minBy { it.cx + it.cy }
            val tr = resolved.minBy { dw - it.cx + it.cy }
            val br = resolved.minBy { dw - it.cx + (dh - it.cy) }
            val bl = resolved.minBy { it.cx + (dh - it.cy) }
            // One blob can win several roles. With fewer than 4 distinct blobs the roles are
            // ambiguous, so this gives up.
            if (setOf(tl, tr, br, bl).size < 4) return null
            listOf(tl, tr, br, bl)
        }
        val (tl, tr, br, bl) = best
        return Result(
            tl = toPoint(scale, tl),
            tr = toPoint(scale, tr),
            br = toPoint(scale, br),
            bl = toPoint(scale, bl),
        )
    }

    /**
     * Dividing by scale maps back to original pixels. For example, cx 100 at scale 0.25 becomes
     * 400.
     */
    private fun toPoint(scale: Double, c: Comp): Point2D = Point2D(c.cx / scale, c.cy / scale)

    /**
     * Brute-force every 4-subset of detected candidates. For each subset,
     * require:
     *   - The 4 blobs have similar areas (within 3×).
     *   - No side of the sorted quad is shorter than 60 px.
     *
     * Score = 3 × (width-mismatch + height-mismatch) + 2 × (area ratio − 1);
     * the lowest-scoring quad is returned if its score is below 1.5.
     */
    private fun findBestQuad(candidates: List<Comp>): List<Comp>? {
        val n = candidates.size
        if (n < 4) return null
        // Brute-force only if reasonable count; give up above 16 candidates.
        if (n > 16) return null
        var bestScore = Double.POSITIVE_INFINITY
        var bestQuad: List<Comp>? = null
        for (i in 0 until n)
        for (j in i + 1 until n)
        for (k in j + 1 until n)
        for (l in k + 1 until n) {
            val q = listOf(candidates[i], candidates[j], candidates[k], candidates[l])
            val sorted = sortAsQuad(q) ?: continue

            // Each corner must have a similar blob area.
            val maxA = q.maxOf { it.area }
            val minA = q.minOf { it.area }
            val areaRatio = maxA / minA.coerceAtLeast(1.0)
            if (areaRatio > 3.0) continue

            // Rectangle quality: opposite sides should be roughly equal length.
            val tl = sorted[0]; val tr = sorted[1]; val br = sorted[2]; val bl = sorted[3]
            val topLen   = dist(tl, tr)
            val botLen   = dist(bl, br)
            val leftLen  = dist(tl, bl)
            val rightLen = dist(tr, br)
            // Mismatch is relative and lies in [0, 1]. For example, sides of 200 and 180 give 0.1.
            val widthMismatch  = kotlin.math.abs(topLen - botLen)   / max(topLen,  botLen)
            val heightMismatch = kotlin.math.abs(leftLen - rightLen) / max(leftLen, rightLen)
            val rectScore = widthMismatch + heightMismatch

            // Reject quads with a side shorter than 60 px.
            val minSide = min(min(topLen, botLen), min(leftLen, rightLen))
            // The 60 px limit is measured in working-image pixels, not original ones.
            if (minSide < 60.0) continue

            // Example: mismatches of 0.1 and 0.05 with an area ratio of 1.2 give 0.45 + 0.4 =
            // 0.85, which is under the 1.5 cutoff.
            val score = rectScore * 3.0 + (areaRatio - 1.0) * 2.0
            if (score < bestScore) { bestScore = score; bestQuad = sorted }
        }
        return bestQuad?.takeIf { bestScore < 1.5 }
    }

    private fun dist(a: Comp, b: Comp): Double {
        val dx = a.cx - b.cx; val dy = a.cy - b.cy
        return kotlin.math.sqrt(dx * dx + dy * dy)
    }

    private fun sortAsQuad(q: List<Comp>): List<Comp>? {
        if (q.size != 4) return null
        val sortedByY = q.sortedBy { it.cy }
        val top2 = sortedByY.take(2).sortedBy { it.cx }
        val bot2 = sortedByY.drop(2).sortedBy { it.cx }
        // The bottom pair is reversed so the order runs clockwise: TL, TR, BR, BL.
        return listOf(top2[0], top2[1], bot2[1], bot2[0])
    }

    /**
     * Given exactly 3 detected fiducials at known roles, try to identify the
     * missing 4th by predicting its position via parallelogram inference
     * for each possible missing slot, then verifying with a darkness check
     * around the predicted position.
     *
     * Convention (relative to the other three):
     *   If TL missing: TL_pred = TR − BR + BL
     *   If TR missing: TR_pred = TL − BL + BR
     *   If BR missing: BR_pred = TR − TL + BL
     *   If BL missing: BL_pred = TL − TR + BR
     *
     * Among the slots whose three known corners are distinct blobs, we pick
     * the one whose 9×9 mean luminance is lowest, and give up if
     * that mean is above 150.
     */
    private fun inferFourth(
        candidates: List<Comp>, gray: IntArray, dw: Int, dh: Int,
    ): List<Comp> {
        // Map roles by extreme sums (same convention used by the 4-corner caller).
        if (candidates.size != 3) return candidates
        val tl = candidates.minBy { it.cx + it.cy }
        val tr = candidates.minBy { (dw - it.cx) + it.cy }
        val br = candidates.minBy { (dw - it.cx) + (dh - it.cy) }
        val bl = candidates.minBy { it.cx + (dh - it.cy) }
        val set = setOf(tl, tr, br, bl)
        // With three blobs and four roles, one blob must take two roles. A size of 3 means every
        // blob got at least one role.
        if (set.size != 3) {
            // Some candidate got no corner role — geometry is wrong; bail.
            return candidates
        }

        // Each (slot name, predicted centroid, known comps).
        val slots = listOf(
            Triple("TL", predict(tr, br, bl), listOf(tr, br, bl)),
            Triple("TR", predict(tl, bl, br), listOf(tl, br, bl)),
            Triple("BR", predict(tr, tl, bl), listOf(tl, tr, bl)),
            Triple("BL", predict(tl, tr, br), listOf(tl, tr, br)),
        )

        // For each candidate slot, measure the mean luminance in a ±4 px
        // window around the predicted position. Pick the slot whose
        // prediction lands on the darkest patch.
        var bestSlot: List<Comp>? = null
        var bestMean = Int.MAX_VALUE
        for ((_, pt, parents) in slots) {
            // A slot built on the blob that took two roles predicts onto a known blob, not a gap.
            if (parents.toSet().size < 3) continue
            val x = pt.first.toInt()
            val y = pt.second.toInt()
            // The 5 px margin keeps the ±4 window inside the image, so indices never wrap to
            // another row.
            if (x < 5 || x >= dw - 5 || y < 5 || y >= dh - 5) continue
            // 9×9 patch average
            var sum = 0; var n = 0
            for (dy in -4..4) for (dx in -4..4) {
                val idx = (y + dy) * dw + (x + dx)
                if (idx in gray.indices) { sum += gray[idx]; n++ }
            }
            // Integer division truncates the mean.
            val mean = if (n > 0) sum / n else 255
            // A strict < means that on a tie the earlier slot wins, in TL, TR, BR, BL order.
            if (mean < bestMean) {
                bestMean = mean
                // Construct the synthetic comp, sized from the averages of
                // the known comps.
                val avgArea = parents.map { it.area }.average()
                // The synthetic bounding box is at least 10×10, even if the known blobs are
                // smaller.
                val avgW = parents.map { it.w }.average().toInt().coerceAtLeast(10)
                val avgH = parents.map { it.h }.average().toInt().coerceAtLeast(10)
                val synth = Comp(
                    id = -1,
                    area = avgArea,
                    cx = pt.first, cy = pt.second,
                    minX = (x - avgW / 2), minY = (y - avgH / 2),
                    maxX = (x + avgW / 2), maxY = (y + avgH / 2),
                )
                // The synthetic comp has id −1, which is never used as a flood-fill label. It is
                // appended after the three known blobs.
                bestSlot = parents + synth
            }
        }

        // If even the best predicted spot is not dark enough, bail.
        if (bestMean > 150) return candidates
        return bestSlot ?: candidates
    }

    /**
     * This returns a + c − b, the fourth corner of the parallelogram opposite b.
     */
    private fun predict(a: Comp, b: Comp, c: Comp): Pair<Double, Double> =
        (a.cx + c.cx - b.cx) to (a.cy + c.cy - b.cy)

    /**
     * Morphological opening: erode then dilate with a 3×3 structuring
     * element. Any region that contains no full 3×3 block of set pixels is
     * removed. Border pixels are always cleared.
     */
    private fun openOnce(mask: BooleanArray, w: Int, h: Int): BooleanArray {
        // Erode by 3×3: pixel survives iff it and all 8 neighbours are set.
        val eroded = BooleanArray(mask.size)
        // Border rows and columns are skipped and stay false. This also keeps neighbour indices in
        // range.
        for (y in 1 until h - 1) {
            for (x in 1 until w - 1) {
                val i = y * w + x
                if (!mask[i]) continue
                if (mask[i - 1] && mask[i + 1] &&
                    mask[i - w] && mask[i + w] &&
                    mask[i - w - 1] && mask[i - w + 1] && mask[i + w - 1] && mask[i + w + 1]
                ) {
                    eroded[i] = true
                }
            }
        }
        // Dilate by 3×3: pixel survives iff any of its 9-neighbourhood is set.
        val dilated = BooleanArray(mask.size)
        // Only pixels next to an eroded pixel come back, so blobs thinner than 3 px vanish
        // entirely.
        for (y in 1 until h - 1) {
            for (x in 1 until w - 1) {
                val i = y * w + x
                if (eroded[i] || eroded[i - 1] || eroded[i + 1] ||
                    eroded[i - w] || eroded[i + w] ||
                    eroded[i - w - 1] || eroded[i - w + 1] || eroded[i + w - 1] || eroded[i + w + 1]
                ) {
                    dilated[i] = true
                }
            }
        }
        return dilated
    }

    private fun floodFill(
        mask: BooleanArray, labels: IntArray, dw: Int, dh: Int,
        seedX: Int, seedY: Int, id: Int,
    ): Comp {
        // An explicit stack avoids recursion depth limits on large blobs.
        val stack = ArrayDeque<Int>()
        stack.addLast(seedY * dw + seedX)
        var area = 0.0; var sx = 0.0; var sy = 0.0
        var minX = seedX; var minY = seedY; var maxX = seedX; var maxY = seedY
        while (stack.isNotEmpty()) {
            val idx = stack.removeLast()
            // A pixel can be pushed more than once. It is counted only on its first pop, and
            // unmasked pixels are skipped.
            if (labels[idx] == id || !mask[idx]) continue
            labels[idx] = id
            val x = idx % dw; val y = idx / dw
            area++; sx += x; sy += y
            if (x < minX) minX = x; if (x > maxX) maxX = x
            if (y < minY) minY = y; if (y > maxY) maxY = y
            // This uses 4-connectivity, so blobs touching only diagonally become separate
            // components.
            if (x > 0)        stack.addLast(idx - 1)
            if (x < dw - 1)   stack.addLast(idx + 1)
            if (y > 0)        stack.addLast(idx - dw)
            if (y < dh - 1)   stack.addLast(idx + dw)
        }
        // The seed is masked and unlabelled, so area is at least 1 and the division is defined.
        return Comp(id, area, sx / area, sy / area, minX, minY, maxX, maxY)
    }

    internal data class Comp(
        val id: Int, val area: Double, val cx: Double, val cy: Double,
        val minX: Int, val minY: Int, val maxX: Int, val maxY: Int,
    ) {
        /**
         * Bounds are inclusive, so a single pixel gives w = h = 1.
         */
        val w = maxX - minX + 1
        val h = maxY - minY + 1
        val boundingBoxArea: Int = w * h
    }
}
