/*
 * Gives the history screen its session list, kept as shared state, and a separate per-session
 * detail stream, both read from the repository.
 */
package com.lanvovel.app.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvovel.app.data.SessionRepository
import com.lanvovel.app.data.SessionWithContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class HistoryViewModel @Inject constructor(
    private val repository: SessionRepository,
) : ViewModel() {
    /**
     * Starts as an empty list until the repository emits, and keeps collecting for five seconds
     * after the last collector leaves, so a brief resubscribe reuses the running upstream.
     */
    val sessions: StateFlow<List<SessionWithContext>> =
        repository.observeHistory().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * The list entries carry no shots or photo; the detail dialog reads them from here.
     */
    fun sessionDetail(sessionId: Long): Flow<SessionWithContext?> = repository.observeSessionDetail(sessionId)
}
