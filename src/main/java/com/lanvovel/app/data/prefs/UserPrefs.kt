/*
 * Holds the user's unit system and last-used caliber, rifle and distance, and builds first-run
 * defaults from the device locale.
 */
package com.lanvovel.app.data.prefs

import com.lanvovel.app.domain.model.DistanceUnit
import com.lanvovel.app.domain.model.UnitSystem
import java.util.Locale

data class UserPrefs(
    val unitSystem: UnitSystem,
    val lastUsedCaliberId: Long?,
    val lastUsedRifleId: Long?,
    val lastUsedDistance: Double,
    val lastUsedDistanceUnit: DistanceUnit,
) {
    companion object {
        fun defaultsForLocale(locale: Locale): UserPrefs {
            // US, Liberia, Myanmar are on imperial
            val imperialCountries = setOf("US", "LR", "MM")
            // Matches the locale's region code exactly, so en_GB or a locale with no country gives
            // metric.
            val isImperial = locale.country in imperialCountries
            // No caliber or rifle is preselected, and the default distance is 100 in the chosen
            // unit, so a US locale gives 100 yards.
            return UserPrefs(
                unitSystem = if (isImperial) UnitSystem.IMPERIAL else UnitSystem.METRIC,
                lastUsedCaliberId = null,
                lastUsedRifleId = null,
                lastUsedDistance = 100.0,
                lastUsedDistanceUnit = if (isImperial) DistanceUnit.YARDS else DistanceUnit.METERS,
            )
        }
    }
}
