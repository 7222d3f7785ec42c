/*
 * Shows the review of one shot group. It collects the view model's state and recomputes the group
 * statistics on each recomposition, with the origin as the reference point. The state then drives
 * a zoomable target view (photo or drawn schematic, plus reticle, enclosure and shot markers), a
 * shot-source banner, the animated stat card and the save and export actions. The zoom scale, pan
 * offset and dragged-shot index live in remembered state holders. These holders, not their values,
 * go to the gesture handler, the layer block, the reticle drawer and the reset chip, so each reads
 * the current value whenever it runs.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.lanvovel.app.domain.math.Angles
import com.lanvovel.app.domain.math.GroupStats
import com.lanvovel.app.domain.math.GroupStatsCalculator
import com.lanvovel.app.domain.math.Point2D
import com.lanvovel.app.ui.components.BracketSurface
import com.lanvovel.app.ui.components.HairlineDivider
import com.lanvovel.app.ui.components.SectionLabel
import com.lanvovel.app.ui.components.StatReadout
import com.lanvovel.app.ui.components.TacticalStatusStrip
import com.lanvovel.app.ui.theme.ScopeBrushes
import com.lanvovel.app.ui.theme.ScopeColors
import com.lanvovel.app.ui.theme.MonoNumericLarge
import com.lanvovel.app.ui.theme.jetBrainsMono
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

@Composable
fun ReviewScreen(
    viewModel: ReviewViewModel = hiltViewModel(),
) {
    // The State object is kept as well as its delegated value because the gesture handler and two
    // of the readouts take the State itself and read it when they run, not when this function was
    // composed.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val ui by uiState
    // When compute returns null, the enclosure, the MOA chip and the stat card are skipped, and
    // the export button is disabled. The same nullable value also goes to the save button.
    val stats = GroupStatsCalculator.compute(
        ui.shots,
        Point2D(0.0, 0.0),
        ui.caliberDiameterMm,
    )

    // Animate shots landing one-by-one, then reveal the stat rows.
    var shotsRevealed by remember { mutableIntStateOf(0) }
    var statRow by remember { mutableIntStateOf(0) }   // 0 = nothing, 5 = all
    // Keyed on shot count, so adding a shot, undoing or clearing restarts the reveal. A drag goes
    // through updateShot, which leaves the count unchanged, so it doesn't restart it. With 3 shots
    // the run takes 3×260 + 150 + 5×120 = 1530 ms.
    LaunchedEffect(ui.shots.size) {
        // Both counters drop to zero before the replay, so a restart hides the markers and rows
        // that were already shown. A restart happens when LaunchedEffect cancels the running
        // coroutine because the key changed.
        shotsRevealed = 0
        statRow = 0
        repeat(ui.shots.size) {
            delay(260L)
            // repeat's index is zero-based, so the third pass (it = 2) sets shotsRevealed to 3,
            // which is the full count for a three-shot group.
            shotsRevealed = it + 1
        }
        delay(150L)
        // Steps statRow through 1 to 5. Each value passes one more of the StatRowAnimated
        // thresholds below, so the rows appear in order from spread c2c to the H/V correction.
        while (statRow < 5) {
            delay(120L)
            statRow = statRow + 1
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ScopeColors.ink)
            .verticalScroll(rememberScrollState()),
    ) {
        // The count label adds "s" for every count but one: 1 gives "1 shot", while 0 and 2 give
        // "0 shots" and "2 shots".
        TacticalStatusStrip(
            "Review",
            "Group · Analysis",
            "${ui.shots.size} shot${if (ui.shots.size == 1) "" else "s"}",
            true,
        )

        // Pinch-zoom + pan + drag live on the target box. The gesture loop
        // is started once (keyed on Unit), so it reads the latest shots
        // through rememberUpdatedState.
        val zoomScaleState = remember { mutableFloatStateOf(1f) }
        // Reading zoomScale here during composition makes the overlays and the zoom chip recompose
        // whenever the gesture handler writes a new scale.
        val zoomScale by zoomScaleState
        val zoomOffsetState = remember { mutableStateOf(Offset.Zero) }
        // Starts at -1 before any gesture writes it. Its value goes straight to
        // ShotMarkersOverlay.
        val draggingShotIdxState = remember { mutableIntStateOf(-1) }
        val draggingShotIdx by draggingShotIdxState
        val shotsLatest = rememberUpdatedState(ui.shots)

        Box(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            // aspectRatio(1f) makes the target area a square as wide as the padded screen.
            BracketSurface(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    // The zoomed layer stays inside the box, as the pan clamp assumes.
                    .clipToBounds()
                    // Tap adds a shot, a drag on a marker moves it, two fingers
                    // pinch-zoom and pan.
                    .pointerInput(Unit) {
                        // awaitEachGesture runs the handler once per gesture and waits for all
                        // pointers to lift before starting again. The holders are passed in, not
                        // their values, so the handler can write the zoom, pan and drag index that
                        // the layer and overlays read.
                        awaitEachGesture {
                            handleReviewGestures(
                                shotsLatest, viewModel, uiState,
                                zoomOffsetState, zoomScaleState, draggingShotIdxState,
                            )
                        }
                    },
                fill = ScopeColors.gun,
            ) {
                // The transform is applied in this graphics layer. The image, the reticle and both
                // overlays therefore scale and pan together, and the MOA chip, fade and zoom chip
                // outside this Box stay fixed.
                Box(modifier = Modifier.fillMaxSize()
                    .graphicsLayer(ZoomGraphicsLayerBlock(zoomScaleState, zoomOffsetState))) {
                    // Captured photo if the file exists, otherwise the
                    // schematic target.
                    val displayPath = ui.rectifiedImagePath ?: ui.imagePath
                    // The rectified image is preferred whenever its path is non-null; otherwise
                    // the raw capture path is used.
                    val displayFile = File(displayPath)
                    if (displayFile.exists()) {
                        val ctx = LocalContext.current
                        // ContentScale.Fit keeps the whole photo inside the square, so a
                        // non-square photo leaves empty bands on two sides.
                        AsyncImage(
                            model = ImageRequest.Builder(ctx)
                                .data(displayFile)
                                .build(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Fit,
                        )
                    } else {
                        SchematicTarget(Modifier.fillMaxSize())
                    }
                    // The 8 dp padding insets the reticle from the surface edge. ZoomReticleDrawer
                    // is built with the scale holder and then invoked on this DrawScope.
                    Canvas(modifier = Modifier.fillMaxSize().padding(8.dp)) {
                        ZoomReticleDrawer(zoomScaleState)(this)
                    }
                    // The enclosure is drawn only when there are two or more shots and stats is
                    // non-null.
                    if (ui.shots.size >= 2 && stats != null) {
                        GroupEnclosureOverlay(
                            ui.shots,
                            zoomScale,
                            ui.rectifiedExtentMm,
                            Modifier.fillMaxSize(),
                        )
                    }
                    // Drawn after the enclosure, so the markers sit on top of it. They get the
                    // reveal count from the LaunchedEffect and the drag index from the gesture
                    // handler.
                    ShotMarkersOverlay(
                        ui.shots,
                        shotsRevealed,
                        draggingShotIdx,
                        zoomScale,
                        ui.rectifiedExtentMm,
                        Modifier.fillMaxSize(),
                    )
                }
                // MOA readout in a translucent overlay.
                if (stats != null && ui.shots.size >= 2) {
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomStart).padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Uses the centre-to-centre extreme spread and the range, the same inputs
                        // as the MOA figure in the stat card below.
                        val groupMoa = Angles.moaFromLinear(
                            stats.extremeSpreadC2cMm, ui.distanceMeters,
                        )
                        Box(modifier = Modifier
                            .background(ScopeColors.ink.copy(alpha = 0.75f))
                            .padding(horizontal = 10.dp, vertical = 5.dp)) {
                            // Two decimals for MOA and one for millimetres: 1.234 MOA and 5.67 mm
                            // print as "1.23 MOA · 5.7mm".
                            Text("%.2f MOA · %.1fmm".format(groupMoa, stats.extremeSpreadC2cMm),
                                color = ScopeColors.orange,
                                style = MaterialTheme.typography.labelMedium.copy(
                                    fontFamily = jetBrainsMono,
                                    letterSpacing = 1.sp))
                        }
                    }
                }
                // This Box comes after the MOA chip, so the fade is drawn over it. It has no click
                // handler, so taps still reach the target surface.
                Box(modifier = Modifier.fillMaxSize().background(ScopeBrushes.BottomFade))
                // Zoom level chip with a reset button, shown once zoomed in.
                if (zoomScale > 1.05f) {
                    Row(
                        modifier = Modifier
                            .align(Alignment.TopEnd).padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(modifier = Modifier
                            .background(ScopeColors.ink.copy(alpha = 0.7f))
                            .padding(horizontal = 8.dp, vertical = 4.dp)) {
                            // One decimal: a scale of 2.37 reads "2.4x".
                            Text(
                                "%.1fx".format(zoomScale),
                                color = ScopeColors.orange,
                                style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 1.sp),
                            )
                        }
                        Spacer(Modifier.width(6.dp))
                        Box(modifier = Modifier
                            .background(ScopeColors.ink.copy(alpha = 0.7f))
                            // Both are reset at once; the pan is otherwise only clamped when a
                            // gesture ends.
                            .clickable(onClick = ResetZoomAction(zoomScaleState, zoomOffsetState))
                            .padding(horizontal = 8.dp, vertical = 4.dp)) {
                            Text(
                                "RESET",
                                color = ScopeColors.whisper,
                                style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 1.sp),
                            )
                        }
                    }
                }
            }
        }

        // Undo / clear controls. Undo pops the last shot; Clear removes
        // all shots.
        if (ui.shots.isNotEmpty()) {
            // The undo and clear row appears only while at least one shot exists, so neither
            // action can run on an empty list from here.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp)
                        .background(ScopeColors.steel)
                        .drawBehind {
                            // The line sits 0.5 dp above the bottom, so the 1 dp stroke, centred
                            // on that line, ends exactly at the box edge instead of half outside
                            // it.
                            drawLine(
                                color = ScopeColors.slate,
                                start = Offset(0f, size.height - 0.5.dp.toPx()),
                                end = Offset(size.width, size.height - 0.5.dp.toPx()),
                                strokeWidth = 1.dp.toPx(),
                            )
                        }
                        .clickable(onClick = viewModel::removeLastShot),
                ) {
                    Text(
                        "Undo last".uppercase(),
                        modifier = Modifier.align(Alignment.Center),
                        color = ScopeColors.fog,
                        style = MaterialTheme.typography.labelMedium.copy(letterSpacing = 2.sp),
                    )
                }
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(40.dp)
                        .background(ScopeColors.steel)
                        .drawBehind {
                            drawLine(
                                color = ScopeColors.slate,
                                start = Offset(0f, size.height - 0.5.dp.toPx()),
                                end = Offset(size.width, size.height - 0.5.dp.toPx()),
                                strokeWidth = 1.dp.toPx(),
                            )
                        }
                        .clickable(onClick = viewModel::clearShots),
                ) {
                    Text(
                        "Clear all shots".uppercase(),
                        modifier = Modifier.align(Alignment.Center),
                        color = ScopeColors.crimson,
                        style = MaterialTheme.typography.labelMedium.copy(letterSpacing = 2.sp),
                    )
                }
            }
        }

        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            // Banner telling where the shots below came from.
            val srcLabel: String
            val srcBody: String
            val srcAccent: Color
            val srcBg: Color
            // Each branch must assign all four vals, and the when must cover every ShotSource
            // value for them to count as definitely assigned. A new enum constant therefore will
            // not compile until it gets a branch here.
            when (ui.shotSource) {
                ShotSource.DETECTED -> {
                    srcLabel = "Detector · live"
                    srcBody = "Fiducials located, homography solved, shots projected to the target plane."
                    srcAccent = ScopeColors.phosphor
                    srcBg = ScopeColors.phosphor.copy(alpha = 0.2f)
                }
                ShotSource.AWAITING -> {
                    srcLabel = "Auto-detect missed — tap each hole on the target above"
                    srcBody = "Photo loaded but the four fiducials weren't found. Tap every shot hole you see on the target image to add it. Stats update live."
                    srcAccent = ScopeColors.orange
                    srcBg = ScopeColors.orangeDim.copy(alpha = 0.4f)
                }
                ShotSource.STUB -> {
                    srcLabel = "Demo mode — 3 synthetic shots"
                    srcBody = "You've jumped to Review without capturing a photo. These are demo shots driving the UI; capture a real target to see live numbers."
                    srcAccent = ScopeColors.orange
                    srcBg = ScopeColors.orangeDim.copy(alpha = 0.4f)
                }
            }
            // The first padding sits outside the tint, giving 12 dp of plain gap above and below.
            // The second sits inside the tinted area around the accent bar and the text.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp)
                    .background(srcBg)
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(modifier = Modifier
                    .width(3.dp).height(28.dp).background(srcAccent))
                Spacer(Modifier.width(10.dp))
                Column {
                    Text(
                        srcLabel.uppercase(),
                        color = srcAccent,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    Text(
                        srcBody,
                        color = ScopeColors.fog,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            SectionLabel(
                "Group analysis",
                modifier = Modifier.padding(bottom = 8.dp),
            )
            // A null result shows this message in place of the card. The banner above is still
            // shown.
            if (stats == null) {
                Text(
                    "No shots detected.".uppercase(),
                    modifier = Modifier.padding(vertical = 16.dp),
                    color = ScopeColors.fog,
                    style = MaterialTheme.typography.titleMedium,
                )
            } else {
                BracketSurface(
                    modifier = Modifier.fillMaxWidth(),
                    fill = ScopeColors.gun,
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        // MOA and MRAD come from the same centre-to-centre spread and range, so
                        // the two figures describe one angle in two units.
                        val groupMoa = Angles.moaFromLinear(
                            stats.extremeSpreadC2cMm, ui.distanceMeters,
                        )
                        val groupMrad = Angles.mradFromLinear(
                            stats.extremeSpreadC2cMm, ui.distanceMeters,
                        )
                        Text(
                            "Group size (MOA)".uppercase(),
                            color = ScopeColors.fog,
                            style = MaterialTheme.typography.labelMedium,
                        )
                        Row(verticalAlignment = Alignment.Bottom) {
                            Text(
                                "%.2f".format(groupMoa),
                                color = ScopeColors.orange,
                                style = MonoNumericLarge,
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(
                                "MOA",
                                modifier = Modifier.padding(bottom = 6.dp),
                                color = ScopeColors.fog,
                                style = MaterialTheme.typography.titleMedium.copy(letterSpacing = 3.sp),
                            )
                            Spacer(Modifier.width(12.dp))
                            Text(
                                "%.2f MRAD".format(groupMrad),
                                modifier = Modifier.padding(bottom = 8.dp),
                                color = ScopeColors.phosphor,
                                style = MaterialTheme.typography.labelMedium.copy(
                                    fontFamily = jetBrainsMono),
                            )
                        }
                        Spacer(Modifier.height(8.dp))
                        HairlineDivider()
                        Spacer(Modifier.height(8.dp))
                        // Stat rows reveal one-by-one as the LaunchedEffect
                        // bumps statRow.
                        StatRowAnimated(statRow >= 1) {
                            // Each readout is built with the stats and then invoked inside its
                            // animated row. Rows at thresholds 3 and 5 also get the State holder
                            // so they read the current review state.
                            ExtremeSpreadC2cReadout(stats)()
                        }
                        StatRowAnimated(statRow >= 2) {
                            ExtremeSpreadE2eReadout(stats)()
                        }
                        StatRowAnimated(statRow >= 3) {
                            MeanRadiusReadout(stats, uiState)()
                        }
                        StatRowAnimated(statRow >= 4) {
                            CentroidOffsetReadout(stats)()
                        }
                        StatRowAnimated(statRow >= 5) {
                            CorrectHvReadout(stats, uiState)()
                        }
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            // Gets the possibly-null stats.
            SaveSessionButton(viewModel, stats, modifier = Modifier.fillMaxWidth())

            Spacer(Modifier.height(16.dp))

            // Receives the whole ui snapshot as well, which is passed on to the export when the
            // button is tapped.
            HudExportButton(stats, ui, modifier = Modifier.fillMaxWidth())

            Spacer(Modifier.height(16.dp))
            SectionLabel("Ballistics input")
            BracketSurface(
                modifier = Modifier.fillMaxWidth(),
                fill = ScopeColors.gun,
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // No decimals: 100.4 m shows as "100 m".
                    StatReadout("Range", "%.0f m".format(ui.distanceMeters))
                    StatReadout("Bullet Ø", "%.2f mm".format(ui.caliberDiameterMm))
                    StatReadout("Shots", ui.shots.size.toString())
                }
            }
            // The two spacers add 48 dp of empty space at the end of the scroll.
            Spacer(Modifier.height(24.dp))
            Spacer(Modifier.height(24.dp))
        }
    }
}

// One animated stat row: fades and slides in when [visible] becomes true.
@Composable
private fun StatRowAnimated(visible: Boolean, content: @Composable () -> Unit) {
    // Fade runs 260 ms and slide 240 ms. The slide starts a quarter of the row's width to the
    // left, so a 400 px row enters from -100 px.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(260)) +
                slideInHorizontally(tween(240)) { -it / 4 },
    ) {
        // Lays out the readout content in one row, centred vertically.
        Row(verticalAlignment = Alignment.CenterVertically) { content() }
    }
}

/**
 * Enabled only while stats is non-null and no export is running. Tapping sets the busy flag before
 * launching, so further taps are ignored until something clears it. The flag is handed to
 * hudExportVideo, the only code here that can reset it.
 */
@Composable
private fun HudExportButton(stats: GroupStats?, ui: ReviewUiState, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf(false) }
    val enabled = stats != null && !busy.value
    Box(
        modifier
            .height(56.dp)
            .background(if (enabled) ScopeColors.orange else ScopeColors.orangeDim)
            .clickable(enabled = enabled) {
                // The click lambda holds the stats captured at the last composition, which is
                // nullable. The elvis return covers the null case even though enabled already
                // depends on it.
                val s = stats ?: return@clickable
                busy.value = true
                // rememberCoroutineScope is tied to this composable, so leaving the screen cancels
                // the launched export.
                scope.launch { hudExportVideo(context, ui, s, busy) }
            },
    ) {
        // Reads busy.value during composition, so the label switches between "Rendering…" and
        // "Export HUD video" as the flag changes.
        Text(
            text = (if (busy.value) "Rendering…" else "Export HUD video").uppercase(),
            modifier = Modifier.align(Alignment.Center),
            color = if (enabled) ScopeColors.ink else ScopeColors.whisper,
            style = MaterialTheme.typography.titleMedium.copy(letterSpacing = 3.sp),
        )
    }
}

/** Procedural 'schematic' target background: a grid with rings and axes drawn over
 *  the steel background. */
@Composable
private fun SchematicTarget(modifier: Modifier = Modifier) {
    Canvas(modifier.background(ScopeColors.steel)) {
            val cx = size.width * 0.5f
            val cy = size.height * 0.5f
            // Grid step is one twenty-second of the shorter side, but never under 8 px. A 660 px
            // square gives a 30 px step and ring radii from 60 to 240 px.
            val unit = (minOf(size.width, size.height) / 22f).coerceAtLeast(8f)
            val lineColor = ScopeColors.platinum
            val minor = 1f
            val major = 2f
            // Minor grid.
            val step = unit
            // Grid lines start at the centre and walk outward in both directions, so one vertical
            // line and one horizontal line always pass exactly through the centre.
            var x = cx
            while (x <= size.width) { drawLine(lineColor, Offset(x, 0f), Offset(x, size.height), minor); x += step }
            // Starts one step left of the centre because the loop above already drew the centre
            // line.
            x = cx - step
            while (x >= 0f) { drawLine(lineColor, Offset(x, 0f), Offset(x, size.height), minor); x -= step }
            var y = cy
            while (y <= size.height) { drawLine(lineColor, Offset(0f, y), Offset(size.width, y), minor); y += step }
            y = cy - step
            // Mirrors the vertical pass: the horizontal line at cy is drawn once, then the loop
            // walks upward from one step above it.
            while (y >= 0f) { drawLine(lineColor, Offset(0f, y), Offset(size.width, y), minor); y -= step }
            // Rings, axes.
            for (r in 2..8) drawCircle(lineColor, radius = unit * r, center = Offset(cx, cy), style = Stroke(width = if (r % 2 == 0) major else minor))
            // The rings r = 2 to 8 are drawn first, even ones at 2 px and odd ones at 1 px. The
            // two axes come last in the shadow colour, at 2 px, over both grid and rings.
            drawLine(ScopeColors.shadow, Offset(cx, 0f), Offset(cx, size.height), major)
            drawLine(ScopeColors.shadow, Offset(0f, cy), Offset(size.width, cy), major)
    }
}

/** Reads the collected review state; the readout classes hold the State, not its value. */
fun readUiState(state: State<ReviewUiState>): ReviewUiState = state.value

/** Writes the zoom scale shared by the gesture handler, the layer block and the reset chip. */
fun writeZoomScale(state: MutableFloatState, value: Float) {
    // Writing floatValue notifies every reader, so the layer redraws and ReviewScreen recomposes
    // with the new zoomScale.
    state.floatValue = value
}

/** Writes the pan offset of the zoomed layer. */
fun writeZoomOffset(state: MutableState<Offset>, value: Offset) {
    // Stores the offset as given, with no clamping.
    state.value = value
}

/** Reads the zoom scale inside draw code, so only the draw phase follows its changes. */
fun readZoomScale(state: MutableFloatState): Float = state.floatValue
