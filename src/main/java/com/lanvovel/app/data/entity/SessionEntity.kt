package com.lanvovel.app.data.entity

import com.lanvovel.app.domain.model.DistanceUnit

/**
 * distance needs distanceUnit to mean anything, and caliberId may be null.
 */
data class SessionEntity(
    val id: Long = 0,
    val rifleId: Long,
    val caliberId: Long?,
    val distance: Double,
    val distanceUnit: DistanceUnit,
    val date: Long,
    val notes: String?,
)
