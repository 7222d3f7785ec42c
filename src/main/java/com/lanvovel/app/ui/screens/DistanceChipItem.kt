package com.lanvovel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class DistanceChipItem(
    private val items: List<DistancePreset>,
    private val showCustomDistance: MutableState<Boolean>,
    private val state: State<ShootState>,
    private val viewModel: ShootViewModel,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, it: Int) {
        val p = items[it]
        // A preset chip shows as selected only while custom entry is off and both its value and
        // unit match the current distance.
        val selected = !showCustomDistance(showCustomDistance) &&
            shootState(state).distance == p.value &&
            shootState(state).distanceUnit == p.unit
        RangeChip(p.label, selected, DistancePresetClick(viewModel, p, showCustomDistance))
    }
}
