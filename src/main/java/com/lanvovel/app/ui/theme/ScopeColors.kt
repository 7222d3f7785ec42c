package com.lanvovel.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Core palette — dark scope tones with orange accents.
 */
object ScopeColors {
    // ========== SIGNATURE / ACTIVE ==========
    val Orange = Color(0xFFFF7A1F)          // Primary accent
    /**
     * Drawn as text on OrangeDim through onPrimaryContainer, so these two must stay in contrast.
     */
    val OrangeHot = Color(0xFFFFB066)       // Content on primary container
    val OrangeDim = Color(0xFF8F3D0D)       // Primary container

    // ========== STRUCTURAL ==========
    val Phosphor = Color(0xFF7FFFB2)        // Secondary accent
    /**
     * Also used as onPrimary and onSecondary, so text on Orange and Phosphor is this dark tone.
     * BottomFade repeats its RGB.
     */
    val Ink = Color(0xFF07090C)              // Darkest canvas
    val Steel = Color(0xFF131821)            // Card / panel surface
    val Gun = Color(0xFF1C222E)              // Surface variant
    val Slate = Color(0xFF2A3140)            // Outline
    val Bone = Color(0xFFE6E0D2)             // Primary text
    val Fog = Color(0xFF9FA6B2)              // Secondary text
    val Whisper = Color(0xFF5F6674)          // Outline variant

    // ========== EMPHASIS ==========
    val Crimson = Color(0xFFFF5A5A)          // Error
}
