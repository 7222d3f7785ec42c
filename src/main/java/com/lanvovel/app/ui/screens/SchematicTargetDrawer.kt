/*
 * Draws six concentric white rings about the centre of the draw area as a faint schematic target.
 * They are drawn outermost first, so inner rings paint over outer ones.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

internal object SchematicTargetDrawer : (DrawScope) -> Unit {
    override fun invoke(
        canvas: DrawScope
    ) {
        val c =
            Offset(canvas.size.width / 2f, canvas.size.height / 2f)
        for (i in 6 downTo 1) {
            // Alpha rises toward the centre: i = 6 gives 0.05, and i = 1 gives 0.05 + 5 × 0.04 =
            // 0.25.
            val alpha = 0.05f + (6 - i) * 0.04f
            val color = Color.White.copy(alpha = alpha)
            // Radii step by 8% of the shorter side, so the outer ring's radius is 48% of it. Its
            // 96% diameter fits inside the area.
            val radius = i * (canvas.size.minDimension * 0.08f)
            canvas.drawCircle(
                color,
                radius,
                c,
                style = Stroke(width = with(canvas) { 1.dp.toPx() }),
            )
        }
    }
}
