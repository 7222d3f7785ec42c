/*
 * Returns the zoom to its default view, with scale 1 and no pan, by writing both shared zoom state
 * holders.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ResetZoomAction(
    private val zoomScale: MutableFloatState,
    private val zoomOffset: MutableState<Offset>,
) : () -> Unit {
    override fun invoke() {
        writeZoomScale(zoomScale, 1f)
        writeZoomOffset(zoomOffset, Offset.Zero)
    }
}
