package com.lanvovel.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Core palette — dark scope tones with orange accents.
 */
object ScopeColors {
    // ========== SIGNATURE / ACTIVE ==========
    val orange = Color(0xFFFF7A1F)          // Primary accent
    /**
     * Drawn as text on orangeDim through onPrimaryContainer, so these two must stay in contrast.
     */
    val orangeHot = Color(0xFFFFB066)       // Content on primary container
    val orangeDim = Color(0xFF8F3D0D)       // Primary container

    // ========== STRUCTURAL ==========
    val phosphor = Color(0xFF7FFFB2)        // Secondary accent
    /**
     * Also used as onPrimary and onSecondary, so text on orange and phosphor is this dark tone.
     * BottomFade repeats its RGB.
     */
    val ink = Color(0xFF07090C)              // Darkest canvas
    val steel = Color(0xFF131821)            // Card / panel surface
    val gun = Color(0xFF1C222E)              // Surface variant
    val slate = Color(0xFF2A3140)            // Outline
    val bone = Color(0xFFE6E0D2)             // Primary text
    val fog = Color(0xFF9FA6B2)              // Secondary text
    val whisper = Color(0xFF5F6674)          // Outline variant

    // ========== EMPHASIS ==========
    val crimson = Color(0xFFFF5A5A)          // Error
    val red = Color(0xFFE5484D)              // Destructive icon
    val signal = Color(0xFFFFD23F)           // Destructive label

    // ========== SCHEMATIC ==========
    val platinum = Color(0xFF8A93A3)         // Schematic grid and rings
    val shadow = Color(0xFF000000)           // Schematic axes
}
