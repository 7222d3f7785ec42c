/*
 * Lets Room store DistanceUnit as the name of its enum constant and read it back.
 */
package com.lanvovel.app.data.db

import androidx.room.TypeConverter
import com.lanvovel.app.domain.model.DistanceUnit

class Converters {
    @TypeConverter
    fun distanceUnitToName(unit: DistanceUnit): String = unit.name

    /**
     * valueOf throws for a name that matches no constant, so renaming a constant breaks rows
     * already stored.
     */
    @TypeConverter
    fun nameToDistanceUnit(name: String): DistanceUnit = DistanceUnit.valueOf(name)
}
