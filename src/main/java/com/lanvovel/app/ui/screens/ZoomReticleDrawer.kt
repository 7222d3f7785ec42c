/*
 * Draws an orange reticle at the centre of the draw area: three concentric circles plus crosshair
 * lines that run edge to edge. Radii follow the canvas size, while every stroke width comes from
 * one value divided by the zoom scale read from the shared MutableFloatState. That keeps the
 * reticle's lines at a near-steady thickness across zoom levels.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.lanvovel.app.ui.theme.ScopeColors

internal class ZoomReticleDrawer(
    private val zoomScale: MutableFloatState,
) : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        val c =
            Offset(canvas.size.width / 2f, canvas.size.height / 2f)
        // The outer ring's radius is 35% of the shorter side, and the inner rings are 60% and 30%
        // of that.
        val r = canvas.size.minDimension * 0.35f
        val base = with(canvas) { 1.2.dp.toPx() }
        // Scale the line width against the zoom so it stays thin when zoomed in, with a lower bound.
        val live = base / readZoomScale(zoomScale)
        // The 0.6 px floor applies at high zoom. For example, 1.2 dp at density 2 is 2.4 px; at
        // zoom 8 that becomes 0.3 px, which is raised to 0.6.
        val stroke = live.coerceAtLeast(0.6f)
        val glow = ScopeColors.orange.copy(alpha = 0.6f)
        val faint = ScopeColors.orange.copy(alpha = 0.3f)
        val dim = ScopeColors.orange.copy(alpha = 0.15f)
        canvas.drawCircle(glow, r, c, style = Stroke(width = stroke))
        // The inner circles use thinner strokes (80% and 60% of stroke) and lower alpha, so the
        // rings fade toward the centre.
        canvas.drawCircle(
            faint,
            r * 0.6f,
            c,
            style = Stroke(width = stroke * 0.8f),
        )
        canvas.drawCircle(
            dim,
            r * 0.3f,
            c,
            style = Stroke(width = stroke * 0.6f),
        )
        // Both crosshair lines pass through the centre at 40% alpha with the full stroke width,
        // one spanning the full height and the other the full width.
        canvas.drawLine(
            ScopeColors.orange.copy(alpha = 0.4f),
            Offset(c.x, 0f),
            Offset(c.x, canvas.size.height),
            strokeWidth = stroke,
        )
        canvas.drawLine(
            ScopeColors.orange.copy(alpha = 0.4f),
            Offset(0f, c.y),
            Offset(canvas.size.width, c.y),
            strokeWidth = stroke,
        )
    }
}
