/*
 * Converts lengths between millimeters and inches and distances between meters and yards, and
 * normalizes a range given in either distance unit to meters.
 */
package com.lanvovel.app.domain.math

import com.lanvovel.app.domain.model.DistanceUnit

object Units {
    const val MM_PER_INCH = 25.4
    const val METERS_PER_YARD = 0.9144

    fun mmToInches(mm: Double): Double = mm / MM_PER_INCH
    fun inchesToMm(inches: Double): Double = inches * MM_PER_INCH
    fun metersToYards(m: Double): Double = m / METERS_PER_YARD
    fun yardsToMeters(yd: Double): Double = yd * METERS_PER_YARD

    /**
     * For example, 100 yards becomes 91.44 meters.
     */
    fun distanceToMeters(value: Double, unit: DistanceUnit): Double = when (unit) {
        DistanceUnit.METERS -> value
        DistanceUnit.YARDS -> yardsToMeters(value)
    }
}
