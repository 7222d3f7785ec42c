package com.lanvovel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * A plain composable lambda: a class with an extension function type as supertype does not
 * compile, and the Compose compiler leaves such a class without the bridge LazyRow calls.
 */
internal fun DistanceChipItem(
    items: List<DistancePreset>,
    showCustomDistance: MutableState<Boolean>,
    state: State<ShootState>,
    viewModel: ShootViewModel,
): @Composable LazyItemScope.(Int) -> Unit =
    { index: Int ->
        val p = items[index]
        // A preset chip shows as selected only while custom entry is off and both its value and
        // unit match the current distance.
        val selected = !showCustomDistance(showCustomDistance) &&
            shootState(state).distance == p.value &&
            shootState(state).distanceUnit == p.unit
        RangeChip(p.label, selected, DistancePresetClick(viewModel, p, showCustomDistance))
    }

/**
 * Choosing a preset hides the custom field but keeps its text, which comes back when the field
 * is reopened.
 */
internal class DistancePresetClick(
    private val viewModel: ShootViewModel,
    private val p: DistancePreset,
    private val show: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.setDistance(p.value, p.unit)
        show.value = false
    }
}
