/*
 * Computes the 3×3 projective matrix from four point correspondences and stores it with its
 * adjugate, both as row-major nine-entry arrays. Points are mapped either way through the same
 * divide-by-w step. Point2D carries pixels and millimetres alike, so xMm and yMm are simply the
 * two coordinates in whichever plane they belong to.
 */
package com.lanvovel.app.domain.vision

import com.lanvovel.app.domain.math.Point2D
import kotlin.math.abs

/**
 * Projective map between the photo (pixels) and the target plane (mm). Four point pairs fix it
 * exactly, so no least-squares fit is needed. The inverse is kept as the adjugate: a homography
 * is only defined up to scale, so the determinant's factor cancels in the divide by w.
 */
class Homography private constructor(
    private val m: DoubleArray,
    private val inv: DoubleArray,
) {
    /** Maps a source point (photo px) to the destination plane (mm). */
    fun transform(x: Double, y: Double): Point2D = apply(m, x, y)

    /** Maps a destination point (mm) back to the source plane (photo px). */
    fun inverse(p: Point2D): Point2D = apply(inv, p.xMm, p.yMm)

    /**
     * The constructor is private, so fromFourPoints is the only way to obtain a Homography.
     */
    companion object {
        /**
         * DLT with h33 = 1: each pair gives two rows of an 8×8 linear system. Points are paired by
         * index, so both lists must list the corners in the same order.
         */
        fun fromFourPoints(src: List<Point2D>, dst: List<Point2D>): Homography {
            // There are eight unknowns, h11 to h32, plus one augmented column for the right-hand
            // side.
            val a = Array(8) { DoubleArray(9) }
            for (i in 0 until 4) {
                val x = src[i].xMm
                val y = src[i].yMm
                val u = dst[i].xMm
                val v = dst[i].yMm
                // This row comes from u = (h11 x + h12 y + h13)/(h31 x + h32 y + 1), multiplied
                // out with the u terms moved left; the v row follows in the same way.
                a[2 * i] = doubleArrayOf(x, y, 1.0, 0.0, 0.0, 0.0, -u * x, -u * y, u)
                a[2 * i + 1] = doubleArrayOf(0.0, 0.0, 0.0, x, y, 1.0, -v * x, -v * y, v)
            }
            // Appending 1.0 completes the nine-entry row-major matrix with h33 = 1.
            val h = solve(a) + 1.0
            return Homography(h, adjugate(h))
        }

        /** Gauss–Jordan with partial pivoting on the augmented 8×9 matrix. */
        private fun solve(a: Array<DoubleArray>): DoubleArray {
            val n = a.size
            for (col in 0 until n) {
                val pivot = (col until n).maxBy { abs(a[it][col]) }
                // Three collinear points make the map undefined; the pivot then vanishes.
                require(abs(a[pivot][col]) > 1e-12) { "degenerate point configuration" }
                // Swapping the largest-magnitude row into place keeps the divisions below stable.
                val tmp = a[col]; a[col] = a[pivot]; a[pivot] = tmp
                for (r in 0 until n) {
                    if (r == col) continue
                    val f = a[r][col] / a[col][col]
                    // Every other row, above and below, is cleared in this column, including its
                    // right-hand side at index n, so no back-substitution is needed afterwards.
                    if (f != 0.0) for (c in col..n) a[r][c] -= f * a[col][c]
                }
            }
            // After elimination each row keeps only its diagonal entry, so each unknown is its
            // right-hand side divided by its pivot.
            return DoubleArray(n) { a[it][n] / a[it][it] }
        }

        // This is the transpose of the cofactor matrix; for the identity matrix it returns the
        // identity.
        private fun adjugate(m: DoubleArray): DoubleArray = doubleArrayOf(
            m[4] * m[8] - m[5] * m[7], m[2] * m[7] - m[1] * m[8], m[1] * m[5] - m[2] * m[4],
            m[5] * m[6] - m[3] * m[8], m[0] * m[8] - m[2] * m[6], m[2] * m[3] - m[0] * m[5],
            m[3] * m[7] - m[4] * m[6], m[1] * m[6] - m[0] * m[7], m[0] * m[4] - m[1] * m[3],
        )

        private fun apply(m: DoubleArray, x: Double, y: Double): Point2D {
            // w is the projective divisor. With the matrix [2,0,0, 0,2,0, 0,0,1], the point (3, 4)
            // has w = 1 and maps to (6, 8). A w of zero yields infinite coordinates.
            val w = m[6] * x + m[7] * y + m[8]
            return Point2D((m[0] * x + m[1] * y + m[2]) / w, (m[3] * x + m[4] * y + m[5]) / w)
        }
    }
}
