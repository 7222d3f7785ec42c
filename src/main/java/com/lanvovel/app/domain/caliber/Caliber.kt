/*
 * Names a caliber with its bullet diameter; the init block rejects a non-positive diameter or
 * blank name.
 */
package com.lanvovel.app.domain.caliber

data class Caliber(
    val name: String,
    val bulletDiameterMm: Double,
    val isCustom: Boolean = false,
) {
    init {
        require(bulletDiameterMm > 0) { "bullet diameter must be positive" }
        require(name.isNotBlank()) { "caliber name must not be blank" }
    }
}
