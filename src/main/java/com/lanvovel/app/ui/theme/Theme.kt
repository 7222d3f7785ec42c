/*
 * Builds the dark and light Material 3 colour schemes from ScopeColors, a shadow for numeric
 * readouts, and GroupScopeTheme, which passes one scheme and GroupScopeTypography to
 * MaterialTheme. Composables inside the theme read colours and type through MaterialTheme, so
 * useDarkTheme decides the palette for every descendant.
 */
package com.lanvovel.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow

/**
 * Roles not named here keep the darkColorScheme defaults; ink serves as background and as text on
 * both accents.
 */
val ScopeDarkColors = darkColorScheme(
    primary = ScopeColors.orange,
    onPrimary = ScopeColors.ink,
    primaryContainer = ScopeColors.orangeDim,
    onPrimaryContainer = ScopeColors.orangeHot,
    secondary = ScopeColors.phosphor,
    onSecondary = ScopeColors.ink,
    background = ScopeColors.ink,
    onBackground = ScopeColors.bone,
    surface = ScopeColors.steel,
    onSurface = ScopeColors.bone,
    surfaceVariant = ScopeColors.gun,
    onSurfaceVariant = ScopeColors.fog,
    error = ScopeColors.crimson,
    outline = ScopeColors.slate,
    outlineVariant = ScopeColors.whisper,
)

/**
 * Sets fewer roles than the dark scheme, so primaryContainer, surfaceVariant and outlineVariant
 * fall back to lightColorScheme defaults, and secondary is gun rather than phosphor.
 */
val ScopeLightColors = lightColorScheme(
    primary = ScopeColors.orange,
    onPrimary = Color.White,
    secondary = ScopeColors.gun,
    onSecondary = Color.White,
    background = Color(0xFFF2ECE0),
    onBackground = ScopeColors.ink,
    surface = Color.White,
    onSurface = ScopeColors.ink,
    error = ScopeColors.crimson,
    outline = Color(0xFFCFC7B6),
)

// Readout shadow for numeric displays.
val ReadoutShadow = Shadow(
    color = Color(0x99000000),
    offset = Offset(0f, 1f),
    blurRadius = 4f,
)

/**
 * Dark unless the caller passes false; no system dark-mode setting is read here.
 */
@Composable
fun GroupScopeTheme(
    useDarkTheme: Boolean = true,
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = if (useDarkTheme) ScopeDarkColors else ScopeLightColors,
        typography = GroupScopeTypography,
        content = content,
    )
}
