/*
 * Room row for one shot's millimetre position within a group; orderIndex maps to the shotIndex
 * column, which SQL queries must use.
 */
package com.lanvovel.app.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "shots")
data class ShotEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val groupId: Long,
    val xMm: Double,
    val yMm: Double,
    val detectionConfidence: Double,
    val manuallyPlaced: Boolean,
    @ColumnInfo(name = "shotIndex") val orderIndex: Int,
)
