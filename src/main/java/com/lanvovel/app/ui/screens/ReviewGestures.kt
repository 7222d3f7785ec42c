/*
 * Handles one pointer gesture on the review canvas, from first touch until all pointers lift. The
 * first touch is mapped into unzoomed image space and tested against the shots. On a hit, the
 * gesture drags that shot and calls updateShot on each move. Otherwise, the loop treats it as
 * pinch zoom, one-finger pan when zoomed in, or a tap that calls addShot. Zoom scale and offset
 * are shared with the drawing layer: they are read here for the inverse mapping, written by pinch
 * and pan, and clamped when every gesture ends.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.unit.dp
import com.lanvovel.app.domain.math.Point2D

/**
 * Gesture handler of the review canvas.
 *
 * Hit test (hit radius in dp), drag to move, tap → addShot, pinch zoom and pan.
 */
internal suspend fun AwaitPointerEventScope.handleReviewGestures(
    shotsLatest: State<List<Point2D>>,
    viewModel: ReviewViewModel,
    uiState: State<ReviewUiState>,
    zoomOffset: MutableState<Offset>,
    zoomScale: MutableFloatState,
    draggingShotIdx: MutableIntState,
) {
    val first = awaitFirstDown()
    val boxSize = size
    val minDim = minOf(boxSize.width, boxSize.height).toFloat()
    // Gives pixels per mm so that rectifiedExtentMm spans half the shorter side; for example,
    // minDim 800 and an extent of 100 mm give 4 px per mm.
    val mmScale = minDim / 2f / uiState.value.rectifiedExtentMm.toFloat()
    val cx = boxSize.width / 2f
    val cy = boxSize.height / 2f

    // Undoes the centre-anchored zoom. For example, with centre (400,400), offset (100,0) and
    // scale 2, screen (600,400) maps to (450,400).
    fun toImageSpace(p: Offset): Offset {
        val dx = (p.x - cx - zoomOffset.value.x) / zoomScale.floatValue
        val dy = (p.y - cy - zoomOffset.value.y) / zoomScale.floatValue
        return Offset(cx + dx, cy + dy)
    }

    val imgPos = toImageSpace(first.position)
    // Dividing by the scale keeps the hit radius at 22 dp on screen at any zoom.
    val hitRadiusPx = 22.dp.toPx() / zoomScale.floatValue

    val shotsNow = shotsLatest.value
    var hitIdx = -1
    var nearestDist = Float.POSITIVE_INFINITY
    shotsNow.forEachIndexed { idx, s ->
        val sx = cx + (s.xMm.toFloat()) * mmScale
        // Screen y grows downward while shot y grows upward, so y is negated here and in both
        // inverse conversions.
        val sy = cy - (s.yMm.toFloat()) * mmScale
        val d = kotlin.math.hypot(
            (imgPos.x - sx).toDouble(),
            (imgPos.y - sy).toDouble(),
        ).toFloat()
        // Only the nearest shot is kept; the strict comparison means the lower index wins a tie.
        if (d < nearestDist) { nearestDist = d; hitIdx = idx }
    }
    val isHitShot = hitIdx >= 0 && nearestDist < hitRadiusPx
    if (isHitShot) {
        draggingShotIdx.intValue = hitIdx
        first.consume()
        while (true) {
            val event = awaitPointerEvent()
            val ch = event.changes.firstOrNull { it.id == first.id }
            // The drag ends when the first pointer lifts or drops out of the event; other fingers
            // are ignored.
            if (ch == null || !ch.pressed) break
            val cur = toImageSpace(ch.position)
            val newXmm = (cur.x - cx) / mmScale
            val newYmm = -(cur.y - cy) / mmScale
            viewModel.updateShot(hitIdx, Point2D(newXmm.toDouble(), newYmm.toDouble()))
            ch.consume()
        }
        draggingShotIdx.intValue = -1
    } else {
        var totalDragPx = 0f
        var pointersSeen = 1
        // After the first pinch the gesture stays in pinch mode, even with only one finger left down.
        var pinchActive = false
        while (true) {
            val event = awaitPointerEvent()
            val pressed = event.changes.filter { it.pressed }
            if (pressed.isEmpty()) break
            pointersSeen = maxOf(pointersSeen, pressed.size)
            if (pressed.size >= 2 || pinchActive) {
                val p0 = pressed[0]
                // With one finger left in pinch mode, p1 equals p0, so the zoom factor stays 1 and
                // only the pan follows the finger.
                val p1 = pressed.getOrNull(1) ?: p0
                val centroid = Offset(
                    (p0.position.x + p1.position.x) / 2f,
                    (p0.position.y + p1.position.y) / 2f,
                )
                val span = kotlin.math.hypot(
                    (p0.position.x - p1.position.x).toDouble(),
                    (p0.position.y - p1.position.y).toDouble(),
                ).toFloat()
                // Floored at 1 px so that a zero previous span cannot divide by zero.
                val prevSpan = kotlin.math.hypot(
                    (p0.previousPosition.x - p1.previousPosition.x).toDouble(),
                    (p0.previousPosition.y - p1.previousPosition.y).toDouble(),
                ).toFloat().coerceAtLeast(1f)
                val zoomFactor = if (pressed.size >= 2) span / prevSpan else 1f
                val newScale = (zoomScale.floatValue * zoomFactor).coerceIn(1f, 6f)
                // Measured from the same fingers' previous positions, so a finger landing or
                // lifting moves nothing by itself.
                val pan = centroid - Offset(
                    (p0.previousPosition.x + p1.previousPosition.x) / 2f,
                    (p0.previousPosition.y + p1.previousPosition.y) / 2f,
                )
                // Uses the factor left after the 1 to 6 clamp, so the offset scales only by the
                // zoom actually applied.
                val actualZoomFactor = newScale / zoomScale.floatValue
                val focal = Offset(centroid.x - cx, centroid.y - cy)
                // Scales the offset about the focal point so the content under the centroid stays
                // put, then adds the pan; for example, offset 0, focal (100,0) and factor 2 give
                // an offset of -100.
                zoomOffset.value = Offset(
                    (zoomOffset.value.x - focal.x) * actualZoomFactor + focal.x + pan.x,
                    (zoomOffset.value.y - focal.y) * actualZoomFactor + focal.y + pan.y,
                )
                zoomScale.floatValue = newScale
                p0.consume(); p1.consume()
                pinchActive = true
            } else if (zoomScale.floatValue > 1.05f) {
                val ch = pressed[0]
                val zoomedDelta = ch.positionChange()
                totalDragPx += kotlin.math.hypot(
                    zoomedDelta.x.toDouble(), zoomedDelta.y.toDouble(),
                ).toFloat()
                if (totalDragPx > 6.dp.toPx()) {
                    zoomOffset.value = Offset(
                        zoomOffset.value.x + zoomedDelta.x,
                        zoomOffset.value.y + zoomedDelta.y,
                    )
                    ch.consume()
                }
            } else {
                val delta = pressed[0].positionChange()
                totalDragPx += kotlin.math.hypot(delta.x.toDouble(), delta.y.toDouble()).toFloat()
            }
        }
        // A tap needs no pinch, only one pointer ever down, and under 8 dp of total travel; it
        // places the shot at the first-down position.
        val isTap = !pinchActive && pointersSeen == 1 && totalDragPx < 8.dp.toPx()
        if (isTap) {
            val tap = toImageSpace(first.position)
            val xMm = (tap.x - cx) / mmScale
            val yMm = -(tap.y - cy) / mmScale
            viewModel.addShot(Point2D(xMm.toDouble(), yMm.toDouble()))
        }
    }
    // Pan clamp: at scale S (≥ 1) the offset is limited to ±(S-1)/2 × minDim;
    // at S = 1 it is exactly 0.
    val maxPan = (zoomScale.floatValue - 1f) * minDim / 2f
    // Runs after every gesture, shot drags and taps included.
    zoomOffset.value = Offset(
        zoomOffset.value.x.coerceIn(-maxPan, maxPan),
        zoomOffset.value.y.coerceIn(-maxPan, maxPan),
    )
}
