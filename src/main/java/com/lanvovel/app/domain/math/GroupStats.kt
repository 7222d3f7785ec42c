package com.lanvovel.app.domain.math

/**
 * All computed metrics for a group, in millimeters. Higher
 * layers convert to the user's preferred unit (inches/cm, MOA/MRAD).
 *
 * EC2C, EE2E and MR are all reported as separate numbers.
 */
data class GroupStats(
    val shotCount: Int,
    /** Centroid of all shots (mm). */
    val centroidMm: Point2D,
    /** EC2C: center-to-center, distance between the two farthest bullet centers (mm). 0 when N < 2. */
    val extremeSpreadC2cMm: Double,
    /** EE2E: edge-to-edge, [extremeSpreadC2cMm] + one bullet diameter (mm). */
    val extremeSpreadE2eMm: Double,
    /** MR — mean radius, mean distance of each shot from the group centroid (mm). */
    val meanRadiusMm: Double,
    /** Displacement of the group centroid from the aim point (mm). */
    val centroidOffsetMm: Point2D,
) {
    /** Which linear measure to convert to angular error at a given range. */
    enum class Measure(internal val pick: (GroupStats) -> Double) {
        /**
         * Each entry reads a stored millimeter value, so angular results use the same basis as the
         * linear stats.
         */
        EXTREME_SPREAD_C2C({ it.extremeSpreadC2cMm }),
        /**
         * With a single shot this equals the bullet diameter alone, because center-to-center
         * spread is zero.
         */
        EXTREME_SPREAD_E2E({ it.extremeSpreadE2eMm }),
        /**
         * A radius, not a spread, so its angle is not comparable to the extreme spreads: 10 mm at
         * 100 m gives about 0.34 MOA.
         */
        MEAN_RADIUS({ it.meanRadiusMm }),
    }

    /** Angular error in MOA at [distanceMeters] if [measure] subtended the target. */
    fun moaAt(distanceMeters: Double, measure: Measure): Double =
        Angles.moaFromLinear(measure.pick(this), distanceMeters)

    /** Angular error in MRAD at [distanceMeters] if [measure] subtended the target. */
    fun mradAt(distanceMeters: Double, measure: Measure): Double =
        Angles.mradFromLinear(measure.pick(this), distanceMeters)
}
