/*
 * Exposes saved rifles and calibers to the UI as state flows, and runs add, update and delete
 * requests as repository writes on the view model's scope. Adding or updating a rifle also stores
 * its id and caliber as the user's last choices, and adding also stores the zero distance.
 */
package com.lanvovel.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvovel.app.data.RifleDisplay
import com.lanvovel.app.data.RifleRepository
import com.lanvovel.app.data.dao.CaliberDao
import com.lanvovel.app.data.entity.CaliberEntity
import com.lanvovel.app.data.entity.RifleEntity
import com.lanvovel.app.data.prefs.UserPrefsRepository
import com.lanvovel.app.domain.model.DistanceUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class RiflesViewModel @Inject constructor(
    private val repository: RifleRepository,
    private val prefs: UserPrefsRepository,
    caliberDao: CaliberDao
) : ViewModel() {

    /**
     * Both flows start as empty lists and collect only while observed. They keep collecting for
     * five seconds after the last observer leaves, so a short gap does not restart the query.
     */
    val rifles: StateFlow<List<RifleDisplay>> = repository.observeDisplays().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
    val calibers: StateFlow<List<CaliberEntity>> = caliberDao.observeAll().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun addRifle(name: String, caliberId: Long?, zeroDistance: Double, zeroUnit: DistanceUnit, notes: String?) {
        // A blank name is ignored: no entity is built and nothing is written.
        if (name.isBlank()) return
        val entity = RifleEntity(
            name = name.trim(),
            defaultCaliberId = caliberId,
            zeroDistance = zeroDistance,
            zeroDistanceUnit = zeroUnit,
            notes = notes?.takeIf { it.isNotBlank() },
            createdAt = System.currentTimeMillis()
        )
        viewModelScope.launch {
            // The preference writes run after the insert in the same coroutine, because the
            // last-rifle preference needs the id the insert returns.
            val rifleId = repository.insert(entity)
            prefs.setLastRifle(rifleId)
            caliberId?.let { prefs.setLastCaliber(it) }
            prefs.setLastDistance(zeroDistance, zeroUnit)
        }
    }

    fun updateRifle(rifle: RifleEntity) {
        viewModelScope.launch {
            repository.update(rifle)
            prefs.setLastRifle(rifle.id)
            rifle.defaultCaliberId?.let { prefs.setLastCaliber(it) }
        }
    }

    fun deleteRifle(rifle: RifleEntity) {
        viewModelScope.launch {
            repository.delete(rifle)
        }
    }
}
