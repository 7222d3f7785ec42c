/*
 * Draws a centred orange reticle into a DrawScope: a 30 dp ring, four short ticks on the axes and
 * a 2 dp centre dot. Every size goes through dp-to-pixel conversion, so it scales with screen
 * density.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.lanvovel.app.ui.theme.ScopeColors

internal object CrosshairDraw : (DrawScope) -> Unit {
    override fun invoke(drawBehind: DrawScope) {
        with(drawBehind) {
            val cx = size.width / 2f
            val cy = size.height / 2f
            val r = 30.dp.toPx()
            // Each tick starts 10 dp outside the ring and ends 6 dp inside it. At density 1 the
            // top tick runs from cy-40 to cy-24 px and crosses the ring at cy-30.
            val gap = 10.dp.toPx()
            // The ring uses this stroke, and all four ticks reuse its width through stroke.width.
            val stroke = Stroke(width = 1.4.dp.toPx())
            drawCircle(
                color = ScopeColors.orange,
                radius = r,
                center = Offset(cx, cy),
                style = stroke,
            )
            drawLine(
                color = ScopeColors.orange,
                start = Offset(cx, cy - r - gap),
                end = Offset(cx, cy - r + 6.dp.toPx()),
                strokeWidth = stroke.width,
            )
            drawLine(
                color = ScopeColors.orange,
                start = Offset(cx, cy + r + gap),
                end = Offset(cx, cy + r - 6.dp.toPx()),
                strokeWidth = stroke.width,
            )
            drawLine(
                color = ScopeColors.orange,
                start = Offset(cx - r - gap, cy),
                end = Offset(cx - r + 6.dp.toPx(), cy),
                strokeWidth = stroke.width,
            )
            drawLine(
                color = ScopeColors.orange,
                start = Offset(cx + r + gap, cy),
                end = Offset(cx + r - 6.dp.toPx(), cy),
                strokeWidth = stroke.width,
            )
            // No style is passed, so the default Fill style makes this a solid dot.
            drawCircle(
                color = ScopeColors.orange,
                radius = 2.dp.toPx(),
                center = Offset(cx, cy),
            )
        }
    }
}
