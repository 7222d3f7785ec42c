package com.lanvovel.app.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Pre-built brushes — radial vignettes, glow washes and vertical fades.
 */
object ScopeBrushes {
    /**
     * Radius is in pixels, not dp, so the Steel-to-Ink falloff covers less of the screen on denser
     * displays. The centre defaults to the middle of the drawn area.
     */
    val PanelVignette: Brush = Brush.radialGradient(
        colors = listOf(ScopeColors.steel, ScopeColors.ink),
        radius = 2000f,
    )

    /**
     * Orange at alpha 0x26 (38/255, about 15%) fades to fully transparent over 600 px.
     */
    val SubtleOrangeGlow: Brush = Brush.radialGradient(
        colors = listOf(
            Color(0x26FF7A1F),
            Color(0x00000000),
        ),
        radius = 600f,
    )

    /**
     * White at alpha 0x14 (20/255, about 8%) is gone by 30% of the height, so only the top edge
     * brightens.
     */
    val TopSheen: Brush = Brush.verticalGradient(
        0f to Color(0x14FFFFFF),
        0.3f to Color.Transparent,
    )

    /**
     * The end colour is ink's RGB at alpha 0xE0 (224/255, about 88%), written as a literal, so a
     * change to ink must be copied here.
     */
    val BottomFade: Brush = Brush.verticalGradient(
        0f to Color.Transparent,
        1f to Color(0xE007090C),
    )
}
