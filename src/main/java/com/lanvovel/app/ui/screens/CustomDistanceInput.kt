/*
 * Filters typed distance text down to digits and dots and stores it. It then passes any value that
 * parses as a Double to the view model in the state's current unit.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class CustomDistanceInput(
    private val customDistanceText: MutableState<String>,
    private val viewModel: ShootViewModel,
    private val state: State<ShootState>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        val filtered = text.filter { c -> c.isDigit() || c == '.' }
        setCustomDistanceText(customDistanceText, filtered)
        // Text such as "" or "1.2.3" is stored but does not parse, so the distance stays
        // unchanged.
        getCustomDistanceText(customDistanceText).toDoubleOrNull()?.let {
            viewModel.setDistance(it, shootState(state).distanceUnit)
        }
    }
}
