/*
 * Turns the centroid's horizontal and vertical offsets into angular corrections at the distance in
 * the review UI state, and shows them as an accented readout. Each axis goes separately through
 * Angles.moaFromLinear, with the distance taken through readUiState.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.lanvovel.app.domain.math.Angles
import com.lanvovel.app.domain.math.GroupStats
import com.lanvovel.app.ui.components.StatReadout

internal class CorrectHvReadout(
    private val stats: GroupStats,
    private val ui: State<ReviewUiState>
) {
    @Composable
    operator fun invoke() {
        // abs drops the direction, so offsets of -12 mm and +12 mm give the same figure. Only the
        // size of the correction is shown, not which way to move.
        val xMoa =
            Angles.moaFromLinear(
                kotlin.math.abs(stats.centroidOffsetMm.xMm),
                readUiState(ui).distanceMeters,
            )
        val yMoa =
            Angles.moaFromLinear(
                kotlin.math.abs(stats.centroidOffsetMm.yMm),
                readUiState(ui).distanceMeters,
            )
        // Horizontal comes first, then vertical, each with two decimals.
        val text =
            "%.2f · %.2f MOA".format(xMoa, yMoa)
        StatReadout(
            label = "Correct H · V",
            value = text,
            accent = true
        )
    }
}
