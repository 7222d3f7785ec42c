/*
 * Outlines the whole draw area in slate with a 1 dp stroke. drawRect's default top-left and size
 * cover the full scope, so the border follows whatever bounds it is drawn in.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.lanvovel.app.ui.theme.ScopeColors

internal object BackgroundBorderDrawer : (DrawScope) -> Unit {
    override fun invoke(
        canvas: DrawScope
    ) {
        val slate = ScopeColors.slate
        canvas.drawRect(
            slate,
            style = Stroke(width = with(canvas) { 1.dp.toPx() }),
        )
    }
}
