/*
 * Compose building blocks for a scope-styled screen: a panel with corner brackets, a grid
 * background modifier, labels, readout rows, a divider, a status strip and two looping indicators.
 * Most shapes are drawn in drawBehind or Canvas lambdas that convert Dp to pixels inside the draw
 * scope, so sizes follow the current density. Colors default to ScopeColors entries, and monospace
 * text uses jetBrainsMono. The components share no state. Each animated one creates its own
 * infinite transition, which runs for as long as that composable stays in the composition.
 */
package com.lanvovel.app.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvovel.app.ui.theme.jetBrainsMono
import com.lanvovel.app.ui.theme.ScopeColors

/**
 * Tactical / range-scope UI primitives.
 */

private fun DrawScope.drawBracketArm(
    color: Color,
    start: Offset,
    end: Offset,
    strokeWidthPx: Float,
) {
    // Forwards to drawLine with the stroke width as a positional argument, which keeps the eight
    // corner calls below short.
    drawLine(color, start, end, strokeWidthPx)
}

/**
 * A filled panel with a thin bracket accent drawn on each corner.
 */
@Composable
fun BracketSurface(
    modifier: Modifier = Modifier,
    fill: Color = ScopeColors.steel,
    bracketColor: Color = ScopeColors.orange,
    bracketLengthDp: Dp = 14.dp,
    strokeWidthDp: Dp = 1.5.dp,
    cornerRadiusDp: Dp = 2.dp,
    content: @Composable BoxScope.() -> Unit,
) {
    // The background modifier comes before drawBehind, so the brackets paint over the fill but
    // still under the content.
    Box(
        modifier = modifier
            .background(fill)
            .drawBehind {
                // Each corner gets two arms that start r px from the corner point and run len px
                // along the edge, leaving the corner itself empty. For example, at density 2 the
                // defaults give r=4 and len=28, so the top-left vertical arm runs from (0,4) to
                // (0,32).
                val len = bracketLengthDp.toPx()
                val stroke = strokeWidthDp.toPx()
                val r = cornerRadiusDp.toPx()
                val w = size.width
                val h = size.height

                // Top-left
                drawBracketArm(bracketColor, Offset(0f, r), Offset(0f, r + len), stroke)
                // Lines are centred on the box edge, so half of each stroke falls outside the box
                // bounds.
                drawBracketArm(bracketColor, Offset(r, 0f), Offset(r + len, 0f), stroke)
                // Top-right
                drawBracketArm(bracketColor, Offset(w, r), Offset(w, r + len), stroke)
                // Right-side arms run leftward by subtracting from w. If the width is less than
                // 2*(r+len), arms from opposite corners overlap.
                drawBracketArm(bracketColor, Offset(w - r, 0f), Offset(w - r - len, 0f), stroke)
                // Bottom-left
                drawBracketArm(bracketColor, Offset(0f, h - r), Offset(0f, h - r - len), stroke)
                drawBracketArm(bracketColor, Offset(r, h), Offset(r + len, h), stroke)
                // Bottom-right
                drawBracketArm(bracketColor, Offset(w, h - r), Offset(w, h - r - len), stroke)
                drawBracketArm(bracketColor, Offset(w - r, h), Offset(w - r - len, h), stroke)
            },
    ) {
        // The content runs in BoxScope, so callers can align children inside the bracketed panel.
        content()
    }
}

/**
 * A faint engineering-paper grid drawn behind content.
 */
fun Modifier.gridReticle(
    gridColor: Color = ScopeColors.slate,
    spacingDp: Dp = 32.dp,
    strokeWidthDp: Dp = 0.5.dp,
): Modifier = this.drawBehind {
    // The first line is placed one step in from the edge, not at 0.
    val step = spacingDp.toPx()
    val stroke = strokeWidthDp.toPx()
    var x = step
    // The strict < means no line is drawn on the far edge. For example, with width 100 and step
    // 32, vertical lines fall at 32, 64 and 96.
    while (x < size.width) {
        drawLine(gridColor, Offset(x, 0f), Offset(x, size.height), stroke)
        x += step
    }
    var y = step
    while (y < size.height) {
        drawLine(gridColor, Offset(0f, y), Offset(size.width, y), stroke)
        y += step
    }
}

/**
 * Small uppercase section label preceded by a short tick.
 */
@Composable
fun SectionLabel(
    text: String,
    modifier: Modifier = Modifier,
    tickColor: Color = ScopeColors.orange,
    textColor: Color = ScopeColors.fog,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A fixed 10x2dp bar serves as the tick, with an 8dp gap before the uppercased text.
        Box(
            Modifier
                .size(width = 10.dp, height = 2.dp)
                .background(tickColor),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = text.uppercase(),
            color = textColor,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * A readout row showing an uppercase label and a value, joined by a dotted rule.
 */
@Composable
fun StatReadout(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    valueStyle: TextStyle = TextStyle.Default.copy(
        color = ScopeColors.bone,
        fontSize = 16.sp,
        fontFamily = jetBrainsMono,
    ),
    accent: Boolean = false,
) {
    // fillMaxWidth and padding are chained after the caller's modifier, so the row always spans
    // the full width available to it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label.uppercase(),
            color = ScopeColors.fog,
            style = MaterialTheme.typography.labelSmall,
        )
        // weight(1f) gives the dotted rule all the width the two texts leave over, which pushes
        // the value to the right edge.
        Box(
            Modifier
                .weight(1f)
                .padding(horizontal = 10.dp)
                .height(1.dp)
                .drawBehind {
                    // Dotted rule between label and value.
                    drawLine(
                        color = ScopeColors.whisper,
                        start = Offset(0f, size.height / 2),
                        end = Offset(size.width, size.height / 2),
                        strokeWidth = 1f,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(2f, 6f)),
                    )
                },
        )
        // accent replaces only the color, with phosphor instead of valueStyle.color. The explicit
        // color argument takes precedence over the color in the style.
        Text(
            text = value,
            color = if (accent) ScopeColors.phosphor else valueStyle.color,
            style = valueStyle,
        )
    }
}

/**
 * A thin horizontal hairline.
 */
@Composable
fun HairlineDivider(
    modifier: Modifier = Modifier,
    color: Color = ScopeColors.slate,
) {
    // Fills the width at a fixed 1dp height, so the divider's thickness does not depend on the
    // caller.
    Box(
        modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(color),
    )
}

/**
 * A spinning reticle indicator.
 */
@Composable
fun ReticleSpinner(
    modifier: Modifier = Modifier,
    color: Color = ScopeColors.orange,
    sizeDp: Dp = 28.dp,
    periodMillis: Int = 1800,
) {
    val transition = rememberInfiniteTransition(label = "reticle")
    // The angle moves linearly from 0 to 360 over periodMillis. Restart jumps back to 0, which
    // looks the same as 360, so the spin appears seamless.
    val angle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(periodMillis, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "reticle-angle",
    )

    // The angle is read while composing, so each animation frame recomposes this call and rotates
    // the canvas about its centre.
    androidx.compose.foundation.Canvas(
        modifier
            .size(sizeDp)
            .rotate(angle),
    ) {
        val stroke = 2.dp.toPx()
        // The ring radius is reduced by one stroke so that the ticks fit: each tick starts at
        // r+stroke, which is exactly the canvas edge. At 28dp and density 2 this gives 56px,
        // stroke=4 and r=24, so the ticks run from 28 inward to about 17.3.
        val r = size.minDimension / 2f - stroke
        val cx = size.width / 2f
        val cy = size.height / 2f
        drawCircle(color, radius = r, style = Stroke(width = stroke), center = Offset(cx, cy))
        // Crosshair ticks
        val tickLen = r * 0.28f
        // Each tick crosses the ring and reaches inward by 28% of the radius. The four ticks are
        // at the top, bottom, left and right.
        drawLine(color, Offset(cx, cy - r - stroke), Offset(cx, cy - r + tickLen), stroke)
        drawLine(color, Offset(cx, cy + r + stroke), Offset(cx, cy + r - tickLen), stroke)
        drawLine(color, Offset(cx - r - stroke, cy), Offset(cx - r + tickLen, cy), stroke)
        drawLine(color, Offset(cx + r + stroke, cy), Offset(cx + r - tickLen, cy), stroke)
    }
}

/**
 * Status strip: uppercase heading on the left with an optional subtitle,
 * and an optional readout on the right.
 */
@Composable
fun TacticalStatusStrip(
    title: String,
    subtitle: String? = null,
    rightReadout: String? = null,
    rightReadoutAccent: Boolean = false,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(ScopeColors.ink)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 14dp plus mark drawn from two centred orange lines.
        androidx.compose.foundation.Canvas(Modifier.size(14.dp)) {
            val s = 2.dp.toPx()
            val w = size.width
            val h = size.height
            drawLine(ScopeColors.orange, Offset(w / 2f, 0f), Offset(w / 2f, h), s)
            drawLine(ScopeColors.orange, Offset(0f, h / 2f), Offset(w, h / 2f), s)
        }
        Spacer(Modifier.width(10.dp))
        Text(
            text = title.uppercase(),
            color = ScopeColors.bone,
            style = MaterialTheme.typography.titleLarge.copy(letterSpacing = 4.sp),
        )
        // The dot and its spacers are added for any non-null subtitle, even an empty one.
        if (subtitle != null) {
            Spacer(Modifier.width(10.dp))
            Box(Modifier.size(4.dp).background(ScopeColors.whisper))
            Spacer(Modifier.width(10.dp))
            Text(
                text = subtitle.uppercase(),
                color = ScopeColors.fog,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // This spacer is always added, so the title stays left-aligned whether or not a readout
        // follows.
        Spacer(Modifier.weight(1f))
        if (rightReadout != null) {
            Text(
                text = rightReadout.uppercase(),
                color = if (rightReadoutAccent) ScopeColors.phosphor else ScopeColors.fog,
                style = MaterialTheme.typography.labelMedium.copy(
                    fontFamily = jetBrainsMono,
                    letterSpacing = 1.sp,
                ),
            )
        }
    }
}

/**
 * A small circle that pulses its alpha to signal an "armed" state.
 */
@Composable
fun ArmedIndicator(
    modifier: Modifier = Modifier,
) {
    val transition = rememberInfiniteTransition(label = "armed")
    // Alpha moves between 0.35 and 1.0 over 900ms in each direction, which makes a full pulse take
    // 1800ms.
    val alpha by transition.animateFloat(
        initialValue = 0.35f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(900, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "armed-alpha",
    )
    Box(
        modifier
            .size(8.dp)
            .drawBehind {
                // The animated alpha is read only inside the draw lambda, so each frame redraws
                // the circle without recomposing. The radius is half the smaller side, giving a
                // 4dp circle at the default 8dp size.
                drawCircle(
                    color = ScopeColors.orange.copy(alpha = alpha),
                    radius = size.minDimension / 2f,
                )
            },
    )
}
