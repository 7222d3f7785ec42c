/*
 * Holds the shooting screen's state. It exposes calibers and rifles from the data layer as
 * StateFlows and keeps a ShootState built from saved user prefs and the rifle list. setCaliber and
 * setDistance change the state at once and then save the value to prefs in a coroutine.
 * setActiveRifle only writes prefs, and the collector in init rebuilds the state when prefs emit.
 */
package com.lanvovel.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvovel.app.data.RifleRepository
import com.lanvovel.app.data.dao.CaliberDao
import com.lanvovel.app.data.entity.CaliberEntity
import com.lanvovel.app.data.entity.RifleEntity
import com.lanvovel.app.data.prefs.UserPrefsRepository
import com.lanvovel.app.domain.model.DistanceUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ShootViewModel @Inject constructor(
    caliberDao: CaliberDao,
    private val rifleRepository: RifleRepository,
    private val prefs: UserPrefsRepository,
) : ViewModel() {

    /**
     * Keeps the upstream running for 5 seconds after the last subscriber leaves, and starts as an
     * empty list.
     */
    val calibers: StateFlow<List<CaliberEntity>> = caliberDao.observeAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Turns each display item into its rifle entity. The init collector keeps this flow
     * subscribed.
     */
    val rifles: StateFlow<List<RifleEntity>> = rifleRepository.observeDisplays()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
        .map { displays -> displays.map { it.rifle } } // just the rifles
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList<RifleEntity>())

    private val _state = MutableStateFlow(ShootState())
    val state = _state.asStateFlow()

    init {
        viewModelScope.launch {
            prefs.prefs.combine(rifles) { p, rlist ->
                val active = rlist.firstOrNull { it.id == p.lastUsedRifleId } ?: rlist.firstOrNull()
                _state.update {
                    // The caliber comes from the saved caliber, then the rifle's default, then the
                    // current value.
                    it.copy(
                        activeRifle = active,
                        selectedCaliberId = p.lastUsedCaliberId
                            ?: active?.defaultCaliberId
                            ?: it.selectedCaliberId,
                        distance = p.lastUsedDistance,
                        distanceUnit = p.lastUsedDistanceUnit,
                    )
                }
            }.collect { }
        }
    }

    fun setCaliber(id: Long) {
        _state.update { it.copy(selectedCaliberId = id) }
        viewModelScope.launch { prefs.setLastCaliber(id) }
    }

    fun setDistance(value: Double, unit: DistanceUnit) {
        _state.update { it.copy(distance = value, distanceUnit = unit) }
        viewModelScope.launch { prefs.setLastDistance(value, unit) }
    }

    /**
     * activeRifle changes only after prefs emit and the combine in init runs again.
     */
    fun setActiveRifle(id: Long) {
        viewModelScope.launch { prefs.setLastRifle(id) }
    }
}
