/*
 * Room row in the calibers table; leaving id at 0 lets Room generate the key.
 */
package com.lanvovel.app.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "calibers")
data class CaliberEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val diameterMm: Double,
    val isCustom: Boolean,
)
