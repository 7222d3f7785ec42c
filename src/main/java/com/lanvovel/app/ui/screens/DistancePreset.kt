package com.lanvovel.app.ui.screens

import com.lanvovel.app.domain.model.DistanceUnit

/**
 * A distance value with its unit; [label] shows the whole-number value and the unit abbreviation.
 */

internal data class DistancePreset(
    val value: Double,
    val unit: DistanceUnit,
) {
    /**
     * toInt truncates rather than rounds, so 99.9 shows as 99 followed by the abbreviation.
     */
    val label: String get() = "${value.toInt()}${unit.abbrev}"
}
