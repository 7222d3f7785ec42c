/*
 * Runs the capture screen: a caliber dropdown, range presets with a custom distance entry, a
 * camera preview with a drawn focus frame, and a capture button with a gallery import beside it.
 * The screen is armed only when the view model's state has an active rifle, the loaded caliber
 * list holds the selected id, and the camera preview has handed back an ImageCapture. A tap on
 * capture, or a picked gallery image, starts a coroutine in the screen's scope, and reviewRoute
 * turns the rifle, caliber, distance and unit into the review destination string. The screen
 * passes state holders rather than values to its helpers, so they read whatever is current when
 * they run. CaptureButton and RangeChip draw their own rings, borders and tick marks in
 * drawBehind.
 */
package com.lanvovel.app.ui.screens

import android.Manifest
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.ImageCapture
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.lanvovel.app.data.entity.CaliberEntity
import com.lanvovel.app.data.entity.RifleEntity
import com.lanvovel.app.domain.model.DistanceUnit
import com.lanvovel.app.ui.camera.CameraPreview
import com.lanvovel.app.ui.components.ArmedIndicator
import com.lanvovel.app.ui.components.BracketSurface
import com.lanvovel.app.ui.components.SectionLabel
import com.lanvovel.app.ui.components.TacticalStatusStrip
import com.lanvovel.app.ui.components.gridReticle
import com.lanvovel.app.ui.theme.ScopeColors
import com.lanvovel.app.ui.theme.jetBrainsMono
import kotlinx.coroutines.launch
import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Eight presets, four metric and then four in yards. The LazyRow below gives each chip its index
 * into this list, so reordering the list reorders the chips.
 */
private val DISTANCE_PRESETS = listOf(
    DistancePreset(25.0, DistanceUnit.METERS),
    DistancePreset(50.0, DistanceUnit.METERS),
    DistancePreset(100.0, DistanceUnit.METERS),
    DistancePreset(200.0, DistanceUnit.METERS),
    DistancePreset(25.0, DistanceUnit.YARDS),
    DistancePreset(50.0, DistanceUnit.YARDS),
    DistancePreset(100.0, DistanceUnit.YARDS),
    DistancePreset(200.0, DistanceUnit.YARDS),
)

/**
 * Both opt-ins are needed here. ExposedDropdownMenuBox comes from the experimental Material 3 API,
 * and rememberPermissionState comes from Accompanist's experimental permissions API.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalPermissionsApi::class)
@Composable
fun ShootScreen(navController: NavController? = null, viewModel: ShootViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The State object is kept as well as its delegated value. Composition reads `state`, while
    // the helpers and launched coroutines get `stateHolder` and read the value current at that
    // moment.
    val stateHolder = viewModel.state.collectAsState()
    val state by stateHolder
    val calibers by viewModel.calibers.collectAsState()
    val cameraPermission = rememberPermissionState(Manifest.permission.CAMERA)

    // Keyed on Unit, so this runs once each time the screen enters composition and not on every
    // recomposition. If the user has denied access, the Grant button below lets them ask again.
    LaunchedEffect(Unit) { if (!cameraPermission.status.isGranted) cameraPermission.launchPermissionRequest() }

    // As with stateHolder, the MutableState objects are kept so the preview callback and the
    // custom-distance handlers can write to them directly.
    val imageCaptureState = remember { mutableStateOf<ImageCapture?>(null) }
    val imageCapture by imageCaptureState
    val showCustomDistanceState = remember { mutableStateOf(false) }
    var showCustomDistance by showCustomDistanceState
    val customDistanceTextState = remember { mutableStateOf("") }
    var caliberExpanded by remember { mutableStateOf(false) }

    // This is null while calibers are still loading or when no loaded entry has the selected id.
    // Either case leaves the screen disarmed.
    val selectedCaliber = calibers.find { it.id == state.selectedCaliberId }
    val activeRifle = state.activeRifle

    // Capture is armed only when we have a rifle + caliber + camera ready.
    val armed = imageCapture != null && selectedCaliber != null && activeRifle != null

    // System photo picker.
    val galleryLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? ->
        if (uri == null || !armed) return@rememberLauncherForActivityResult
        // The import runs in rememberCoroutineScope, so it is cancelled if the screen leaves
        // composition. It gets stateHolder so that the range is read when the import runs.
        scope.launch { importGalleryImage(context, uri, navController, activeRifle, selectedCaliber, stateHolder) }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ScopeColors.ink)
            .gridReticle()
    ) {
        TacticalStatusStrip(
            title = "Shoot",
            subtitle = "Module · Capture",
            rightReadout = if (armed) "Armed" else "Standby",
            rightReadoutAccent = armed,
        )

        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // ── Caliber selector ──
            SectionLabel("Caliber")
            // This toggles its own flag and ignores the boolean the box passes in. A tap on the
            // anchor therefore opens or closes the menu.
            ExposedDropdownMenuBox(expanded = caliberExpanded, onExpandedChange = { caliberExpanded = !caliberExpanded }) {
                // A read-only field that serves only as the menu anchor. menuAnchor() ties the
                // dropdown's position and its toggle to it. With no caliber selected, it shows the
                // placeholder text.
                OutlinedTextField(
                    value = selectedCaliber?.let { "${it.name} · ${it.diameterMm} MM" } ?: "— not loaded —",
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth().menuAnchor(),
                    readOnly = true,
                    textStyle = MaterialTheme.typography.titleMedium.copy(color = ScopeColors.bone, letterSpacing = 1.5.sp),
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = caliberExpanded) },
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = ScopeColors.bone, unfocusedTextColor = ScopeColors.bone,
                        focusedContainerColor = ScopeColors.steel, unfocusedContainerColor = ScopeColors.steel,
                        focusedIndicatorColor = ScopeColors.orange, unfocusedIndicatorColor = ScopeColors.slate,
                    ),
                )
                // The menu is placed and sized from the anchor above. Dismissing it from outside
                // closes it without changing the selection.
                ExposedDropdownMenu(expanded = caliberExpanded, onDismissRequest = { caliberExpanded = false }, modifier = Modifier.background(ScopeColors.gun)) {
                    // Each item only tells the view model the id and closes the menu. The field
                    // above shows the new caliber once the view model's state emits and the screen
                    // recomposes.
                    calibers.forEach { c ->
                        DropdownMenuItem(
                            text = { Text("${c.name} · ${c.diameterMm} MM", color = ScopeColors.bone, style = MaterialTheme.typography.titleMedium) },
                            onClick = { viewModel.setCaliber(c.id); caliberExpanded = false },
                        )
                    }
                }
            }

            SectionLabel("Range")
            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // One chip per preset index, eight in all. The item content gets the preset list,
                // the custom-entry visibility holder, the state holder and the view model, not
                // snapshot values.
                items(DISTANCE_PRESETS.size, itemContent = DistanceChipItem(DISTANCE_PRESETS, showCustomDistanceState, stateHolder, viewModel))
                // The CUST chip's highlight follows whether the custom row is open, not which
                // distance is in effect. Tapping it again hides the row.
                item { RangeChip(label = "CUST", selected = showCustomDistance, onClick = { showCustomDistance = !showCustomDistance }) }
            }

            // slideInVertically { it } starts the row one full row height below its resting place.
            // On exit the row only fades.
            AnimatedVisibility(showCustomDistance, enter = fadeIn() + slideInVertically { it }, exit = fadeOut()) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The field's text lives in customDistanceTextState and not in the view model.
                    // The change handler gets that holder together with the view model and state
                    // holder to apply what was typed.
                    OutlinedTextField(
                        value = getCustomDistanceText(customDistanceTextState),
                        onValueChange = CustomDistanceInput(customDistanceTextState, viewModel, stateHolder),
                        modifier = Modifier.weight(1f), singleLine = true,
                        textStyle = MaterialTheme.typography.titleMedium.copy(color = ScopeColors.bone, fontFamily = jetBrainsMono),
                        label = { Text("Distance") },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = ScopeColors.steel, unfocusedContainerColor = ScopeColors.steel,
                            focusedIndicatorColor = ScopeColors.orange, unfocusedIndicatorColor = ScopeColors.slate,
                        ),
                    )
                    // The unit chips highlight from the view model's current distanceUnit. Their
                    // handlers get the typed-text holder so they can use what was entered.
                    RangeChip("m", state.distanceUnit == DistanceUnit.METERS, SetMetersDistance(customDistanceTextState, viewModel))
                    RangeChip("yd", state.distanceUnit == DistanceUnit.YARDS, SetYardsDistance(customDistanceTextState, viewModel))
                }
            }
        }

        // weight(1f) gives the camera area all the height left between the controls above and the
        // capture deck below.
        Box(modifier = Modifier.fillMaxWidth().weight(1f).padding(horizontal = 16.dp, vertical = 4.dp), contentAlignment = Alignment.TopStart) {
            // Bracketed camera surface.
            BracketSurface(modifier = Modifier.fillMaxSize(), fill = ScopeColors.gun) {
                // The preview is composed only once permission is granted. Until it reports ready
                // through onImageCaptureReady, imageCapture stays null and the screen reads
                // "Camera warming up".
                if (cameraPermission.status.isGranted) {
                    CameraPreview(modifier = Modifier.fillMaxSize().padding(6.dp), onImageCaptureReady = ImageCaptureReceiver(imageCaptureState))

                    // Focus box reticle anchored in the centre.
                    Box(
                        modifier = Modifier.fillMaxSize().drawBehind {
                            // The focus frame is 78% of the width and 46% of the height, centred.
                            // For a 1000×2000 px surface, boxW is 780, boxH is 920, left is 110
                            // and top is 540.
                            val boxW = size.width * 0.78f
                            val boxH = size.height * 0.46f
                            val left = (size.width - boxW) / 2f
                            val top = (size.height - boxH) / 2f
                            val arm = 42.dp.toPx()
                            val s = 2.dp.toPx()
                            val c = ScopeColors.orange
                            // Draws one L-shaped corner of length `arm` from an edge point. The
                            // signs of xDir and yDir point the two strokes inward, so the calls
                            // below use +1 on left/top edges and −1 on right/bottom edges.
                            fun corner(xEdge: Float, yEdge: Float, xDir: Float, yDir: Float) {
                                drawLine(c, Offset(xEdge, yEdge), Offset(xEdge + xDir * arm, yEdge), s)
                                drawLine(c, Offset(xEdge, yEdge), Offset(xEdge, yEdge + yDir * arm), s)
                            }
                            corner(left, top, 1f, 1f)
                            corner(left + boxW, top, -1f, 1f)
                            corner(left, top + boxH, 1f, -1f)
                            corner(left + boxW, top + boxH, -1f, -1f)
                            // tiny crosshair centre
                            val cx = left + boxW / 2; val cy = top + boxH / 2; val ch = 6.dp.toPx()
                            drawLine(c, Offset(cx - ch, cy), Offset(cx + ch, cy), s)
                            drawLine(c, Offset(cx, cy - ch), Offset(cx, cy + ch), s)
                        }
                    )
                } else {
                    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                        Text("Camera access required".uppercase(), color = ScopeColors.fog, style = MaterialTheme.typography.labelLarge)
                        Spacer(Modifier.height(8.dp))
                        Text(
                            "Grant",
                            modifier = Modifier.clickable(onClick = PermissionRequest(cameraPermission)).background(ScopeColors.orange).padding(horizontal = 24.dp, vertical = 10.dp),
                            color = ScopeColors.ink,
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }
            }
        }

        // ── Capture deck ──
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // armed is also passed in so the button can scale and recolour. Its clickable is
            // disabled whenever armed is false.
            CaptureButton(armed = armed, onClick = onClick@{
                // The button is only clickable while armed, but this guards against imageCapture
                // (or the rifle or caliber) being null at tap time.
                val capture = imageCapture ?: return@onClick
                if (activeRifle == null || selectedCaliber == null) return@onClick
                // The file sits in app-private storage and is named by the current time in
                // milliseconds, so successive captures get separate files.
                val photoFile = File(context.filesDir, "group-${System.currentTimeMillis()}.jpg")
                scope.launch {
                    // The capture runs in the screen's coroutine scope with the non-null capture,
                    // rifle and caliber checked above. It receives stateHolder so that the range
                    // is read after the photo is taken.
                    captureAndReview(capture, context, photoFile, navController, activeRifle, selectedCaliber, stateHolder)
                }
            })

            Spacer(Modifier.height(10.dp))

            // Import an existing photo instead of shooting one.
            Box(
                modifier = Modifier
                    .clickable(enabled = armed) {
                        // ImageOnly limits the picker to images. The result goes to
                        // galleryLauncher's callback, which drops a null uri (the user cancelled)
                        // and checks armed again.
                        galleryLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    }
                    .background(ScopeColors.steel)
                    .drawBehind {
                        // The outline is drawn after the background and before the padding, so it
                        // traces the whole button. It dims to whisper when disarmed, matching the
                        // disabled clickable.
                        drawRect(
                            color = if (armed) ScopeColors.slate else ScopeColors.whisper,
                            style = Stroke(width = 1.dp.toPx()),
                        )
                    }
                    .padding(horizontal = 20.dp, vertical = 10.dp),
            ) {
                Text(
                    text = "Load from gallery".uppercase(),
                    color = if (armed) ScopeColors.fog else ScopeColors.whisper,
                    style = MaterialTheme.typography.labelMedium.copy(letterSpacing = 2.sp),
                )
            }
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                if (armed) {
                    ArmedIndicator()
                    Spacer(Modifier.width(6.dp))
                    Text("Target acquired — pull the trigger".uppercase(), color = ScopeColors.phosphor, style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 1.5.sp))
                } else {
                    // The reasons are checked in order, so a missing rifle is reported before a
                    // missing caliber, and a missing caliber before the camera. With nothing set
                    // up, the rifle message shows.
                    val why = when { activeRifle == null -> "Add a rifle first (Rifles tab)"; selectedCaliber == null -> "Select caliber to arm"; imageCapture == null -> "Camera warming up"; else -> "Not armed" }
                    Text(why.uppercase(), color = ScopeColors.whisper, style = MaterialTheme.typography.labelSmall.copy(letterSpacing = 1.5.sp))
                }
            }
        }
    }
}

/**
 * Builds the review destination for a saved photo from the current rifle, caliber and range.
 * Camera capture and gallery import share it, so both open review with the same segments.
 */
internal fun reviewRoute(
    activeRifle: RifleEntity?,
    selectedCaliber: CaliberEntity?,
    state: State<ShootState>,
    photoPath: String,
): String {
    // URLEncoder turns '/' into %2F, so the whole file path stays one route segment. For example,
    // /data/x/group-1.jpg becomes %2Fdata%2Fx%2Fgroup-1.jpg.
    val encodedPath = URLEncoder.encode(photoPath, StandardCharsets.UTF_8.name())
    // A missing rifle or caliber becomes -1, and a missing caliber diameter falls back to 7.82.
    // This keeps every segment filled and the route shape fixed.
    val rifleId = activeRifle?.id ?: -1L
    val caliberId = selectedCaliber?.id ?: -1L
    val diameter = selectedCaliber?.diameterMm ?: 7.82
    // Distance and unit come from the holder's value at call time, not from the composition. The
    // unit goes in by its enum name, such as METERS or YARDS.
    val distance = shootState(state).distance
    val unit = shootState(state).distanceUnit.name
    // Segment order is path, rifle id, caliber id, diameter, distance, unit. Any destination that
    // parses this string must use the same order.
    return "review/$encodedPath/$rifleId/$caliberId/$diameter/$distance/$unit"
}

/*
 * The Shoot helper classes get the screen's state holders rather than values, so they read the
 * current value when they run, not the one from the composition that built them.
 */
internal fun showCustomDistance(holder: MutableState<Boolean>): Boolean = holder.value

/**
 * Reads the holder at call time. Calling this inside a coroutine gives the latest state, not the
 * state from when the coroutine was launched.
 */
internal fun shootState(holder: State<ShootState>): ShootState = holder.value

internal fun getCustomDistanceText(holder: MutableState<String>): String = holder.value

/**
 * Writing the MutableState recomposes the custom distance field above, because its value is read
 * from this holder.
 */
internal fun setCustomDistanceText(holder: MutableState<String>, text: String) {
    holder.value = text
}

/**
 * Setting a non-null capture makes imageCapture non-null in ShootScreen. That is the last of the
 * three conditions for armed.
 */
internal fun setImageCapture(holder: MutableState<ImageCapture?>, capture: ImageCapture) {
    holder.value = capture
}

/**
 * Circular tactical capture button: outer ring + solid nucleus, with reticle ticks.
 */
@Composable
private fun CaptureButton(armed: Boolean, onClick: () -> Unit) {
    // Disarmed, the button shrinks to 88% over 220 ms, and it grows back to full size when armed.
    val scale by animateFloatAsState(
        targetValue = if (armed) 1f else 0.88f,
        animationSpec = tween(220), label = "btn-scale"
    )
    // ringColor is used for both the ring and the four ticks, so all of them change colour
    // together with armed.
    val ringColor = if (armed) ScopeColors.orange else ScopeColors.slate
    val nucleus = if (armed) ScopeColors.orangeHot else ScopeColors.gun
    // The scale is applied before the clip and the drawing, so the circle, ring and ticks all
    // shrink as one. The clip keeps the click ripple inside the circle.
    Box(
        modifier = Modifier
            .size(84.dp)
            .scale(scale)
            .clip(CircleShape)
            .clickable(enabled = armed, onClick = onClick)
            .drawBehind {
                val stroke = 3.dp.toPx()
                // The radius is pulled in by one stroke width, so the stroke, which is centred on
                // the radius, stays inside the box. At 84 px with a 3 px stroke, r is 39 and the
                // ring spans 37.5 to 40.5 px from the centre.
                val r = (size.minDimension / 2f) - stroke
                // outer ring
                drawCircle(color = ringColor, radius = r, style = Stroke(width = stroke))
                // solid nucleus
                drawCircle(color = nucleus, radius = r * 0.62f)
                // tick marks at N/E/S/W to read as a reticle
                val tick = 8.dp.toPx()
                // Each tick runs inward from the midpoint of one edge, where the circle touches
                // the box, so all four stay inside the clip.
                drawLine(ringColor, Offset(size.width / 2, 0f), Offset(size.width / 2, tick), strokeWidth = 2.dp.toPx())
                drawLine(ringColor, Offset(size.width / 2, size.height), Offset(size.width / 2, size.height - tick), strokeWidth = 2.dp.toPx())
                drawLine(ringColor, Offset(0f, size.height / 2), Offset(tick, size.height / 2), strokeWidth = 2.dp.toPx())
                drawLine(ringColor, Offset(size.width, size.height / 2), Offset(size.width - tick, size.height / 2), strokeWidth = 2.dp.toPx())
            }
    )
}

@Composable
internal fun RangeChip(label: String, selected: Boolean, onClick: () -> Unit) {
    val border = if (selected) ScopeColors.orange else ScopeColors.slate
    // The selected fill is orange at 15% alpha, so the chip tints while its label stays readable.
    val fill = if (selected) ScopeColors.orange.copy(0.15f) else ScopeColors.steel
    val text = if (selected) ScopeColors.orange else ScopeColors.fog
    Box(
        modifier = Modifier
            .height(40.dp)
            .background(fill)
            .drawBehind {
                // The border is drawn before the padding modifier, so it frames the full chip
                // including its horizontal padding.
                drawRect(color = border, style = Stroke(width = 1.dp.toPx()))
                // When selected, an extra 2 dp orange stroke runs 10 dp along the top edge from
                // the left corner, on top of the 1 dp border.
                if (selected) {
                    // top-left accent tick
                    drawLine(ScopeColors.orange, Offset(0f, 0f), Offset(10.dp.toPx(), 0f), strokeWidth = 2.dp.toPx())
                }
            }
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp),
    ) {
        // The label is uppercased here, so callers pass "m" and "yd" and the chips show M and YD.
        Text(
            text = label.uppercase(),
            modifier = Modifier.align(Alignment.Center),
            color = text,
            style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Medium, fontFamily = jetBrainsMono, letterSpacing = 1.sp),
        )
    }
}
