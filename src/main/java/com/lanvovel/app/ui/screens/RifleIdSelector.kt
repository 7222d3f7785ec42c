/*
 * Maps a RifleDisplay to the id of the rifle it wraps.
 */
package com.lanvovel.app.ui.screens

import com.lanvovel.app.data.RifleDisplay

internal object RifleIdSelector : (RifleDisplay) -> Any? {
    override fun invoke(item: RifleDisplay): Any? = item.rifle.id
}
