/*
 * Loads two font families from bundled font resources and builds the Material 3 type scale, where
 * every slot uses Rajdhani. It also defines three JetBrains Mono styles for numbers, which sit
 * outside that scale. GroupScopeTheme hands GroupScopeTypography to MaterialTheme, but the Mono
 * styles are not wired in anywhere here, so callers must apply them directly. Display and body
 * styles set lineHeight; headline, title and label styles and all three Mono styles leave it
 * unset, so line height comes from the font unless the style is merged with one that sets it.
 * Rajdhani declares Light, Normal, Medium, SemiBold and Bold, which covers every weight the scale
 * asks for.
 */
package com.lanvovel.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.lanvovel.app.R

// ============================================================================
// FONT FAMILY — single source of truth
// ============================================================================

val Rajdhani = FontFamily(
    Font(R.font.rajdhani_light, FontWeight.Light),
    Font(R.font.rajdhani_regular, FontWeight.Normal),
    Font(R.font.rajdhani_medium, FontWeight.Medium),
    Font(R.font.rajdhani_semibold, FontWeight.SemiBold),
    Font(R.font.rajdhani_bold, FontWeight.Bold),
)

/**
 * Declares only Normal, Medium and Bold; the Mono styles use Medium and Bold, so each weight they
 * request has its own font file, while a Light or SemiBold request would have none.
 */
val jetBrainsMono = FontFamily(
    Font(R.font.jetbrainsmono_regular, FontWeight.Normal),
    Font(R.font.jetbrainsmono_medium, FontWeight.Medium),
    Font(R.font.jetbrainsmono_bold, FontWeight.Bold),
)

// ============================================================================
// TYPE SCALE — single source of truth.
// Display/headline/title/body/label use Rajdhani. Numeric data uses
// JetBrains Mono via separate helpers.
// ============================================================================

val GroupScopeTypography = Typography(
    // Display
    displayLarge = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.SemiBold,
        fontSize = 44.sp,
        lineHeight = 48.sp,
        letterSpacing = 2.sp,
    ),
    displayMedium = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.SemiBold,
        fontSize = 32.sp,
        lineHeight = 36.sp,
        letterSpacing = 1.5.sp,
    ),
    displaySmall = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.Medium,
        fontSize = 24.sp,
        lineHeight = 28.sp,
        letterSpacing = 1.sp,
    ),
    // Headline
    headlineLarge = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.SemiBold,
        fontSize = 28.sp,
        letterSpacing = 2.sp,
    ),
    headlineMedium = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.SemiBold,
        fontSize = 22.sp,
        letterSpacing = 1.5.sp,
    ),
    headlineSmall = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.Medium,
        fontSize = 18.sp,
        letterSpacing = 1.sp,
    ),
    // Title
    titleLarge = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.Bold,
        fontSize = 20.sp,
        letterSpacing = 3.sp,
    ),
    titleMedium = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp,
        letterSpacing = 2.sp,
    ),
    titleSmall = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.Medium,
        fontSize = 13.sp,
        letterSpacing = 2.sp,
    ),
    // Label
    labelLarge = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        letterSpacing = 2.sp,
    ),
    labelMedium = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp,
        letterSpacing = 2.sp,
    ),
    labelSmall = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.Medium,
        fontSize = 10.sp,
        letterSpacing = 1.5.sp,
    ),
    // Body
    bodyLarge = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 22.sp,
        letterSpacing = 0.25.sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.25.sp,
    ),
    bodySmall = TextStyle(
        fontFamily = Rajdhani,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.25.sp,
    ),
)

// ============================================================================
// MONO NUMERIC STYLES — opt-in helpers for numeric/data displays.
// Use these explicitly when displaying data values.
// ============================================================================

val MonoNumeric = TextStyle(
    fontFamily = jetBrainsMono,
    fontWeight = FontWeight.Medium,
    fontSize = 22.sp,
    letterSpacing = 0.sp,
)

/**
 * Bold at 36sp with negative letter spacing, so each character's advance shrinks by 0.5sp and the
 * digits sit tighter than in the other two Mono styles; a five-digit value ends up about 2.5sp
 * narrower than it would be at zero spacing.
 */
val MonoNumericLarge = TextStyle(
    fontFamily = jetBrainsMono,
    fontWeight = FontWeight.Bold,
    fontSize = 36.sp,
    letterSpacing = (-0.5).sp,
)

/**
 * Same weight and zero spacing as MonoNumeric, but at 14sp, the size used by labelLarge and
 * bodyMedium, so a number set in this style matches the size of that text when placed inline.
 */
val MonoNumericSmall = TextStyle(
    fontFamily = jetBrainsMono,
    fontWeight = FontWeight.Medium,
    fontSize = 14.sp,
    letterSpacing = 0.sp,
)
