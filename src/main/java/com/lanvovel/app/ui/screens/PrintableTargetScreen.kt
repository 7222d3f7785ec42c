/*
 * Shows a scrollable screen with a to-scale preview of an A4 target page, printing steps and an
 * export button. The preview is drawn by TargetPreview on a Canvas whose box is held to the A4
 * aspect ratio. The button has TargetRenderer write a PDF on the IO dispatcher, turns the file
 * into a shareable URI, and opens a chooser with an ACTION_SEND intent. InstructionLine lays out
 * each numbered step.
 */
package com.lanvovel.app.ui.screens

import android.content.Intent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanvovel.app.domain.target.TargetRenderer
import com.lanvovel.app.ui.components.BracketSurface
import com.lanvovel.app.ui.components.SectionLabel
import com.lanvovel.app.ui.components.TacticalStatusStrip
import com.lanvovel.app.ui.components.gridReticle
import com.lanvovel.app.ui.theme.jetBrainsMono
import com.lanvovel.app.ui.theme.ScopeColors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun PrintableTargetScreen() {
    val context = LocalContext.current
    // The scope is tied to this composition, so an export still running is cancelled if the screen
    // leaves composition.
    val scope = rememberCoroutineScope()

    Column(
        Modifier
            .fillMaxSize()
            .background(ScopeColors.ink)
            .gridReticle()
            .verticalScroll(rememberScrollState()),
    ) {
        TacticalStatusStrip(title = "Target", subtitle = "A4 · Printable", rightReadout = "1:1")
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            SectionLabel("Preview")

            // 210/297 is A4 width over height in millimetres, so a 350 px wide box becomes about
            // 495 px tall. This makes the two per-millimetre scales in TargetPreview nearly equal.
            BracketSurface(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(210f / 297f),
                fill = ScopeColors.bone,
            ) {
                Canvas(Modifier.fillMaxSize()) { TargetPreview(ScopeColors.ink) }
            }

            SectionLabel("Instructions")
            BracketSurface(Modifier.fillMaxWidth(), fill = ScopeColors.gun) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    InstructionLine("01", "Export the PDF, or open the PNG in any app.")
                    InstructionLine("02", "Print on A4 at 100% scale — do not fit-to-page (prevents distortion).")
                    InstructionLine("03", "Verify the scale bar against a ruler before shooting.")
                }
            }

            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Box(
                    Modifier
                        .weight(1f)
                        .height(56.dp)
                        .background(ScopeColors.orange)
                        .clickable {
                            scope.launch {
                                // Only the file write moves to the IO dispatcher. Building the URI
                                // and starting the activity resume on the scope's own dispatcher.
                                val pdf = withContext(Dispatchers.IO) { TargetRenderer.writeA4Pdf(context) }
                                val uri = TargetRenderer.shareUri(context, pdf)
                                val send = Intent(Intent.ACTION_SEND).apply {
                                    type = "application/pdf"
                                    putExtra(Intent.EXTRA_STREAM, uri)
                                    // The receiving app is given read access to the content URI
                                    // through this flag.
                                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                }
                                // Wrapping the intent in a chooser shows the app picker on every
                                // tap.
                                context.startActivity(Intent.createChooser(send, "Share target PDF"))
                            }
                        },
                ) {
                    Text(
                        "Export PDF".uppercase(),
                        color = ScopeColors.ink,
                        style = MaterialTheme.typography.titleMedium.copy(letterSpacing = 3.sp),
                        modifier = Modifier.align(Alignment.Center),
                    )
                }
            }

            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun InstructionLine(number: String, text: String) {
    // Top alignment keeps the number level with the first line when the instruction text wraps.
    Row(verticalAlignment = Alignment.Top) {
        Text(
            number,
            color = ScopeColors.orange,
            style = MaterialTheme.typography.labelMedium.copy(fontFamily = jetBrainsMono, letterSpacing = 1.sp),
        )
        Spacer(Modifier.width(12.dp))
        Text(text, color = ScopeColors.bone, style = MaterialTheme.typography.bodyMedium)
    }
}

/** Draws a small vector preview of the A4 target, scaled to fit and centered. */
private fun DrawScope.TargetPreview(strokeColor: Color) {
    val pxPerMmX = size.width / 210f
    val pxPerMmY = size.height / 297f
    // Taking the smaller scale makes the whole page fit. For a 300×500 canvas, pxPerMmX is about
    // 1.43 and pxPerMmY about 1.68, so s is about 1.43.
    val s = minOf(pxPerMmX, pxPerMmY)
    // These offsets centre the page in the leftover space. In the 300×500 case, offX is 0 and offY
    // is (500 − 424.3) / 2, about 37.9 px.
    val offX = (size.width - 210f * s) / 2f
    val offY = (size.height - 297f * s) / 2f
    // Maps millimetres on the A4 page to canvas pixels.
    fun mmX(v: Float) = v * s + offX
    fun mmY(v: Float) = v * s + offY
    // The light grey draws the 10 mm grid behind the darker target marks.
    val light = Color(0xFFD0D0D0)

    // Vertical grid lines fall at x = 5, 15 … 205 mm, which is 21 lines spanning y 35–235 mm.
    // Adding 10f to these whole values stays exact, so 205 is still drawn.
    var x = 5f
    while (x <= 205f) {
        drawLine(light, Offset(mmX(x), mmY(35f)), Offset(mmX(x), mmY(235f)), 1f)
        x += 10f
    }
    var y = 35f
    while (y <= 235f) {
        drawLine(light, Offset(mmX(5f), mmY(y)), Offset(mmX(205f), mmY(y)), 1f)
        y += 10f
    }
    // The outline is the 200 mm square from (5, 35) to (205, 235) mm. Stroke widths are in pixels
    // and are not scaled by s.
    drawRect(strokeColor, Offset(mmX(5f), mmY(35f)), Size(200f * s, 200f * s), style = Stroke(width = 1.5f))

    // The four filled 20 mm squares sit inside the corners of that square, since 185 + 20 = 205
    // and 215 + 20 = 235.
    val sq = 20f * s
    drawRect(strokeColor, Offset(mmX(5f), mmY(35f)), Size(sq, sq))
    drawRect(strokeColor, Offset(mmX(185f), mmY(35f)), Size(sq, sq))
    drawRect(strokeColor, Offset(mmX(5f), mmY(215f)), Size(sq, sq))
    drawRect(strokeColor, Offset(mmX(185f), mmY(215f)), Size(sq, sq))

    // (105, 135) mm is the middle of the grid square: 5 + 100 across and 35 + 100 down.
    val center = Offset(mmX(105f), mmY(135f))
    // The rings have radii of 25, 50 and 75 mm, so the outer ring stays 25 mm inside the square's
    // edges.
    drawCircle(strokeColor, radius = 25f * s, center = center, style = Stroke(width = 1.5f))
    drawCircle(strokeColor, radius = 50f * s, center = center, style = Stroke(width = 1.5f))
    drawCircle(strokeColor, radius = 75f * s, center = center, style = Stroke(width = 1.5f))
    // A filled 6 mm dot with no stroke style marks the centre.
    drawCircle(strokeColor, radius = 6f * s, center = center)
}
