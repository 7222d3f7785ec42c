/*
 * Renders one list row by index. It reads items[index] and gives RifleRow an edit callback and a
 * delete callback built from the shared state and the view model.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.lanvovel.app.data.RifleDisplay
import com.lanvovel.app.data.entity.RifleEntity

internal class RifleItemContent(
    private val items: List<RifleDisplay>,
    private val editingRifle: MutableState<RifleEntity?>,
    private val viewModel: RiflesViewModel,
) {
    @Composable
    operator fun invoke(index: Int) {
        val display = items[index]
        // Remembered with editingRifle and display as keys, so recomposition reuses this callback
        // until either changes. The delete callback is built anew on each composition.
        val onEdit = remember(editingRifle, display) { EditRifleAction(display, editingRifle) }
        RifleRow(
            display = display,
            onEdit = onEdit,
            onDelete = DeleteRifleAction(viewModel, display),
        )
    }
}
