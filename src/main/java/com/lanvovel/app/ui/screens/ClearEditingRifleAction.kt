/*
 * A no-argument callback that passes null to setEditingRifle, along with the editingRifle state it
 * holds.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.MutableState

import com.lanvovel.app.data.entity.RifleEntity

internal class ClearEditingRifleAction(
    private val editingRifle: MutableState<RifleEntity?>
) : () -> Unit {
    override fun invoke() {
        setEditingRifle(editingRifle, null)
    }
}
