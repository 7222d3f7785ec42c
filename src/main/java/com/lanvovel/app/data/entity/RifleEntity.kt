package com.lanvovel.app.data.entity

import com.lanvovel.app.domain.model.DistanceUnit

/**
 * zeroDistance has no fixed unit, so always read it with zeroDistanceUnit.
 */
data class RifleEntity(
    val id: Long = 0,
    val name: String,
    val defaultCaliberId: Long?,
    val zeroDistance: Double,
    val zeroDistanceUnit: DistanceUnit,
    val notes: String?,
    val createdAt: Long,
)
