/*
 * Room row in the sessions table; the date property maps to the createdAt column, so SQL queries
 * must name createdAt.
 */
package com.lanvovel.app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lanvovel.app.domain.model.DistanceUnit

@Entity(tableName = "sessions")
data class SessionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val rifleId: Long,
    val caliberId: Long?,
    val distance: Double,
    val distanceUnit: DistanceUnit,
    @ColumnInfo(name = "createdAt") val date: Long,
    val notes: String?,
)
