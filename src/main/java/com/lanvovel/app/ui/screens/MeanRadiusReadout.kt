/*
 * Shows the group's mean radius both as a length and as an angle. The angle is found by passing
 * the millimetre value and the distance from the review UI state to Angles.moaFromLinear.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.lanvovel.app.domain.math.Angles
import com.lanvovel.app.domain.math.GroupStats
import com.lanvovel.app.ui.components.StatReadout

internal class MeanRadiusReadout(
    private val stats: GroupStats,
    private val ui: State<ReviewUiState>
) {
    @Composable
    operator fun invoke() {
        // Unlike the H · V readout, the value goes in without abs.
        val mrMoa =
            Angles.moaFromLinear(
                stats.meanRadiusMm,
                readUiState(ui).distanceMeters,
            )
        // The line gives millimetres to one decimal, then MOA to two, with a middle dot between
        // them.
        val text =
            "%.1f mm · %.2f MOA".format(
                stats.meanRadiusMm,
                mrMoa,
            )
        StatReadout(
            label = "Mean radius",
            value = text
        )
    }
}
