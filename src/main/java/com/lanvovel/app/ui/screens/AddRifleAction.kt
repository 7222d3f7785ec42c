/*
 * A callback for the add-rifle form that hands the five form values unchanged to
 * RiflesViewModel.addRifle, then clears the sheet flag.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.lanvovel.app.domain.model.DistanceUnit

internal class AddRifleAction(
    private val viewModel: RiflesViewModel,
    private val showAddSheet: MutableState<Boolean>
) : (String, Long?, Double, DistanceUnit, String?) -> Unit {
    override fun invoke(
        name: String,
        caliberId: Long?,
        zeroDistance: Double,
        zeroUnit: DistanceUnit,
        notes: String?
    ) {
        viewModel.addRifle(name, caliberId, zeroDistance, zeroUnit, notes)
        // This runs only after addRifle returns, so if addRifle throws, the sheet flag is left
        // unchanged.
        setShowAddSheet(showAddSheet, false)
    }
}
