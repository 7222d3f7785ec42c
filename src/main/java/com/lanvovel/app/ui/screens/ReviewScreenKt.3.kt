package com.lanvovel.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import com.lanvovel.app.ui.theme.ScopeColors
import kotlin.math.roundToInt

// Fades and slides in a stat row when it becomes visible.
@Composable
private fun StatRowAnimated(visible: Boolean, content: @Composable () -> Unit) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(220)) + slideInHorizontally(
            tween(220),
            initialOffsetX = { default -> (default * 0.10f).roundToInt() }
        )
    ) { Column { content() } }
}
/** Procedural 'schematic' target background: a grid with rings and axes drawn over
 *  the steel background. */
@Composable
private fun SchematicTarget(modifier: Modifier = Modifier) {
    Canvas(modifier.background(ScopeColors.steel)) {
            val cx = size.width * 0.5f
            val cy = size.height * 0.5f
            // One grid unit is the shorter side divided by 22, but never below 8 px (for example
            // 440 wide gives 20 and 100 wide gives 8). This keeps the step positive so the loops
            // end, and caps the line count.
            val unit = (minOf(size.width, size.height) / 22f).coerceAtLeast(8f)
            val lineColor = ScopeColors.platinum
            val minor = 1f
            val major = 2f
            // Minor grid.
            val step = unit
            // Lines step outward from the centre so that one line always falls on each axis and
            // the rings line up with the grid.
            var x = cx
            while (x <= size.width) { drawLine(lineColor, Offset(x, 0f), Offset(x, size.height), minor); x += step }
            // This starts one step left of the centre so the centre line is not drawn twice.
            x = cx - step
            while (x >= 0f) { drawLine(lineColor, Offset(x, 0f), Offset(x, size.height), minor); x -= step }
            var y = cy
            while (y <= size.height) { drawLine(lineColor, Offset(0f, y), Offset(size.width, y), minor); y += step }
            y = cy - step
            while (y >= 0f) { drawLine(lineColor, Offset(0f, y), Offset(size.width, y), minor); y -= step }
            // Rings, axes.
            for (r in 2..8) drawCircle(lineColor, radius = unit * r, center = Offset(cx, cy), style = Stroke(width = if (r % 2 == 0) major else minor))
            // The axes are drawn last so they sit on top of the grid and rings.
            drawLine(ScopeColors.shadow, Offset(cx, 0f), Offset(cx, size.height), major)
            drawLine(ScopeColors.shadow, Offset(0f, cy), Offset(size.width, cy), major)
    }
}
