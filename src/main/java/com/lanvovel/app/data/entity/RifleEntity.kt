/*
 * Room row in the rifles table; zeroDistance is meaningful only together with zeroDistanceUnit,
 * and isArchived and isDefault start false when omitted.
 */
package com.lanvovel.app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.lanvovel.app.domain.model.DistanceUnit

@Entity(tableName = "rifles")
data class RifleEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val defaultCaliberId: Long?,
    val zeroDistance: Double,
    val zeroDistanceUnit: DistanceUnit,
    val notes: String?,
    val createdAt: Long,
    val isArchived: Boolean = false,
    val isDefault: Boolean = false,
)
