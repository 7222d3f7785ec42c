/*
 * A no-argument callback that passes the captured display's rifle to setEditingRifle.
 * ClearEditingRifleAction later passes null to the same state.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.lanvovel.app.data.RifleDisplay
import com.lanvovel.app.data.entity.RifleEntity

internal class EditRifleAction(
    private val display: RifleDisplay,
    private val editingRifle: MutableState<RifleEntity?>
) : () -> Unit {
    override fun invoke() {
        setEditingRifle(editingRifle, display.rifle)
    }
}
