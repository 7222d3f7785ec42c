/*
 * Callback that reapplies the stored custom distance text as yards. When the text does not parse
 * as a Double, setDistance is not called.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.MutableState
import com.lanvovel.app.domain.model.DistanceUnit

internal class SetYardsDistance(
    private val customDistanceText: MutableState<String>,
    private val viewModel: ShootViewModel,
) : () -> Unit {
    override fun invoke() {
        getCustomDistanceText(customDistanceText).toDoubleOrNull()?.let {
            viewModel.setDistance(it, DistanceUnit.YARDS)
        }
    }
}
