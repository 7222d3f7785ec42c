/*
 * Carries an immutable snapshot of the review screen's image, caliber, distance and shot points,
 * with optional rectified-image data.
 */
package com.lanvovel.app.ui.screens

import com.lanvovel.app.domain.math.Point2D
import com.lanvovel.app.domain.math.Units
import com.lanvovel.app.domain.model.DistanceUnit
import com.lanvovel.app.domain.vision.ImageRectifier

data class ReviewUiState(
    val imagePath: String,
    val caliberDiameterMm: Double,
    val distanceValue: Double,
    val distanceUnit: DistanceUnit,
    val shots: List<Point2D>,
    val shotSource: ShotSource = ShotSource.STUB,
    val rectifiedImagePath: String? = null,
    val rectifiedExtentMm: Double = ImageRectifier.extentMm()
) {
    /**
     * Recomputed on each read, so a copy() that changes the value or unit never leaves a stale
     * meters figure.
     */
    val distanceMeters: Double
        get() = Units.distanceToMeters(distanceValue, distanceUnit)
}
