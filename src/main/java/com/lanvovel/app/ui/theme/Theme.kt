package com.lanvovel.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow

/**
 * Roles not set here, such as tertiary, keep the darkColorScheme defaults rather than scope tones.
 */
val ScopeDarkColors = darkColorScheme(
    primary = ScopeColors.Orange,
    onPrimary = ScopeColors.Ink,
    primaryContainer = ScopeColors.OrangeDim,
    onPrimaryContainer = ScopeColors.OrangeHot,
    secondary = ScopeColors.Phosphor,
    onSecondary = ScopeColors.Ink,
    background = ScopeColors.Ink,
    onBackground = ScopeColors.Bone,
    surface = ScopeColors.Steel,
    onSurface = ScopeColors.Bone,
    surfaceVariant = ScopeColors.Gun,
    onSurfaceVariant = ScopeColors.Fog,
    error = ScopeColors.Crimson,
    outline = ScopeColors.Slate,
    outlineVariant = ScopeColors.Whisper,
)

/**
 * primaryContainer, surfaceVariant and outlineVariant are not set, so light mode shows library
 * defaults there instead of the scope palette.
 */
val ScopeLightColors = lightColorScheme(
    primary = ScopeColors.Orange,
    onPrimary = Color.White,
    secondary = ScopeColors.Gun,
    onSecondary = Color.White,
    background = Color(0xFFF2ECE0),
    onBackground = ScopeColors.Ink,
    surface = Color.White,
    onSurface = ScopeColors.Ink,
    error = ScopeColors.Crimson,
    outline = Color(0xFFCFC7B6),
)

// Readout shadow for numeric displays.
val ReadoutShadow = Shadow(
    color = Color(0x99000000),
    offset = Offset(0f, 1f),
    blurRadius = 4f,
)

/**
 * Defaults to dark rather than following the system setting; callers must pass the flag to get
 * light mode.
 */
@Composable
fun GroupScopeTheme(
    useDarkTheme: Boolean = true,
    content: @Composable () -> Unit,
) {
    // No shapes are passed, so Material default shapes apply.
    MaterialTheme(
        colorScheme = if (useDarkTheme) ScopeDarkColors else ScopeLightColors,
        typography = GroupScopeTypography,
        content = content,
    )
}
