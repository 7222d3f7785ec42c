package com.lanvovel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvovel.app.domain.math.GroupStats
import com.lanvovel.app.ui.theme.ScopeColors
import kotlinx.coroutines.launch

@Composable
private fun HudExportButton(stats: GroupStats?, ui: ReviewUiState, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // This scope is cancelled when the composable leaves composition, which also cancels a running
    // export.
    val scope = rememberCoroutineScope()
    val busy = remember { mutableStateOf(false) }
    // This one flag drives clickability, background and text colour together.
    val enabled = stats != null && !busy.value
    Box(
        modifier
            .height(56.dp)
            .background(if (enabled) ScopeColors.orange else ScopeColors.orangeDim)
            .clickable(enabled = enabled) {
                // The enabled check already requires stats, but the lambda cannot reuse that
                // check, so it returns early instead.
                val s = stats ?: return@clickable
                // Setting busy before launching disables the button on the next recomposition, so
                // a second tap cannot start a parallel export. Nothing here clears it;
                // hudExportVideo receives the flag.
                busy.value = true
                scope.launch { hudExportVideo(context, ui, s, busy) }
            },
    ) {
        Text(
            text = (if (busy.value) "Rendering…" else "Export HUD video").uppercase(),
            modifier = Modifier.align(Alignment.Center),
            color = if (enabled) ScopeColors.ink else ScopeColors.whisper,
            style = MaterialTheme.typography.titleMedium.copy(letterSpacing = 3.sp),
        )
    }
}
