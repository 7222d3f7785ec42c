package com.lanvovel.app.ui.screens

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvovel.app.domain.math.GroupStats
import com.lanvovel.app.ui.theme.ScopeColors

// Save-session button of the review screen; it reads the save state and shows
// a label, fill and click behaviour for each state.
@Composable
private fun SaveSessionButton(viewModel: ReviewViewModel, stats: GroupStats?, modifier: Modifier = Modifier) {
    val state by viewModel.saveState.collectAsStateWithLifecycle()
    // If saving isn't allowed, the button is not drawn at all rather than shown disabled.
    if (!viewModel.canSave) return
    // Clicks are off while a save runs and after it succeeds, so one tap cannot start a second
    // save. ERROR stays clickable so retry works. A null or zero-shot group never enables it.
    val enabled = stats != null && stats.shotCount > 0 &&
        state != SaveState.SAVING && state != SaveState.SAVED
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
        Text(
            label.uppercase(),
            color = fg,
            style = MaterialTheme.typography.titleMedium.copy(letterSpacing = 3.sp),
            modifier = Modifier.align(Alignment.Center),
        )
    }
}
