/*
 * Turns raw DataStore preferences into a UserPrefs value and writes individual fields back.
 * Readers collect prefs, which emits again after every change to the store. Missing or unreadable
 * entries are filled from locale-based defaults. Each setter runs one atomic edit transaction, and
 * that change then shows up in the next emission of prefs.
 */
package com.lanvovel.app.data.prefs

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.lanvovel.app.domain.model.DistanceUnit
import com.lanvovel.app.domain.model.UnitSystem
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class UserPrefsRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {

    // Unknown enum names fall back to the locale defaults; non-positive ids count as unset.
    val prefs: Flow<UserPrefs> = dataStore.data.map { raw ->
        val defaults = UserPrefs.defaultsForLocale(Locale.getDefault())
        UserPrefs(
            unitSystem = raw[Keys.UNIT_SYSTEM]
                ?.let { runCatching { UnitSystem.valueOf(it) }.getOrNull() }
                ?: defaults.unitSystem,
            lastUsedCaliberId = raw[Keys.LAST_CALIBER]?.takeIf { it > 0L },
            lastUsedRifleId = raw[Keys.LAST_RIFLE]?.takeIf { it > 0L },
            lastUsedDistance = raw[Keys.LAST_DISTANCE] ?: defaults.lastUsedDistance,
            lastUsedDistanceUnit = raw[Keys.LAST_DISTANCE_UNIT]
                ?.let { runCatching { DistanceUnit.valueOf(it) }.getOrNull() }
                ?: defaults.lastUsedDistanceUnit,
        )
    }

    suspend fun setUnitSystem(system: UnitSystem) {
        dataStore.edit { it[Keys.UNIT_SYSTEM] = system.name }
    }

    suspend fun setLastCaliber(id: Long) {
        dataStore.edit { it[Keys.LAST_CALIBER] = id }
    }

    suspend fun setLastRifle(id: Long) {
        dataStore.edit { it[Keys.LAST_RIFLE] = id }
    }

    suspend fun setLastDistance(value: Double, unit: DistanceUnit) {
        // Distance and unit are written in the same transaction, so a reader never sees a new
        // distance paired with the previous unit.
        dataStore.edit {
            it[Keys.LAST_DISTANCE] = value
            it[Keys.LAST_DISTANCE_UNIT] = unit.name
        }
    }

    /**
     * These key strings are the identifiers on disk, so renaming one leaves its saved value
     * unread.
     */
    private object Keys {
        val UNIT_SYSTEM = stringPreferencesKey("unit_system")
        val LAST_CALIBER = longPreferencesKey("last_caliber_id")
        val LAST_RIFLE = longPreferencesKey("last_rifle_id")
        val LAST_DISTANCE = doublePreferencesKey("last_distance")
        val LAST_DISTANCE_UNIT = stringPreferencesKey("last_distance_unit")
    }
}
