/*
 * The save callback for editing a rifle. It copies the captured entity with the form values, sends
 * the copy to updateRifle, then passes null to setEditingRifle.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.lanvovel.app.data.entity.RifleEntity
import com.lanvovel.app.domain.model.DistanceUnit

internal class UpdateRifleAction(
    private val viewModel: RiflesViewModel,
    private val rifle: RifleEntity,
    private val editingRifle: MutableState<RifleEntity?>
) : (String, Long?, Double, DistanceUnit, String?) -> Unit {
    override fun invoke(
        name: String,
        caliberId: Long?,
        zeroDistance: Double,
        zeroUnit: DistanceUnit,
        notes: String?
    ) {
        // copy keeps every field not named here, such as id. The name is trimmed, so " Tikka "
        // becomes "Tikka", and null or blank notes such as "  " are stored as null.
        viewModel.updateRifle(
            rifle.copy(
                name = name.trim(),
                defaultCaliberId = caliberId,
                zeroDistance = zeroDistance,
                zeroDistanceUnit = zeroUnit,
                notes = notes.takeIf { !it.isNullOrBlank() }
            )
        )
        setEditingRifle(editingRifle, null)
    }
}
