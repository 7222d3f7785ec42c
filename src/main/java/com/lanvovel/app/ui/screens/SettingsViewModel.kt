/*
 * Publishes the stored user preferences as a state flow and writes a chosen unit system back
 * through the repository.
 */
package com.lanvovel.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvovel.app.data.prefs.UserPrefs
import com.lanvovel.app.data.prefs.UserPrefsRepository
import com.lanvovel.app.domain.model.UnitSystem
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val repository: UserPrefsRepository
) : ViewModel() {

    /**
     * Until stored preferences arrive, observers see the defaults for the device locale, so
     * settings have values before the first read finishes.
     */
    val prefs: StateFlow<UserPrefs> = repository.prefs.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        UserPrefs.defaultsForLocale(Locale.getDefault())
    )

    fun setUnitSystem(system: UnitSystem) {
        viewModelScope.launch { repository.setUnitSystem(system) }
    }
}
