/*
 * Renders the settings screen. It reads preference state from SettingsViewModel, shows the current
 * unit system in a status strip, and offers a Metric/Imperial toggle whose taps go back to the
 * view model. Selection is never held locally: each half is highlighted by comparing against the
 * collected prefs, so the highlight moves only after the view model's prefs flow emits the new
 * value. Below the toggle sit a target section, which receives the caller's printable-target
 * callback, and fixed help and about text.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanvovel.app.domain.model.UnitSystem
import com.lanvovel.app.ui.components.BracketSurface
import com.lanvovel.app.ui.components.SectionLabel
import com.lanvovel.app.ui.components.TacticalStatusStrip
import com.lanvovel.app.ui.components.gridReticle
import com.lanvovel.app.ui.theme.jetBrainsMono
import com.lanvovel.app.ui.theme.ScopeColors

@Composable
fun SettingsScreen(viewModel: SettingsViewModel = hiltViewModel(), onOpenPrintableTarget: () -> Unit = {}) {
    // Collection pauses while the lifecycle is below STARTED, and each emitted value recomposes
    // every reader of prefs below.
    val prefs by viewModel.prefs.collectAsStateWithLifecycle()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ScopeColors.ink)
            .gridReticle()
    ) {
        TacticalStatusStrip(
            title = "Settings",
            subtitle = "System",
            rightReadout = prefs.unitSystem.name.take(3),
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            SectionLabel("Unit system")
            // The fixed 64dp height gives the divider's fillMaxHeight a bounded size to fill.
            // drawBehind strokes a 1dp slate outline around both halves without changing the
            // layout size.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .drawBehind { drawRect(ScopeColors.slate, style = Stroke(width = 1.dp.toPx())) },
            ) {
                // Equal weight 1f on both selectors splits the width left after the 1dp divider
                // evenly between them.
                UnitSelector(
                    label = "Metric",
                    sub = "mm · m · mrad",
                    selected = prefs.unitSystem == UnitSystem.METRIC,
                    onClick = { viewModel.setUnitSystem(UnitSystem.METRIC) },
                    modifier = Modifier.weight(1f),
                )
                // This is a 1dp vertical separator between the two halves, sized to the row's 64dp
                // height.
                Box(Modifier.width(1.dp).fillMaxHeight().background(ScopeColors.slate))
                UnitSelector(
                    label = "Imperial",
                    sub = "in · yd · MOA",
                    selected = prefs.unitSystem == UnitSystem.IMPERIAL,
                    onClick = { viewModel.setUnitSystem(UnitSystem.IMPERIAL) },
                    modifier = Modifier.weight(1f),
                )
            }

            Spacer(Modifier.height(8.dp))

            SectionLabel("Target")
            // The printable-target callback is passed on to SettingsBracketSurfaceContent as the
            // surface content, not invoked here.
            BracketSurface(Modifier.fillMaxWidth(), content = SettingsBracketSurfaceContent(onOpenPrintableTarget))
            BracketSurface(modifier = Modifier.fillMaxWidth(), fill = ScopeColors.gun) {
                Text(
                    text = "Tap-to-place is the default. Each tap sets the round location in the current session — single-tap for one-off rounds and group separation, double-tap for a correction (this shot was meant to go elsewhere).",
                    color = ScopeColors.bone,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            Spacer(Modifier.height(16.dp))

            SectionLabel("About")
            BracketSurface(modifier = Modifier.fillMaxWidth(), fill = ScopeColors.gun) {
                Text(
                    text = "GroupScope · v1.0.0\nTo map drop, zero, and adjustments from this string, open group analysis results on PC (desktop) or Telegram (mobile).",
                    color = ScopeColors.bone,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Draws one half of the unit toggle. The selected flag picks three colours at once: orange
 * background with ink text, or steel with bone text. The caller supplies the width through the
 * modifier.
 */
@Composable
private fun UnitSelector(
    label: String,
    sub: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val bg = if (selected) ScopeColors.orange else ScopeColors.steel
    val fg = if (selected) ScopeColors.ink else ScopeColors.bone
    // The secondary line is dimmed to 70% ink when selected so it stays readable on orange but
    // ranks below the label.
    val subColor = if (selected) ScopeColors.ink.copy(alpha = 0.7f) else ScopeColors.fog
    // clickable comes after background and before padding, so the whole cell, padding included,
    // takes taps while its text stays inset.
    Column(
        modifier = modifier
            .background(bg)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Both lines are uppercased at render time, so callers may pass labels in any case.
        Text(
            label.uppercase(), color = fg,
            style = MaterialTheme.typography.titleLarge.copy(letterSpacing = 4.sp),
        )
        Text(
            sub.uppercase(), color = subColor,
            style = MaterialTheme.typography.labelSmall.copy(fontFamily = jetBrainsMono, letterSpacing = 1.sp),
        )
    }
}
