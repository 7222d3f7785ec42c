/*
 * Builds the content of a settings entry: a full-width row with a title, a subtitle and an orange
 * OPEN label, where a tap anywhere on the row calls onOpen.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lanvovel.app.ui.theme.ScopeColors
import com.lanvovel.app.ui.theme.jetBrainsMono

/**
 * Returns a BoxScope lambda instead of drawing anything itself, so the row is only composed when a
 * caller runs it inside a Box; clickable comes before padding, so the 16dp padding is part of the
 * touch area.
 */
fun SettingsBracketSurfaceContent(onOpen: () -> Unit): @Composable BoxScope.() -> Unit =
    {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onOpen)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width the OPEN label leaves, keeping the
            // label at the right edge.
            Column(modifier = Modifier.weight(1f)) {
                // uppercase() uses the invariant locale, so the title reads the same on every
                // device.
                Text(
                    "Printable target".uppercase(),
                    style = MaterialTheme.typography.titleMedium.copy(letterSpacing = 2.sp),
                    color = ScopeColors.bone
                )
                Text(
                    "A4, fiducial-framed, 1:1 PDF export",
                    style = MaterialTheme.typography.bodySmall,
                    color = ScopeColors.fog
                )
            }
            // The label has no click handler of its own; taps on it reach the row's clickable.
            Text(
                "OPEN",
                style = MaterialTheme.typography.labelMedium.copy(
                    fontFamily = jetBrainsMono,
                    letterSpacing = 2.sp
                ),
                color = ScopeColors.orange
            )
        }
    }
