/*
 * Shows the group's centroid offset as an x, y pair in millimetres through the shared StatReadout
 * row.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.Composable
import com.lanvovel.app.domain.math.GroupStats
import com.lanvovel.app.ui.components.StatReadout

internal class CentroidOffsetReadout(
    private val stats: GroupStats
) {
    @Composable
    operator fun invoke() {
        // Signs are kept and each axis is rounded to one decimal, so -2.345 and 1.06 show as
        // "(-2.3, 1.1) mm"; the decimal separator follows the default locale.
        val text =
            "(%.1f, %.1f) mm".format(
                stats.centroidOffsetMm.xMm,
                stats.centroidOffsetMm.yMm,
            )
        StatReadout(
            label = "Centroid offset",
            value = text
        )
    }
}
