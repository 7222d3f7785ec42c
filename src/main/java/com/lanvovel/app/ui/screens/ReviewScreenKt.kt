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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.lanvovel.app.domain.math.Angles
import com.lanvovel.app.domain.math.GroupStatsCalculator
import com.lanvovel.app.domain.math.Point2D
import com.lanvovel.app.ui.components.BracketSurface
import com.lanvovel.app.ui.components.HairlineDivider
import com.lanvovel.app.ui.components.SectionLabel
import com.lanvovel.app.ui.components.StatReadout
import com.lanvovel.app.ui.components.TacticalStatusStrip
import com.lanvovel.app.ui.theme.ScopeBrushes
import com.lanvovel.app.ui.theme.ScopeColors
import kotlinx.coroutines.delay
import java.io.File

@Composable
fun ReviewScreen(
    viewModel: ReviewViewModel = hiltViewModel(),
) {
    val ui by viewModel.uiState.collectAsStateWithLifecycle()
    // Recomputed on every recomposition, with (0, 0) as the reference point. A null result takes
    // the "No shots detected." branch below.
    val stats = GroupStatsCalculator.compute(
        ui.shots,
        Point2D(0.0, 0.0),
        ui.caliberDiameterMm,
    )

    // Animate shots landing one-by-one, then reveal the stat rows.
    var shotsRevealed by remember { mutableIntStateOf(0) }
    var statRow by remember { mutableIntStateOf(0) }   // 0 = nothing, 5 = all
    // Keyed on shot count, so adding a shot, undoing or clearing restarts the reveal. A drag goes
    // through shiftShot, which leaves the count unchanged, so it doesn't restart it. With 3 shots
    // the run takes 3×260 + 150 + 5×120 = 1530 ms.
    LaunchedEffect(ui.shots.size) {
        shotsRevealed = 0
        statRow = 0
        // it is 0-based, so shotsRevealed goes 1..n. With no shots this loop is skipped and the
        // stat rows still reveal after 150 ms.
        repeat(ui.shots.size) {
            delay(260L)
            shotsRevealed = it + 1
        }
        delay(150L)
        // Stops at 5 to match the five StatRowAnimated thresholds below.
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
        // The third argument reads "1 shot" for one and "N shots" otherwise, including "0 shots".
        TacticalStatusStrip(
            "Review",
            "Group · Analysis",
            "${ui.shots.size} shot${if (ui.shots.size == 1) "" else "s"}",
            true,
        )

        // Pinch-zoom + pan + drag live on the target box. The gesture loop
        // is started once (keyed on Unit), so it reads the latest shots
        // through rememberUpdatedState.
        var zoomScale by remember { mutableFloatStateOf(1f) }
        var zoomOffset by remember { mutableStateOf(Offset.Zero) }
        // -1 means no shot is held. The index is also passed to the marker overlay.
        var draggingShotIdx by remember { mutableIntStateOf(-1) }
        val shotsLatest by rememberUpdatedState(ui.shots)

        Box(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            BracketSurface(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    // Two-finger pinch-zoom anywhere on the target;
                    // single-finger drag on a shot marker moves just
                    // that shot.
                    .pointerInput(Unit) {
                        awaitEachGesture {
                            while (true) {
                                val event = awaitPointerEvent()
                                val pressed = event.changes.filter { it.pressed }
                                when (pressed.size) {
                                    2 -> {
                                        // Pinch + pan with two fingers.
                                        val a = pressed[0].position
                                        val b = pressed[1].position
                                        val mid = (a + b) / 2f
                                        // Both lists filter the same event, and this one keeps
                                        // only pointers that were already down before it. On the
                                        // event where the second finger lands, only one pointer
                                        // passes, so no scale step is taken and the zoom doesn't
                                        // jump.
                                        val prevEvent = event.changes.filter {
                                            it.previousPressed
                                        }
                                        if (prevEvent.size == 2) {
                                            val prevA = prevEvent[0].previousPosition
                                            val prevB = prevEvent[1].previousPosition
                                            val prevDist = (prevA - prevB).getDistance()
                                            val nowDist = (a - b).getDistance()
                                            // Skips the step when the fingers were within 1 px of
                                            // each other, so the ratio below never divides by a
                                            // near-zero distance.
                                            if (prevDist > 1f) {
                                                val deltaScale = (nowDist / prevDist)
                                                // Zoom changes by the ratio of finger spreads and is
                                                // clamped to 1x to 5x. For example, at 4x, a spread
                                                // going from 100 px to 150 px gives 6x, which is
                                                // held at 5x.
                                                zoomScale = (zoomScale * deltaScale).coerceIn(1f, 5f)
                                                // Center-anchored pan
                                                val centroid = (prevA + prevB) / 2f
                                                // Pans by how far the two-finger midpoint moved.
                                                // Both fingers moving 10 px right adds 10 to x. The
                                                // offset has no bound and stays when zooming back to
                                                // 1x; only the reset chip clears it.
                                                zoomOffset += mid - centroid
                                            }
                                        }
                                        // Consumes only the changes that moved.
                                        event.changes.forEach { c ->
                                            if (c.positionChanged()) c.consume()
                                        }
                                    }
                                    1 -> {
                                        val c = pressed[0]
                                        // The hit test runs on every one-finger event while
                                        // nothing is held. A finger that starts away from all
                                        // markers can still pick one up once it slides within
                                        // range.
                                        if (draggingShotIdx < 0) {
                                            // First finger down — try to grab a shot.
                                            val target = c.position
                                            // Distance from the pointer to each shot's pixel. The
                                            // pointer input sits on the outer surface, not the
                                            // zoomed layer, so this position is not scaled or
                                            // translated. minByOrNull gives null when there are no
                                            // shots.
                                            val nearest = shotsLatest
                                                .mapIndexed { i, s -> i to (s.pixel.toOffset() - target).getDistance() }
                                                .minByOrNull { it.second }
                                            // The hit radius is 40 raw pixels, not dp.
                                            if (nearest != null && nearest.second < 40f) {
                                                draggingShotIdx = nearest.first
                                            }
                                        }
                                        if (draggingShotIdx >= 0) {
                                            // Shift the dragged shot by this pointer's delta,
                                            // taken 1:1 in screen space.
                                            val d = c.position - c.previousPosition
                                            // Stationary events don't call the view model and are
                                            // left unconsumed.
                                            if (d != Offset.Zero) {
                                                // Passes this event's movement as the argument, not
                                                // the pointer's position.
                                                viewModel.shiftShot(draggingShotIdx, Pixel(d.x, d.y))
                                                c.consume()
                                            }
                                        }
                                    }
                                    else -> {
                                        // 0 or 3+ fingers → finish drag if any
                                        if (draggingShotIdx >= 0) draggingShotIdx = -1
                                        // Returning ends this gesture once every finger is up, and
                                        // awaitEachGesture then waits for the next down. With 3 or
                                        // more fingers the drag is dropped but the loop keeps
                                        // running.
                                        if (pressed.isEmpty()) return@awaitEachGesture
                                    }
                                }
                            }
                        }
                    },
                color = ScopeColors.gun,
            ) {
                // The scale and translation apply to the photo, boundary and both overlays
                // together, so markers stay aligned with the image. The default transform origin
                // is the layer's center.
                Box(modifier = Modifier.fillMaxSize()
                    .graphicsLayer {
                        scaleX = zoomScale; scaleY = zoomScale
                        translationX = zoomOffset.x; translationY = zoomOffset.y
                    }) {
                    // Captured photo if the file exists, otherwise the
                    // schematic target.
                    val displayPath = ui.rectifiedImagePath ?: ui.imagePath
                    val displayFile = File(displayPath)
                    // Checked on every recomposition. A missing file falls back to the schematic
                    // target.
                    if (displayFile.exists()) {
                        val ctx = LocalContext.current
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
                    Canvas(modifier = Modifier.fillMaxSize().padding(8.dp)) {
                        drawTargetBoundary(zoomScale = zoomScale)
                    }
                    // The enclosure is drawn only with at least two shots.
                    if (ui.shots.size >= 2 && stats != null) {
                        GroupEnclosureOverlay(
                            ui.shots,
                            zoomScale,
                            ui.rectifiedExtentMm,
                            Modifier.fillMaxSize().padding(8.dp),
                        )
                    }
                    ShotMarkersOverlay(
                        ui.shots,
                        shotsRevealed,
                        draggingShotIdx,
                        zoomScale,
                        ui.rectifiedExtentMm,
                        Modifier.fillMaxSize().padding(8.dp),
                    )
                }
                // MOA readout in a translucent overlay.
                if (stats != null && ui.shots.size >= 2) {
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomStart).padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        val groupMoa = Angles.moaFromLinear(
                            stats.extremeSpreadC2cMm, ui.distanceMeters,
                        )
                        Box(modifier = Modifier
                            .background(ScopeColors.ink.copy(alpha = 0.75f))
                            .padding(horizontal = 10.dp, vertical = 5.dp)) {
                            // String.format uses the default locale, so the decimal separator may
                            // be a comma.
                            Text("%.2f MOA · %.1fmm".format(groupMoa, stats.extremeSpreadC2cMm),
                                color = ScopeColors.orange,
                                style = MaterialTheme.typography.labelMedium.copy(
                                    fontFamily = com.lanvovel.app.ui.theme.jetBrainsMono,
                                    letterSpacing = 1.sp))
                        }
                    }
                }
                // Children of this Box draw in order. The fade covers the image and the MOA
                // readout, and the zoom chip comes after it so it stays on top.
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
                            Text(
                                "%.1fx".format(zoomScale),
                                color = ScopeColors.orange,
                                style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 1.sp),
                            )
                        }
                        Spacer(Modifier.width(6.dp))
                        Box(modifier = Modifier
                            .background(ScopeColors.ink.copy(alpha = 0.7f))
                            .clickable {
                                // Both are reset because a pinch can't bring the offset back to
                                // zero.
                                zoomScale = 1f
                                zoomOffset = Offset.Zero
                            }
                            .padding(horizontal = 8.dp, vertical = 4.dp)) {
                            Text(
                                "RESET".uppercase(),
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
                            drawLine(
                                color = ScopeColors.steel,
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
                                color = ScopeColors.steel,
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
            // Each branch must assign all four vals before they are read. A new ShotSource value
            // needs its own branch here or this will not compile.
            when (ui.shotSource) {
                ShotSource.DETECTED -> {
                    srcLabel = "Detector · live"
                    srcBody = "Fiducials located, homography solved, shots projected to the target plane."
                    srcAccent = ScopeColors.phosphor
                    // The leading 0x33 byte is the alpha, 51/255 ≈ 20%.
                    srcBg = Color(0x337FFFB2)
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
            // The card and stat rows are built only when stats is non-null.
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
                    color = ScopeColors.gun,
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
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
                                style = com.lanvovel.app.ui.theme.MonoNumericLarge,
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
                                    fontFamily = com.lanvovel.app.ui.theme.jetBrainsMono),
                            )
                        }
                        Spacer(Modifier.height(8.dp))
                        HairlineDivider()
                        Spacer(Modifier.height(8.dp))
                        // Stat rows reveal one-by-one as the LaunchedEffect
                        // bumps statRow.
                        StatRowAnimated(statRow >= 1) {
                            Text("Group size", style = MaterialTheme.typography.titleMedium)
                        }
                        StatRowAnimated(statRow >= 2) {
                            Text("Extreme spread", style = MaterialTheme.typography.titleMedium)
                        }
                        StatRowAnimated(statRow >= 3) {
                            Text("Mean radius", style = MaterialTheme.typography.titleMedium)
                        }
                        StatRowAnimated(statRow >= 4) {
                            Text("Standard deviation", style = MaterialTheme.typography.titleMedium)
                        }
                        StatRowAnimated(statRow >= 5) {
                            Text("Vertical spread", style = MaterialTheme.typography.titleMedium)
                        }
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
            // Receives stats even when it is null.
            SaveSessionButton(viewModel, stats, modifier = Modifier.fillMaxWidth())

            Spacer(Modifier.height(16.dp))

            HudExportButton(stats, ui, modifier = Modifier.fillMaxWidth())

            Spacer(Modifier.height(16.dp))
            SectionLabel("Ballistics input")
            BracketSurface(
                modifier = Modifier.fillMaxWidth(),
                color = ScopeColors.gun,
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    StatReadout("Range", "%.0f m".format(ui.distanceMeters))
                    StatReadout("Bullet Ø", "%.2f mm".format(ui.caliberDiameterMm))
                    StatReadout("Shots", ui.shots.size.toString())
                }
            }
            Spacer(Modifier.height(24.dp))
            // The two spacers add 48 dp of bottom space below the last card.
            Spacer(Modifier.height(24.dp))
        }
    }
}

// One animated stat row: fades and slides in when [visible] becomes true.
@Composable
private fun StatRowAnimated(visible: Boolean, content: @Composable () -> Unit) {
    // The fade lasts 260 ms, and the slide lasts 240 ms starting a quarter of the row's width to
    // the left. No exit is given, so hiding uses AnimatedVisibility's default exit.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(260)) +
                slideInHorizontally(tween(240)) { -it / 4 },
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) { content() }
    }
}
