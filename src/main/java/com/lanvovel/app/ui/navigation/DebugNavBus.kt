package com.lanvovel.app.ui.navigation

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Event bus carrying navigation route requests.
 *
 * [emit] does not suspend; it returns false if the route could not be buffered.
 */
object DebugNavBus {
    /**
     * Without replay, a route emitted while nothing collects is lost; up to four routes can wait
     * for a slow collector.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val events: SharedFlow<String> = _events.asSharedFlow()

    fun emit(route: String): Boolean = _events.tryEmit(route)
}
