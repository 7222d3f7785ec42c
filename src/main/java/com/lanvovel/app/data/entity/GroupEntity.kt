/*
 * Room row in the groups table storing an aim point in millimetres and an optional photo path.
 */
package com.lanvovel.app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "groups")
data class GroupEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionId: Long,
    val photoPath: String?,
    val aimPointXMm: Double,
    val aimPointYMm: Double,
    val createdAt: Long,
)
