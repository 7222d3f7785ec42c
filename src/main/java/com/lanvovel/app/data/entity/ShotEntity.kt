package com.lanvovel.app.data.entity

/**
 * Coordinates are in millimetres; orderIndex keeps shot order within the group.
 */
data class ShotEntity(
    val id: Long = 0,
    val groupId: Long,
    val xMm: Double,
    val yMm: Double,
    val detectionConfidence: Double,
    val manuallyPlaced: Boolean,
    val orderIndex: Int,
)
