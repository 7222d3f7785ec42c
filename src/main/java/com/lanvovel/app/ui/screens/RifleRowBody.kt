/*
 * Draws one rifle entry as a full-width row: a left column of text lines built from a
 * RifleDisplay, and a delete icon button pushed to the right edge. The row keeps no state. It only
 * reads the display data and calls the caller's onDelete lambda when the button is tapped.
 */
package com.lanvovel.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanvovel.app.data.RifleDisplay
import com.lanvovel.app.ui.theme.ScopeColors
import com.lanvovel.app.ui.theme.jetBrainsMono

@Composable
private fun RifleRowBody(display: RifleDisplay, onDelete: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column {
            Text(
                text = "RIF-%04d".format(display.rifle.id),
                color = ScopeColors.whisper,
                style = MaterialTheme.typography.labelSmall.copy(fontFamily = jetBrainsMono),
            )
            Text(
                text = display.rifle.name.uppercase(),
                color = ScopeColors.bone,
                style = MaterialTheme.typography.titleMedium.copy(letterSpacing = 2.sp),
            )
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = (display.caliberName ?: "—").uppercase(),
                    color = ScopeColors.orange,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.width(10.dp))
                // Thin vertical divider between caliber and zero distance
                Box(
                    modifier = Modifier
                        .size(width = 1.dp, height = 12.dp)
                        .background(ScopeColors.slate)
                )
                Spacer(Modifier.width(10.dp))
                val zeroUnit = display.rifle.zeroDistanceUnit.abbrev
                // toInt drops any fractional part, so a zero distance of 99.9 shows as 99. The
                // later uppercase also applies to the unit abbreviation.
                val zeroVal = display.rifle.zeroDistance.toInt()
                Text(
                    text = "ZERO $zeroVal $zeroUnit".uppercase(),
                    color = ScopeColors.fog,
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontFamily = jetBrainsMono,
                        letterSpacing = 1.sp,
                    ),
                )
            }
            val notes = display.rifle.notes
            // Null, empty or whitespace-only notes skip both the spacer and the text, so no stray
            // 4dp gap is left under the caliber line.
            if (!notes.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = notes,
                    color = ScopeColors.whisper,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                )
            }
        }
        // The weighted spacer takes all leftover width, pushing the delete button to the far right
        // however short the text column is.
        Spacer(Modifier.weight(1f))
        IconButton(onClick = onDelete) {
            // The content description gives screen readers a label for this icon-only button.
            Icon(Icons.Filled.Delete, contentDescription = "Delete", tint = ScopeColors.red)
        }
    }
}
