package com.lanvovel.app.domain.math

import kotlin.math.atan

/**
 * Converts linear group dimensions into angular error (MOA / MRAD) at a
 * given range.
 */
object Angles {

    /**
     * Uses the full linear size, not the half-angle form, so 29.1 mm at 100 m gives about 1.0 MOA.
     */
    fun linearToRadians(linearMm: Double, distanceM: Double): Double {
        // Zero or negative distance throws IllegalArgumentException instead of yielding an
        // infinite or negative angle.
        require(distanceM > 0.0) { "distance must be positive" }
        val linearMeters = linearMm / 1000.0
        return atan(linearMeters / distanceM)
    }

    fun radiansToMoa(rad: Double): Double = Math.toDegrees(rad) * 60.0
    fun radiansToMrad(rad: Double): Double = 1000.0 * rad

    fun moaFromLinear(linearMm: Double, distanceM: Double): Double =
        radiansToMoa(linearToRadians(linearMm, distanceM))

    fun mradFromLinear(linearMm: Double, distanceM: Double): Double =
        radiansToMrad(linearToRadians(linearMm, distanceM))

    // 1 MRAD = 3.4377... MOA. A pure unit conversion, independent of range.
    fun moaFromMrad(mrad: Double): Double = 3.437746770784939 * mrad
    fun mradFromMoa(moa: Double): Double = moa / 3.437746770784939
}
