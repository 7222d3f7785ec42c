package com.lanvovel.app.data.entity

/**
 * Diameter is in millimetres, the same unit as the shot and aim-point coordinates.
 */
data class CaliberEntity(
    val id: Long = 0,
    val name: String,
    val diameterMm: Double,
    val isCustom: Boolean,
)
