/*
 * Immutable snapshot of the current rifle, caliber and distance, with no rifle or caliber selected
 * and 100 meters by default.
 */
package com.lanvovel.app.ui.screens

import com.lanvovel.app.data.entity.RifleEntity
import com.lanvovel.app.domain.model.DistanceUnit

data class ShootState(
    val activeRifle: RifleEntity? = null,
    val selectedCaliberId: Long? = null,
    val distance: Double = 100.0,
    val distanceUnit: DistanceUnit = DistanceUnit.METERS
)
