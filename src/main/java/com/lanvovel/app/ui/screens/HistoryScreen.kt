/*
 * Shows a log of captured sessions as a scrollable list of tappable cards, plus a detail dialog
 * for the tapped one. HistoryScreen collects the view model's session list and renders each entry
 * with SessionRow. Tapping a row stores that entry in local state, which asks the view model for a
 * detail flow keyed by the session id. The dialog shows that flow's latest value and falls back to
 * the list entry until it emits or whenever it emits null. Dismissing clears the selection, which
 * removes the dialog. Row and dialog dates share one formatter.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.lanvovel.app.data.SessionWithContext
import com.lanvovel.app.ui.components.BracketSurface
import com.lanvovel.app.ui.components.TacticalStatusStrip
import com.lanvovel.app.ui.components.gridReticle
import com.lanvovel.app.ui.theme.ScopeColors
import com.lanvovel.app.ui.theme.jetBrainsMono
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun HistoryScreen(viewModel: HistoryViewModel = hiltViewModel()) {
    // The lifecycle-aware collector pauses collection while the screen is below STARTED, and it
    // recomposes the list on each new emission.
    val sessions by viewModel.sessions.collectAsStateWithLifecycle()
    // This holds the entry that was clicked; the dialog shows its detail, shots included. It uses
    // remember, not rememberSaveable, so the dialog closes after activity recreation.
    var selected by remember { mutableStateOf<SessionWithContext?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ScopeColors.ink)
            .gridReticle(),
    ) {
        TacticalStatusStrip(
            title = "History",
            subtitle = "Session Log",
            rightReadout = "${sessions.size} ${if (sessions.size == 1) "entry" else "entries"}",
        )
        if (sessions.isEmpty()) {
            EmptyHistory()
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Session ids serve as stable item keys, so a row's state follows its session when
                // the list reorders. LazyColumn requires these keys to be unique.
                items(sessions, key = { it.session.id }) { s -> SessionRow(s, onClick = { selected = s }) }
            }
        }
    }

    // The detail flow is remembered per selected id, so recomposition does not resubscribe.
    // Choosing a different session builds a new flow, and the tapped entry is its initial value,
    // so the dialog opens immediately with list data.
    selected?.let { s ->
        val detail by remember(s.session.id) { viewModel.sessionDetail(s.session.id) }.collectAsStateWithLifecycle(s)
        SessionDetailDialog(detail ?: s, onDismiss = { selected = null })
    }
}

/**
 * Placeholder panel that fills the screen when the session list is empty.
 */
@Composable
private fun EmptyHistory() = BracketSurface(
    modifier = Modifier.padding(24.dp).fillMaxSize(),
    fill = ScopeColors.gun,
) {
    Column(modifier = Modifier.fillMaxSize().padding(24.dp)) {
        Text("NO SESSIONS", style = MaterialTheme.typography.titleMedium.copy(letterSpacing = 3.sp))
        Spacer(Modifier.height(8.dp))
        Text(
            "Captured sessions will appear here.",
            style = MaterialTheme.typography.bodyMedium,
            color = ScopeColors.whisper,
        )
    }
}

/**
 * The whole card is clickable. The id is zero-padded to four digits, so 7 shows as "SES-0007",
 * while 12345 keeps all five digits.
 */
@Composable
private fun SessionRow(entry: SessionWithContext, onClick: () -> Unit) =
    BracketSurface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        fill = ScopeColors.gun,
    ) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "SES-%04d".format(entry.session.id),
                    style = MaterialTheme.typography.labelSmall.copy(fontFamily = jetBrainsMono),
                    color = ScopeColors.whisper,
                )
                Spacer(Modifier.width(8.dp))
                Text("·", style = MaterialTheme.typography.labelSmall, color = ScopeColors.whisper)
                Spacer(Modifier.width(8.dp))
                Text(
                    DATE_FMT.format(Date(entry.session.date)),
                    style = MaterialTheme.typography.labelSmall.copy(fontFamily = jetBrainsMono),
                    color = ScopeColors.fog,
                )
            }
            Spacer(Modifier.height(4.dp))
            // Sessions without a linked rifle show "(NO RIFLE)" rather than an empty title.
            Text(
                entry.rifle?.name?.uppercase() ?: "(NO RIFLE)",
                style = MaterialTheme.typography.titleMedium.copy(letterSpacing = 2.sp),
                color = ScopeColors.bone,
            )
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    entry.caliber?.name?.uppercase() ?: "—",
                    style = MaterialTheme.typography.bodySmall,
                    color = ScopeColors.orange,
                )
                Spacer(Modifier.width(12.dp))
                // A 1 by 12 dp slate box draws a thin vertical divider between the caliber and the
                // distance.
                Box(Modifier.size(1.dp, 12.dp).background(ScopeColors.slate))
                Spacer(Modifier.width(12.dp))
                // toInt truncates rather than rounds, so 99.9 shows as 99. The uppercase applies
                // to the whole string, unit abbreviation included.
                Text(
                    "${entry.session.distance.toInt()} ${entry.session.distanceUnit.abbrev}".uppercase(),
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontFamily = jetBrainsMono,
                        letterSpacing = 1.sp,
                    ),
                    color = ScopeColors.fog,
                )
            }
        }
    }

/**
 * Modal summary of one session. It shows the photo when present, the date, caliber, distance, shot
 * count, the group size when computable, and notes.
 */
@Composable
private fun SessionDetailDialog(entry: SessionWithContext, onDismiss: () -> Unit) {
    val s = entry.session
    val rifleName = entry.rifle?.name ?: "(no rifle)"
    val caliberName = entry.caliber?.name ?: "—"
    // Centre-to-centre group size: largest distance between any two shots
    val groupMm: Double? = if (entry.shotsMm.size >= 2) {
        // The loop checks each unordered pair once, n(n-1)/2 comparisons, and keeps the largest.
        // For pair distances 5, 5 and 6 the result is 6.0. With fewer than two shots the value is
        // null and the group line is hidden.
        var max = 0.0
        for (i in 0 until entry.shotsMm.size) {
            for (j in i + 1 until entry.shotsMm.size) {
                val d = entry.shotsMm[i].distanceTo(entry.shotsMm[j])
                if (d > max) max = d
            }
        }
        max
    } else null
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } },
        title = { Text("SES-%04d · %s".format(s.id, rifleName.uppercase())) },
        text = {
            Column {
                // If photoPath is null or the file no longer exists, the image and its spacer are
                // skipped entirely.
                val file = entry.photoPath?.let(::File)
                if (file != null && file.exists()) {
                    val ctx = LocalContext.current
                    AsyncImage(
                        model = ImageRequest.Builder(ctx).data(file).build(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth().aspectRatio(1f),
                        contentScale = ContentScale.Fit,
                    )
                    Spacer(Modifier.height(12.dp))
                }
                Text("Date: ${DATE_FMT.format(Date(s.date))}")
                Text("Caliber: $caliberName")
                // The distance is truncated as in the row, but the unit keeps its original case
                // here.
                Text("Distance: ${s.distance.toInt()} ${s.distanceUnit.abbrev}")
                Text("Shots: ${entry.shotCount}")
                if (groupMm != null) {
                    // String.format uses the default locale, so the decimal separator may be a
                    // comma.
                    Text("Group size (c2c): %.1f mm".format(groupMm))
                }
                // Null, empty and whitespace-only notes are all hidden, together with their
                // spacer.
                if (!s.notes.isNullOrBlank()) {
                    Spacer(Modifier.height(8.dp))
                    Text(s.notes ?: "")
                }
            }
        },
    )
}

/**
 * This top-level value is created once, so it keeps the locale that was in effect at first use.
 * Both the list rows and the dialog use it.
 */
private val DATE_FMT = SimpleDateFormat("dd MMM yyyy · HH:mm", Locale.getDefault())
