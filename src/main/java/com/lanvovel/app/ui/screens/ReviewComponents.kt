/*
 * Draws the review screen's save button and two canvas layers that sit over the target plot. The
 * button reads the view model's save-state flow, maps each state to a fill, a label and a click
 * rule, and calls saveSession on tap. Both overlays map target-plane millimetres to pixels the
 * same way: the canvas centre is the origin, positive y points up, and extentMm reaches from the
 * centre to the nearer edge. Stroke widths, marker sizes and text are divided by the zoom so their
 * on-screen size stays the same when the canvas is scaled.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvovel.app.domain.math.GroupStats
import com.lanvovel.app.domain.math.Point2D
import com.lanvovel.app.ui.theme.ScopeColors

// Save-session button of the review screen; it reads the save state and shows
// a label, fill and click behaviour for each state.
@Composable
internal fun SaveSessionButton(viewModel: ReviewViewModel, stats: GroupStats?, modifier: Modifier = Modifier) {
    // collectAsStateWithLifecycle reads the flow only while the screen is at least started, and
    // each new save state recomposes the button.
    val state by viewModel.saveState.collectAsStateWithLifecycle()
    // If saving isn't allowed, the button is not drawn at all rather than shown disabled.
    if (!viewModel.canSave) return
    // Clicks are off while a save runs and after it succeeds, so one tap cannot start a second
    // save. ERROR stays clickable so retry works. A null or zero-shot group never enables it.
    val enabled = stats != null && stats.shotCount > 0 &&
        state != SaveState.SAVING && state != SaveState.SAVED
    // The when has no else branch, so a new SaveState value will not compile until it gets its own
    // row here. The text colour is ink in every state; only the fill and the label change.
    val (fill, fg, label) = when (state) {
        SaveState.SAVED -> Triple(ScopeColors.phosphor, ScopeColors.ink, "Saved ✓")
        SaveState.SAVING -> Triple(ScopeColors.phosphor.copy(alpha = 0.4f), ScopeColors.ink, "Saving…")
        // Without shots, the fill stays dim even after an error.
        SaveState.ERROR -> Triple(if (enabled) ScopeColors.phosphor else ScopeColors.whisper, ScopeColors.ink, "Save failed — tap to retry")
        SaveState.IDLE -> Triple(if (enabled) ScopeColors.phosphor else ScopeColors.whisper, ScopeColors.ink, "Save to history")
    }
    Box(
        modifier = modifier
            .height(56.dp)
            .background(fill)
            .clickable(enabled = enabled) { viewModel.saveSession() },
    ) {
        // The label is shown in upper case, which is why the tests look for text such as SAVE TO
        // HISTORY and SAVED ✓.
        Text(
            label.uppercase(),
            color = fg,
            style = MaterialTheme.typography.titleMedium.copy(letterSpacing = 3.sp),
            modifier = Modifier.align(Alignment.Center),
        )
    }
}

// This part of the file holds the two canvas overlays drawn over the review plot:
// the enclosure outline around the farthest pair of shots and the numbered shot
// markers with a pulsing latest-shot ring.

@Composable
internal fun GroupEnclosureOverlay(
    shots: List<Point2D>,
    zoom: Float,
    extentMm: Double = 100.0,
    modifier: Modifier = Modifier,
) {
    Canvas(modifier = modifier) {
        // Both ends of the pair go through this one local mapping. It uses the same centre, scale
        // and y flip as the marker overlay, so the outline sits on the markers.
        fun toCanvasPoint(center: Offset, mmToPx: Float, p: Point2D): Offset {
            // visual Y-up: positive yMm points up, so it is subtracted in canvas space
            val x = center.x + p.xMm.toFloat() * mmToPx
            // For example, with the centre at (400, 400) and 4 px per mm, a shot at (10, 5) mm
            // lands at (440, 380).
            val y = center.y - p.yMm.toFloat() * mmToPx
            return Offset(x, y)
        }

        val cx = size.width / 2f
        val cy = size.height / 2f
        // One millimetre maps so that extentMm reaches from the centre to the nearer edge; a 800
        // px short side with extentMm 100 gives 4 px per mm.
        val mmToPx = size.minDimension / 2f / extentMm.toFloat()
        val center = Offset(cx, cy)

        // counter-scale stroke widths so they stay thin under zoom
        val counterZoom = 1f / zoom.coerceAtLeast(0.1f)

        // With fewer than two shots there is no pair to enclose, so nothing is drawn.
        if (shots.size < 2) return@Canvas

        // find the farthest-apart pair
        var maxDist = 0.0
        // These start at the first pair so that, when every shot coincides and no distance beats
        // zero, the circle still has two valid points and shrinks to the 4 dp padding.
        var iMax = 0
        var jMax = 1
        for (i in shots.indices) {
            // Each unordered pair is checked once, so the cost grows with the square of the shot
            // count.
            for (j in (i + 1) until shots.size) {
                // Distances are compared in millimetres. The millimetre-to-pixel scale is the same
                // on both axes, so the farthest pair in millimetres is also the farthest pair on
                // screen.
                val d = shots[i].distanceTo(shots[j])
                // A strict comparison keeps the first pair found when several pairs share the
                // greatest distance.
                if (d > maxDist) {
                    maxDist = d
                    iMax = i
                    jMax = j
                }
            }
        }

        // The span is measured after conversion, so the radius is already in pixels and needs no
        // scaling.
        val a = toCanvasPoint(center, mmToPx, shots[iMax])
        val b = toCanvasPoint(center, mmToPx, shots[jMax])
        val mid = Offset((a.x + b.x) / 2f, (a.y + b.y) / 2f)
        // Example: shots at (0, 0) and (6, 8) mm at 4 px per mm map to points 24 and 32 px apart
        // on the two axes, which is 40 px in a straight line. The radius is then 20 px before the
        // padding is added.
        val span = kotlin.math.hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble()).toFloat()
        val radius = span / 2f

        // At zoom 2, counterZoom is 0.5, so the stroke becomes 0.75 dp. A zoom below 0.1 counts as
        // 0.1, which caps the factor at 10.
        val strokeWidth = 1.5.dp.toPx() * counterZoom

        // subtle enclosure circle
        drawCircle(
            color = ScopeColors.phosphor.copy(alpha = 0.55f),
            radius = radius + 4.dp.toPx() * counterZoom,
            center = mid,
            style = androidx.compose.ui.graphics.drawscope.Stroke(
                width = strokeWidth,
            ),
        )

        // faint line connecting the far-apart pair
        drawLine(
            color = ScopeColors.phosphor.copy(alpha = 0.4f),
            start = a,
            end = b,
            strokeWidth = strokeWidth * 0.75f,
        )
    }
}

/**
 * Draws the first revealed shots in list order as numbered rings, each with a centre dot. The
 * latest visible shot pulses. The shot at draggingIdx is drawn in phosphor at full opacity and
 * gets no glow.
 */
@Composable
internal fun ShotMarkersOverlay(
    shots: List<Point2D>,
    revealed: Int,
    draggingIdx: Int = -1,
    zoom: Float = 1f,
    extentMm: Double = 100.0,
    modifier: Modifier = Modifier,
) {
    // Each direction takes 1200 ms, so one full bright-dim cycle lasts 2.4 s and runs while the
    // overlay is shown.
    val pulse = rememberInfiniteTransition(label = "shot-pulse")
    // pulseAlpha is read only inside the draw block, so each animation frame redraws the canvas.
    val pulseAlpha by pulse.animateFloat(
        initialValue = 0.6f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(1200, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse,
        ),
        label = "pulse-alpha",
    )
    Canvas(modifier = modifier) {
        val cx = size.width / 2f
        val cy = size.height / 2f
        // Same scale as the enclosure overlay: half the shorter side covers extentMm. With the
        // default 100 mm, a 600 px wide canvas gives 3 px per mm.
        val mmToPx = size.minDimension / 2f / extentMm.toFloat()
        // A revealed count above the list size shows every shot, zero shows none, and a negative
        // count makes take throw.
        val visible = shots.take(revealed)
        // counter-scale marker strokes so they stay crisp at any zoom
        val counterZoom = 1f / zoom.coerceAtLeast(0.1f)

        // Shots are drawn in list order, so where markers overlap a later one paints over an
        // earlier one. The pulsing shot is always the last one revealed.
        visible.forEachIndexed { idx, pt ->
            val isLatest = idx == visible.lastIndex
            // The default of -1 matches no index, so no shot is highlighted.
            val isDragging = idx == draggingIdx
            val sx = cx + pt.xMm.toFloat() * mmToPx
            // Same Y-up flip as the enclosure overlay, so markers and outline line up.
            val sy = cy - pt.yMm.toFloat() * mmToPx
            // The 14 dp ring radius is also used to offset the number label, so the label stays
            // clear of the ring at any zoom.
            val radius = 14.dp.toPx() * counterZoom
            val strokeW = 2.dp.toPx() * counterZoom

            // the dragged shot gets a steady highlight; the latest shot pulses
            val ringAlpha = when {
                // Dragging is checked first, so a dragged shot that is also the latest stays
                // steady instead of pulsing.
                isDragging -> 1.0f
                isLatest -> pulseAlpha
                else -> 0.85f
            }
            val ringColor = if (isDragging) ScopeColors.phosphor else ScopeColors.orange
            drawCircle(
                color = ringColor.copy(alpha = ringAlpha),
                radius = radius,
                center = Offset(sx, sy),
                style = androidx.compose.ui.graphics.drawscope.Stroke(
                    width = strokeW,
                ),
            )

            // outer glow for the latest shot (hidden while dragging)
            if (isLatest && !isDragging) {
                // With the pulse between 0.6 and 1.0, this glow peaks at alpha 0.4 and 4.8 dp
                // beyond the ring, then fades to nothing as the ring brightens.
                drawCircle(
                    color = ScopeColors.orange.copy(alpha = 1f - pulseAlpha),
                    radius = radius + (1f - pulseAlpha) * 12.dp.toPx() * counterZoom,
                    center = Offset(sx, sy),
                    style = androidx.compose.ui.graphics.drawscope.Stroke(
                        width = 1.dp.toPx() * counterZoom,
                    ),
                )
            }

            // shot index label — colored by whether the shot is being dragged
            drawContext.canvas.nativeCanvas.apply {
                // A platform Paint is built for each label and passed to the native canvas's
                // drawText. Compose colours are converted to ARGB ints for it.
                val paint = android.graphics.Paint().apply {
                    color = if (isDragging) {
                        // phosphor green for the dragged shot
                        ScopeColors.phosphor.toArgb()
                    } else {
                        // orange for the other shots
                        android.graphics.Color.argb(255, 255, 150, 60)
                    }
                    // The sp size is turned into pixels and counter-scaled like the shapes, so the
                    // number keeps its size under zoom.
                    textSize = 11.sp.toPx() * counterZoom
                    isAntiAlias = true
                    typeface = android.graphics.Typeface.DEFAULT_BOLD
                }
                // The label sits just right of and above the ring.
                drawText(
                    (idx + 1).toString(),
                    sx + radius + 2 * counterZoom,
                    sy - radius,
                    paint,
                )
            }

            // small filled center dot
            drawCircle(
                color = ScopeColors.orangeHot,
                radius = 3.dp.toPx() * counterZoom,
                center = Offset(sx, sy),
            )
        }
    }
}
