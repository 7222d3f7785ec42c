package com.lanvovel.app.domain.math

import kotlin.math.hypot

/** A 2D point in millimeters on the target plane. */
data class Point2D(val xMm: Double, val yMm: Double) {
    /**
     * hypot avoids overflow and underflow in the intermediate squares.
     */
    fun distanceTo(other: Point2D): Double =
        hypot(xMm - other.xMm, yMm - other.yMm)

    operator fun minus(other: Point2D): Point2D =
        Point2D(xMm - other.xMm, yMm - other.yMm)
}
