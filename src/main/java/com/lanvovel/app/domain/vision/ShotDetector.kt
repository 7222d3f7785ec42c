package com.lanvovel.app.domain.vision

import android.graphics.Bitmap
import com.lanvovel.app.domain.math.Point2D
import kotlin.math.hypot

object ShotDetector {

    private const val DOWN_MAX_DIM = 1024
    // Blackhat kernel diameter in mm. Scale-invariant detection relies on this.
    private const val BLACKHAT_KERNEL_MM = 11.0

    // ---- Printed regions in target mm coordinates ----
    // Tested in mm coordinates after the homography, so this also works on angled shots.
    //
    // 25/50/75mm rings, diamond outer boundary and 100mm scoreboard border are
    // printed dark and would otherwise produce false-positive detections.
    private const val RING_MASK_TOL = 2.5  // mm
    private const val FIDUCIAL_BORDER_TOL = 1.5  // mm
    private const val FIDUCIAL_BORDER_POS = 100.0  // mm
    private const val CIRCULARITY_MIN = 0.5
    // Diamond outer boundary: |x|+|y| = 10 (rotated square) + safety margin
    private const val DIAMOND_MASK = 10.5  // mm
    private val RING_RADII = doubleArrayOf(25.0, 50.0, 75.0)

    private fun onPrintedChrome(mm: Point2D): Boolean {
        // Diamond (center pattern)
        if (kotlin.math.abs(mm.xMm) + kotlin.math.abs(mm.yMm) <= DIAMOND_MASK) return true
        // Scoring rings
        val r = hypot(mm.xMm, mm.yMm)
        for (rr in RING_RADII) if (kotlin.math.abs(r - rr) < RING_MASK_TOL) return true
        // Scoreboard border: at x = ±100 (left/right) or y = ±100 (top/bottom).
        // Only counts when the perpendicular coordinate is within 1.5mm past the border's ends.
        val ax = kotlin.math.abs(mm.xMm)
        val ay = kotlin.math.abs(mm.yMm)
        if (ay <= FIDUCIAL_BORDER_POS + FIDUCIAL_BORDER_TOL && kotlin.math.abs(ax - FIDUCIAL_BORDER_POS) < FIDUCIAL_BORDER_TOL) return true
        if (ax <= FIDUCIAL_BORDER_POS + FIDUCIAL_BORDER_TOL && kotlin.math.abs(ay - FIDUCIAL_BORDER_POS) < FIDUCIAL_BORDER_TOL) return true
        return false
    }

    data class Detection(val shots: List<Point2D>, val fiducials: FiducialDetector.Result, val homography: Homography)

    fun detect(bitmap: Bitmap, bulletDiameterMm: Double): Detection? {
        data class Blob(val area: Double, val perimeter: Double, val centroidPx: Point2D, val pixels: IntArray)

        val fids = FiducialDetector.detect(bitmap) ?: return null

        val srcMm = listOf(
            Point2D(-100.0, 100.0), Point2D(100.0, 100.0),
            Point2D(100.0, -100.0), Point2D(-100.0, -100.0),
        )
        /**
         * Points are paired by position, so srcMm must list corners in the same order as
         * fids.asList(). The mm y axis points up. h maps original-image pixels to mm.
         */
        val h = Homography.fromFourPoints(fids.asList(), srcMm)

        /**
         * The scale factor is capped at 1.0, so images are only ever shrunk and never enlarged.
         * Example: a 4032×3024 image gives scale ≈ 0.254, with dw = 1024 and dh = 768.
         */
        val scale = (DOWN_MAX_DIM.toDouble() / maxOf(bitmap.width, bitmap.height)).coerceAtMost(1.0)
        val dw = (bitmap.width * scale).toInt().coerceAtLeast(1)
        val dh = (bitmap.height * scale).toInt().coerceAtLeast(1)
        val small = if (scale < 1.0) Bitmap.createScaledBitmap(bitmap, dw, dh, true) else bitmap

        val pixels = IntArray(dw * dh)
        small.getPixels(pixels, 0, dw, 0, 0, dw, dh)

        // Grayscale (integer luma weights)
        val gray = IntArray(dw * dh)
        for (i in pixels.indices) {
            val r = (pixels[i] shr 16) and 0xFF
            val g = (pixels[i] shr 8) and 0xFF
            val b = pixels[i] and 0xFF
            gray[i] = (r * 30 + g * 59 + b * 11) / 100
        }

        // 3x3 median filter to suppress salt-and-pepper noise
        val blurredRaw = medianBlur3x3(gray, dw, dh)

        // Convert BLACKHAT_KERNEL_MM → pixel kernel radius using current mmPerPixel.
        // mmPerPixel is computed on the smaller (scaled) frame.
        val trTl = fids.tr - fids.tl
        /**
         * The 200 mm is the TL→TR distance in srcMm (x = -100 to +100). The span is measured in
         * original-image pixels, even though the fields are named xMm.
         */
        val mmPerPixelOrig = 200.0 / hypot(trTl.xMm, trTl.yMm).coerceAtLeast(1.0)
        val mmPerPixelSmall = mmPerPixelOrig / scale
        /**
         * Example: TL–TR spans 2000 px on a 4000 px wide image. Then mmPerPixelOrig = 0.1, scale =
         * 0.256 and mmPerPixelSmall ≈ 0.39. That gives radius = 11/0.39/2 → 14 px, a 29 px window
         * of about 11.3 mm.
         */
        val kernelRadiusPx = (BLACKHAT_KERNEL_MM / mmPerPixelSmall / 2.0).toInt().coerceAtLeast(3)

        // Mask printed chrome (rings, diamond, border) by painting it white before
        // the blackhat, so ring segments don't merge with shot blobs.
        // Work in mm space via the homography.
        val invScale = 1.0 / scale
        val blurred = IntArray(dw * dh)
        run {
            var i = 0
            for (y in 0 until dh) {
                // h works in original pixels, so each downsampled pixel is scaled back before
                // transforming. That is one homography call per pixel, about 786k calls for
                // 1024×768.
                val origY = y.toDouble() * invScale
                for (x in 0 until dw) {
                    val origX = x.toDouble() * invScale
                    val mm = h.transform(origX, origY)
                    // Painting chrome white (255) means the blackhat, which only responds to dark
                    // marks, produces nothing there.
                    blurred[i] = if (onPrintedChrome(mm)) 255 else blurredRaw[i]
                    i++
                }
            }
        }

        val blackhat = grayscaleBlackhat(blurred, dw, dh, kernelRadiusPx)
        val otsu = otsuThreshold(blackhat)
        // Otsu threshold with a floor of 12.
        val boundaryThreshold = maxOf(otsu, 12)
        android.util.Log.i("ShotDetector", "blackhat: kernel=${kernelRadiusPx}px mmPerPxSmall=${"%.3f".format(mmPerPixelSmall)} otsu=$otsu threshold=$boundaryThreshold")

        val mask = BooleanArray(dw * dh) { i -> blackhat[i] >= boundaryThreshold }
        /**
         * The cross-shaped opening removes foreground strokes thinner than 3 px.
         */
        val opened = morphologicalOpen(mask, dw, dh)
        val labels = IntArray(dw * dh) { -1 }
        val blobs = mutableListOf<Blob>()
        for (y in 0 until dh) {
            for (x in 0 until dw) {
                val idx = y * dw + x
                if (opened[idx] && labels[idx] == -1) {
                    val r = flood(opened, labels, dw, dh, x, y, blobs.size)
                    // Keep blob.centroidPx in ORIGINAL pixel space for homography.transform()
                    blobs.add(Blob(r.area, r.perimeter, Point2D(r.cx / scale, r.cy / scale), r.pixels))
                }
            }
        }

        // Bullet diameter in pixels → expected blob area (in both spaces).
        val expectedRadiusPx = bulletDiameterMm / 2.0 / mmPerPixelOrig
        /**
         * Example: bullet 5.6 mm at 0.1 mm/px gives a 28 px radius. Scaled by 0.256, the expected
         * area is about 161 px². That makes the gate 48..404 and the split range 48..1211, and
         * splits need an area above 355.
         */
        val expectedAreaSmall = Math.PI * expectedRadiusPx * expectedRadiusPx * scale * scale

        // Area gate: 0.3 × expected .. 2.5 × expected for a single bullet.
        // Blobs up to 3 × the upper bound are candidates for splitting.
        val minArea = 0.3 * expectedAreaSmall
        val maxArea = 2.5 * expectedAreaSmall
        val expectedRadiusPxSmall = expectedRadiusPx * scale
        val splitAreaFloor = 2.2 * expectedAreaSmall  // minimum area for a near-center split attempt

        // Adaptive split for large blobs near center (likely merged bullet
        // pairs). Blobs away from center stay as-is.
        var splitCount = 0
        val expandedBlobs = ArrayList<Blob>()
        for (b in blobs) {
            val inSplitRange = b.area in minArea..(3.0 * maxArea)
            if (!inSplitRange) {
                expandedBlobs.add(b)
                continue
            }
            val mm = h.transform(b.centroidPx.xMm, b.centroidPx.yMm)
            val distFromCenter = hypot(mm.xMm, mm.yMm)
            val shouldTrySplit = distFromCenter < 15.0 && b.area > splitAreaFloor
            if (!shouldTrySplit) {
                expandedBlobs.add(b)
                continue
            }
            // This returns either two points or none.
            val children = distanceTransformSplit(b.pixels, dw, expectedRadiusPxSmall)
            if (children.size >= 2) {
                splitCount++
                val perChild = b.area / children.size
                val perChildPerim = 2.0 * Math.PI * kotlin.math.sqrt(perChild / Math.PI)
                for (c in children) {
                    // Convert child centroid back to original pixel space
                    expandedBlobs.add(Blob(perChild, perChildPerim, Point2D(c.xMm / scale, c.yMm / scale), IntArray(0)))
                }
            } else {
                expandedBlobs.add(b)
            }
        }
        android.util.Log.i("ShotDetector", "blobs: total=${blobs.size} splits=$splitCount → ${expandedBlobs.size} area_gate=${minArea.toInt()}..${maxArea.toInt()} circ_min=$CIRCULARITY_MIN")

        // Diagnostic: log all raw blobs found before filtering
        for (b in blobs) {
            val mm = h.transform(b.centroidPx.xMm, b.centroidPx.yMm)
            val circ = if (b.perimeter > 0) (4 * Math.PI * b.area) / (b.perimeter * b.perimeter) else 0.0
            android.util.Log.i("ShotDetector", "  raw mm=(${"%.1f".format(mm.xMm)},${"%.1f".format(mm.yMm)}) area=${b.area.toInt()} circ=${"%.2f".format(circ)}")
        }

        // Step 1: area gate (use expanded blobs incl. any splits)
        val areaFiltered = expandedBlobs.filter { it.area in minArea..maxArea }
        android.util.Log.i("ShotDetector", "after area: ${areaFiltered.size}")

        // Step 2: circularity
        val circularFiltered = areaFiltered.filter { b ->
            val circ = if (b.perimeter > 0) (4 * Math.PI * b.area) / (b.perimeter * b.perimeter) else 0.0
            circ >= CIRCULARITY_MIN
        }
        android.util.Log.i("ShotDetector", "after circularity: ${circularFiltered.size}")

        // Step 3: compute mm position + circ for each candidate
        val withProps = circularFiltered.map { b ->
            val mm = h.transform(b.centroidPx.xMm, b.centroidPx.yMm)
            // No zero guard is needed, because every blob here passed circ >= 0.5 and so has
            // perimeter > 0.
            val circ = (4 * Math.PI * b.area) / (b.perimeter * b.perimeter)
            Triple(b.area, circ, mm)
        }

        // Diagnostic: log each candidate
        for ((area, circ, mm) in withProps) {
            android.util.Log.i("ShotDetector", "  cand mm=(${"%.1f".format(mm.xMm)},${"%.1f".format(mm.yMm)}) area=${area.toInt()} circ=${"%.2f".format(circ)} onChrome=${onPrintedChrome(mm)}")
        }

        // Step 4: for candidates near bullseye (within 15mm of center), require
        // stricter circularity (0.7).
        val filtered = withProps.filter { (_, circ, mm) ->
            val nearCenter = hypot(mm.xMm, mm.yMm) < 15.0
            !(nearCenter && circ < 0.7)
        }

        // Step 5: disk-contrast filter in downsampled pixel space, computed
        // on the morphologically-opened mask.
        // Opening removes thin ring-line scrape segments that survive blackhat.
        val templateRadius = expectedRadiusPxSmall.toInt().coerceAtLeast(2)
        val diskScoreMin = 0.65
        val diskPassed = filtered.map { (_, _, mm) ->
            val orig = h.inverse(mm)
            val cx = (orig.xMm * scale).toInt()
            val cy = (orig.yMm * scale).toInt()
            val score = bestDiskness(opened, dw, dh, cx, cy, templateRadius)
            mm to score
        }
        for ((mm, score) in diskPassed) {
            android.util.Log.i("ShotDetector", "  disk mm=(${"%.1f".format(mm.xMm)},${"%.1f".format(mm.yMm)}) score=${"%.2f".format(score)}")
        }

        /**
         * The filters run in this order: disk score, the ±90 mm box, the corner cut, then chrome.
         */
        val shots = diskPassed.filter { it.second >= diskScoreMin }
            .map { it.first }
            .filter { mm -> kotlin.math.abs(mm.xMm) <= 90.0 && kotlin.math.abs(mm.yMm) <= 90.0 }
            // Reject points where both coordinates are at or beyond 88mm (board corners).
            .filter { mm -> kotlin.math.abs(mm.xMm) < 88.0 || kotlin.math.abs(mm.yMm) < 88.0 }
            // Reject chrome regions (rings, diamond, border) using the
            // homography — works on angled shots since mm-space is used.
            .filter { mm -> !onPrintedChrome(mm) }

        // Dedup: drop any shot within 0.6 × bullet diameter of one already kept.
        val deduped = mutableListOf<Point2D>()
        /**
         * Dedup is greedy. The earliest shot wins, and order follows the raster scan in which
         * blobs were found. Example: 5.6 mm gives a 3.36 mm radius.
         */
        val dedupMm = 0.6 * bulletDiameterMm
        for (s in shots) {
            val isDup = deduped.any { hypot(it.xMm - s.xMm, it.yMm - s.yMm) < dedupMm }
            if (!isDup) deduped.add(s)
        }

        android.util.Log.i("ShotDetector", "FINAL shots: ${deduped.size} -> ${deduped.joinToString { "(${"%.1f".format(it.xMm)},${"%.1f".format(it.yMm)})" }}")
        return Detection(deduped, fids, h)
    }

    // ---- Blackhat helpers ----

    // Direct sliding-window max/min (no integral trick).

    private fun grayscaleBlackhat(src: IntArray, dw: Int, dh: Int, kernelRadius: Int): IntArray {
        val w = kernelRadius * 2 + 1
        val dil = IntArray(dw * dh)
        val dilTmp = IntArray(dw * dh)
        // The max filter is separable: a row pass then a column pass gives a square (2r+1)²
        // dilation. The erosion below works the same way. Dilation followed by erosion is a
        // closing, and closing minus the source (the blackhat) lights up dark marks narrower than
        // the window.
        slidingMaxRow(src, dilTmp, dw, dh, w)
        slidingMaxCol(dilTmp, dil, dw, dh, w)
        val closing = IntArray(dw * dh)
        val eroTmp = IntArray(dw * dh)
        slidingMinRow(dil, eroTmp, dw, dh, w)
        slidingMinCol(eroTmp, closing, dw, dh, w)
        val out = IntArray(dw * dh)
        for (i in out.indices) {
            out[i] = (closing[i] - src[i]).let { if (it < 0) 0 else it }
        }
        return out
    }

    private fun slidingMaxRow(src: IntArray, out: IntArray, dw: Int, dh: Int, window: Int) {
        val radius = window / 2
        val deque = IntArray(dw)
        for (y in 0 until dh) {
            val row = y * dw
            var head = 0; var tail = 0
            for (x in 0 until dw + radius) {
                if (x < dw) {
                    // Expand: remove smaller elements from back
                    val v = src[row + x]
                    // Using <= also drops equal values, so the deque front always holds the window
                    // maximum. Each index is pushed at most once per row, so a deque of size dw is
                    // enough.
                    while (tail > head && src[row + deque[tail - 1]] <= v) tail--
                    deque[tail++] = x
                }
                // Pop elements that fell off the left edge of the window
                val xOut = x - radius
                // The window for output xOut is [xOut-radius, xOut+radius]. The front index is
                // dropped once it falls left of that window. Near either edge the window is simply
                // clipped.
                while (head < tail && deque[head] < xOut - radius) head++
                if (xOut >= 0 && xOut < dw) out[row + xOut] = src[row + (if (head < tail) deque[head] else xOut)]
            }
        }
    }

    private fun slidingMinRow(src: IntArray, out: IntArray, dw: Int, dh: Int, window: Int) {
        val radius = window / 2
        val deque = IntArray(dw)
        for (y in 0 until dh) {
            val row = y * dw
            var head = 0; var tail = 0
            for (x in 0 until dw + radius) {
                if (x < dw) {
                    val v = src[row + x]
                    while (tail > head && src[row + deque[tail - 1]] >= v) tail--
                    deque[tail++] = x
                }
                val xOut = x - radius
                while (head < tail && deque[head] < xOut - radius) head++
                if (xOut >= 0 && xOut < dw) out[row + xOut] = src[row + (if (head < tail) deque[head] else xOut)]
            }
        }
    }

    private fun slidingMaxCol(src: IntArray, out: IntArray, dw: Int, dh: Int, window: Int) {
        val radius = window / 2
        val deque = IntArray(dh)
        for (x in 0 until dw) {
            var head = 0; var tail = 0
            for (y in 0 until dh + radius) {
                if (y < dh) {
                    val v = src[y * dw + x]
                    while (tail > head && src[deque[tail - 1] * dw + x] <= v) tail--
                    deque[tail++] = y
                }
                val yOut = y - radius
                while (head < tail && deque[head] < yOut - radius) head++
                if (yOut >= 0 && yOut < dh) out[yOut * dw + x] = src[(if (head < tail) deque[head] else yOut) * dw + x]
            }
        }
    }

    private fun slidingMinCol(src: IntArray, out: IntArray, dw: Int, dh: Int, window: Int) {
        val radius = window / 2
        val deque = IntArray(dh)
        for (x in 0 until dw) {
            var head = 0; var tail = 0
            for (y in 0 until dh + radius) {
                if (y < dh) {
                    val v = src[y * dw + x]
                    while (tail > head && src[deque[tail - 1] * dw + x] >= v) tail--
                    deque[tail++] = y
                }
                val yOut = y - radius
                while (head < tail && deque[head] < yOut - radius) head++
                if (yOut >= 0 && yOut < dh) out[yOut * dw + x] = src[(if (head < tail) deque[head] else yOut) * dw + x]
            }
        }
    }

    // Symmetric disk score on the opened binary mask.
    // Returns nfill(inner, r_in) - nfill(ring, r_in..r_out).
    // Bullet hole: inner ≈ 1, ring ≈ 0 → score ~ 1.0.
    // Ring-stroke scrape (or any line): inner ≈ 0.5, ring ≈ 0.5 → score ~ 0.
    private fun disknessScore(
        mask: BooleanArray, dw: Int, dh: Int, cx: Int, cy: Int,
        rIn: Int, rOut: Int,
    ): Double {
        // Samples past the image edge are clamped to the nearest edge pixel. The score ranges from
        // -1 to 1.
        val rInSq = rIn * rIn
        val rOutSq = rOut * rOut
        var insideTotal = 0; var insideOn = 0
        var annulusTotal = 0; var annulusOn = 0
        for (dy in -rOut..rOut) {
            for (dx in -rOut..rOut) {
                val px = (cx + dx).coerceIn(0, dw - 1)
                val py = (cy + dy).coerceIn(0, dh - 1)
                val distSq = dx * dx + dy * dy
                val isOn = mask[py * dw + px]
                if (distSq <= rInSq) {
                    insideTotal++
                    if (isOn) insideOn++
                } else if (distSq <= rOutSq) {
                    annulusTotal++
                    if (isOn) annulusOn++
                }
            }
        }
        val inside = if (insideTotal > 0) insideOn.toDouble() / insideTotal else 0.0
        val annulus = if (annulusTotal > 0) annulusOn.toDouble() / annulusTotal else 0.0
        return inside - annulus
    }

    // Probe three radius scales at each candidate and keep the best score.
    private fun bestDiskness(mask: BooleanArray, dw: Int, dh: Int, cx: Int, cy: Int, rBase: Int): Double {
        val r1 = rBase
        // Forcing at least rBase+1 keeps the three radii distinct for small bases. Example: rBase
        // = 2 gives radii 2, 3 and 4.
        val r2 = (rBase * 1.5).toInt().coerceAtLeast(rBase + 1)
        val r3 = rBase * 2
        // The annulus outer radius is always twice the inner radius.
        val s1 = disknessScore(mask, dw, dh, cx, cy, r1, r1 * 2)
        val s2 = disknessScore(mask, dw, dh, cx, cy, r2, r2 * 2)
        val s3 = disknessScore(mask, dw, dh, cx, cy, r3, r3 * 2)
        return maxOf(s1, s2, s3)
    }

    private fun otsuThreshold(img: IntArray): Int {
        val hist = IntArray(256)
        for (v in img) hist[v.coerceIn(0, 255)]++
        val total = img.size
        var sum = 0.0
        for (t in 0..255) sum += t * hist[t]
        var sumB = 0.0; var wB = 0; var maxBcv = 0.0; var bestT = 0
        for (t in 0..255) {
            wB += hist[t]; if (wB == 0) continue
            // The loop stops once every pixel is in the background class. If all values are equal,
            // bestT stays 0.
            val wF = total - wB; if (wF == 0) break
            sumB += t * hist[t]
            val mB = sumB / wB; val mF = (sum - sumB) / wF
            // This is the between-class variance wB·wF·(mB−mF)². The first t that reaches the
            // maximum is kept.
            val bcv = wB.toDouble() * wF * (mB - mF) * (mB - mF)
            if (bcv > maxBcv) { maxBcv = bcv; bestT = t }
        }
        return bestT
    }

    // ---- Image ops ----

    private fun medianBlur3x3(src: IntArray, dw: Int, dh: Int): IntArray {
        val out = IntArray(dw * dh)
        val tmp = IntArray(9)
        for (y in 0 until dh) {
            // Edge pixels reuse themselves as neighbours, which replicates the border.
            val ym = if (y > 0) y - 1 else 0
            val yp = if (y < dh - 1) y + 1 else dh - 1
            for (x in 0 until dw) {
                val xm = if (x > 0) x - 1 else 0
                val xp = if (x < dw - 1) x + 1 else dw - 1
                tmp[0] = src[ym * dw + xm]; tmp[1] = src[ym * dw + x]; tmp[2] = src[ym * dw + xp]
                tmp[3] = src[y * dw + xm];  tmp[4] = src[y * dw + x];  tmp[5] = src[y * dw + xp]
                tmp[6] = src[yp * dw + xm]; tmp[7] = src[yp * dw + x]; tmp[8] = src[yp * dw + xp]
                // insertion sort, return median (index 4)
                for (i in 1 until 9) {
                    val v = tmp[i]; var j = i - 1
                    while (j >= 0 && tmp[j] > v) { tmp[j + 1] = tmp[j]; j-- }
                    tmp[j + 1] = v
                }
                out[y * dw + x] = tmp[4]
            }
        }
        return out
    }

    private fun buildIntegralImage(src: IntArray, dw: Int, dh: Int): LongArray {
        val out = LongArray(dw * dh)
        for (y in 0 until dh) {
            var rowSum = 0L
            for (x in 0 until dw) {
                rowSum += src[y * dw + x]
                // Each entry holds the inclusive sum of the rectangle from (0,0) to (x,y).
                out[y * dw + x] = (if (y > 0) out[(y - 1) * dw + x] else 0L) + rowSum
            }
        }
        return out
    }

    private fun localMean(integral: LongArray, dw: Int, dh: Int, x: Int, y: Int, r: Int): Int {
        val x0 = (x - r).coerceAtLeast(0); val y0 = (y - r).coerceAtLeast(0)
        val x1 = (x + r).coerceAtMost(dw - 1); val y1 = (y + r).coerceAtMost(dh - 1)
        val a = if (x0 > 0 && y0 > 0) integral[(y0 - 1) * dw + (x0 - 1)] else 0L
        val b = if (y0 > 0) integral[(y0 - 1) * dw + x1] else 0L
        val c = if (x0 > 0) integral[y1 * dw + (x0 - 1)] else 0L
        val d = integral[y1 * dw + x1]
        // This is the inclusion–exclusion sum over the window clipped to the image. The result is
        // divided by the clipped pixel count.
        val sum = d - b - c + a
        val n = ((x1 - x0 + 1).toLong() * (y1 - y0 + 1)).coerceAtLeast(1L)
        return (sum / n).toInt()
    }

    private fun morphologicalOpen(src: BooleanArray, dw: Int, dh: Int): BooleanArray {
        val eroded = BooleanArray(dw * dh)
        // Erosion skips the outermost row and column, so those pixels are never set in eroded.
        for (y in 1 until dh - 1) for (x in 1 until dw - 1) {
            val i = y * dw + x
            if (src[i] && src[i - 1] && src[i + 1] && src[i - dw] && src[i + dw]) eroded[i] = true
        }
        val opened = BooleanArray(dw * dh)
        for (y in 0 until dh) for (x in 0 until dw) {
            val i = y * dw + x
            // The dilation uses the same cross element as the erosion.
            if (eroded[i]) { opened[i] = true; continue }
            val l = x > 0 && eroded[i - 1]; val r = x < dw - 1 && eroded[i + 1]
            val u = y > 0 && eroded[i - dw]; val d = y < dh - 1 && eroded[i + dw]
            if (l || r || u || d) opened[i] = true
        }
        return opened
    }

    private data class FloodResult(val area: Double, val perimeter: Double, val cx: Double, val cy: Double, val pixels: IntArray)

    private fun flood(mask: BooleanArray, labels: IntArray, dw: Int, dh: Int, sx: Int, sy: Int, id: Int): FloodResult {
        val stack = ArrayDeque<Int>(); stack.addLast(sy * dw + sx)
        var area = 0.0; var perimeter = 0.0; var cx = 0.0; var cy = 0.0
        val pixels = mutableListOf<Int>()
        while (stack.isNotEmpty()) {
            // A pixel can be pushed several times before it is visited. The label check skips
            // repeat visits.
            val p = stack.removeLast(); if (labels[p] == id) continue
            if (!mask[p]) continue
            labels[p] = id; pixels.add(p)
            val px = p % dw; val py = p / dw
            area++; cx += px; cy += py
            val l = px > 0 && mask[p - 1]; val r = px < dw - 1 && mask[p + 1]
            val u = py > 0 && mask[p - dw]; val d = py < dh - 1 && mask[p + dw]
            // A pixel counts toward the perimeter when any 4-neighbour is off the mask or lies
            // beyond the image edge.
            if (!(l && r && u && d)) perimeter++
            if (l) stack.addLast(p - 1); if (r) stack.addLast(p + 1)
            if (u) stack.addLast(p - dw); if (d) stack.addLast(p + dw)
        }
        /**
         * area is at least 1 because the caller only starts on a mask pixel.
         */
        return FloodResult(area, perimeter, cx / area, cy / area, pixels.toIntArray())
    }

    // Distance-transform peak splitter — two-chamfer DT + local-peak detection.
    // Algorithm:
    //   1. Build local mask bitmap (dw_local × dh_local).
    //   2. Two-pass chamfer distance transform (3-4: orthogonal=3, diagonal=4).
    //   3. Find local maxima of distance ≥ 0.9 × expected radius (in chamfer units).
    //   4. Sort by distance descending, take top 2.
    //   5. Verify second peak is at least 1.5× radius from first.
    // Returns 2 child centroids in DOWNSAMPLED pixel space (caller scales back).
    private fun distanceTransformSplit(
        pixels: IntArray, dw: Int, holeRadiusPx: Double,
    ): List<Point2D> {
        if (pixels.isEmpty()) return emptyList()
        // Local mask size = blob bounding box + 2px padding
        var minX = Int.MAX_VALUE; var maxX = Int.MIN_VALUE
        var minY = Int.MAX_VALUE; var maxY = Int.MIN_VALUE
        for (p in pixels) {
            val px = p % dw; val py = p / dw
            if (px < minX) minX = px; if (px > maxX) maxX = px
            if (py < minY) minY = py; if (py > maxY) maxY = py
        }
        // One pixel of padding on each side keeps border cells at 0, so every 3×3 lookup below
        // stays in bounds.
        val lw = maxX - minX + 3
        val lh = maxY - minY + 3
        val mask = BooleanArray(lw * lh)
        for (p in pixels) {
            val px = p % dw - minX + 1
            val py = p / dw - minY + 1
            mask[py * lw + px] = true
        }
        // Two-pass chamfer DT (3-4)
        val INF = lw * lh * 10
        // INF exceeds any reachable chamfer distance inside the local box.
        val dist = IntArray(lw * lh) { if (mask[it]) INF else 0 }
        // Forward pass (top-left → bottom-right)
        for (y in 1 until lh - 1) for (x in 1 until lw - 1) {
            val i = y * lw + x
            if (!mask[i]) continue
            val a = dist[i - 1] + 3         // left
            val b = dist[i - lw] + 3        // up
            val c = dist[i - lw - 1] + 4    // up-left
            val d = dist[i - lw + 1] + 4    // up-right
            dist[i] = minOf(dist[i], a, b, c, d)
        }
        // Backward pass (bottom-right → top-left)
        for (y in lh - 2 downTo 1) for (x in lw - 2 downTo 1) {
            val i = y * lw + x
            if (!mask[i]) continue
            val a = dist[i + 1] + 3
            val b = dist[i + lw] + 3
            val c = dist[i + lw + 1] + 4
            val d = dist[i + lw - 1] + 4
            dist[i] = minOf(dist[i], a, b, c, d)
        }
        // Find local maxima — pixels with dist not lower than any of the 8 neighbors
        val minPeak = (3.0 * holeRadiusPx * 0.9).toInt().coerceAtLeast(3)  // chamfer 3-4 ≈ 3x pixel
        val peaks = mutableListOf<IntArray>()  // [localX, localY, dist]
        for (y in 1 until lh - 1) for (x in 1 until lw - 1) {
            val i = y * lw + x
            val d = dist[i]
            if (!mask[i] || d < minPeak) continue
            var isMax = true
            loop@ for (dy in -1..1) for (dx in -1..1) {
                if (dx == 0 && dy == 0) continue
                // The strict > lets plateau pixels all count as peaks. The separation check then
                // keeps only one of them per area.
                if (dist[i + dy * lw + dx] > d) { isMax = false; break@loop }
            }
            if (isMax) peaks.add(intArrayOf(x, y, d))
        }
        if (peaks.size < 2) return emptyList()
        // Sort by distance descending, take top 2 with min separation
        peaks.sortByDescending { it[2] }
        val minSep = 1.5 * holeRadiusPx
        val chosen = mutableListOf<IntArray>()
        for (p in peaks) {
            val tooClose = chosen.any { hypot((p[0] - it[0]).toDouble(), (p[1] - it[1]).toDouble()) < minSep }
            if (!tooClose) {
                chosen.add(p)
                if (chosen.size == 2) break
            }
        }
        if (chosen.size < 2) return emptyList()
        // Convert local → downsampled pixel coords
        return chosen.map { p -> Point2D((p[0] + minX - 1).toDouble(), (p[1] + minY - 1).toDouble()) }
    }
}
