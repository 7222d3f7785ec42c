package com.lanvovel.app.data.entity

/**
 * Aim point is in millimetres, in the same frame as its shots' coordinates.
 */
data class GroupEntity(
    val id: Long = 0,
    val sessionId: Long,
    val photoPath: String,
    val aimPointXMm: Double,
    val aimPointYMm: Double,
    val createdAt: Long,
)
