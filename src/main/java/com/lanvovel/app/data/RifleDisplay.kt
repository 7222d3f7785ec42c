/*
 * Pairs a rifle with its default caliber's name, or null when unresolved.
 */
package com.lanvovel.app.data

import com.lanvovel.app.data.entity.RifleEntity

data class RifleDisplay(
    val rifle: RifleEntity,
    val caliberName: String?,
)
