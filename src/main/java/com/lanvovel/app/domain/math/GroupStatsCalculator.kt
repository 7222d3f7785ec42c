package com.lanvovel.app.domain.math

/**
 * Pure, platform-independent group math.
 *
 * The group's "spread" is its EXTREME spread — the maximum center-to-center
 * distance between any two shots. Mean radius is computed separately.
 */
object GroupStatsCalculator {

    fun compute(
        shots: List<Point2D>,
        aimPointMm: Point2D = Point2D(0.0, 0.0),
        bulletDiameterMm: Double,
    ): GroupStats? {
        // Returning null here keeps every later division by shots.size away from zero.
        if (shots.isEmpty()) return null

        val centroid =
            Point2D(
                shots.sumOf { it.xMm } / shots.size,
                shots.sumOf { it.yMm } / shots.size,
            )

        // Checks every pair once, so cost grows with the square of the shot count.
        val extremeC2c =
            if (shots.size < 2) 0.0 else
            {
                // Starting at zero makes coincident shots report a spread of 0.
                var max = 0.0
                for (i in shots.indices) {
                    for (j in (i + 1) until shots.size) {
                        val d = shots[i].distanceTo(shots[j])
                        if (d > max) max = d
                    }
                }
                max
            }

        // EE2E approximated as center-to-center spread plus one bullet diameter.
        val extremeE2e = extremeC2c + bulletDiameterMm

        // Example: shots (0,0) and (6,8) give centroid (3,4), mean radius 5 and extreme spread 10.
        val meanRadius = shots.sumOf { it.distanceTo(centroid) } / shots.size

        return GroupStats(
            shotCount = shots.size,
            centroidMm = centroid,
            extremeSpreadC2cMm = extremeC2c,
            extremeSpreadE2eMm = extremeE2e,
            meanRadiusMm = meanRadius,
            centroidOffsetMm = centroid - aimPointMm,
        )
    }
}
