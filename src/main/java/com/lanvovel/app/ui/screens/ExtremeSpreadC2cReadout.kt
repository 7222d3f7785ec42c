/*
 * Shows the group's c2c extreme spread in millimetres and, converted with Units.mmToInches, in
 * inches, on one StatReadout line.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.Composable
import com.lanvovel.app.domain.math.GroupStats
import com.lanvovel.app.domain.math.Units
import com.lanvovel.app.ui.components.StatReadout

internal class ExtremeSpreadC2cReadout(
    private val stats: GroupStats
) {
    @Composable
    operator fun invoke() {
        // Both figures come from the same stats value. Millimetres get one decimal and inches two,
        // so the inch value reads finer.
        val text =
            "%.1f mm / %.2f in".format(
                stats.extremeSpreadC2cMm,
                Units.mmToInches(
                    stats.extremeSpreadC2cMm,
                ),
            )
        StatReadout(
            label = "Extreme spread (c2c)",
            value = text
        )
    }
}
