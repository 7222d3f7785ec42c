/*
 * Outlines the whole draw area with a 1 dp crimson stroke at 60% opacity, as a reusable
 * (DrawScope) -> Unit callback.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.lanvovel.app.ui.theme.ScopeColors

internal object CrimsonBorderDrawer : (DrawScope) -> Unit {
    override fun invoke(
        canvas: DrawScope
    ) {
        // copy keeps the theme hue and changes only its alpha.
        val color = ScopeColors.crimson.copy(alpha = 0.6f)
        canvas.drawRect(
            color,
            style = Stroke(width = with(canvas) { 1.dp.toPx() }),
        )
    }
}
