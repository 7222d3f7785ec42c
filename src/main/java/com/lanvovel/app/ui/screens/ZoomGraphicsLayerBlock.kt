package com.lanvovel.app.ui.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin

/**
 * Block for `Modifier.graphicsLayer` that reads the zoom scale and offset from two Compose state
 * objects.
 */
internal class ZoomGraphicsLayerBlock(
    private val zoomScale: MutableFloatState,
    private val zoomOffset: MutableState<Offset>,
) : (GraphicsLayerScope) -> Unit {
    /**
     * Reads both states inside the layer block, matching the inverse mapping in
     * handleReviewGestures.
     */
    override fun invoke(
        graphicsLayer: GraphicsLayerScope,
    ) {
        // Scaling around the centre, then translation, is the transform that toImageSpace inverts.
        // Changing either one breaks hit-testing.
        graphicsLayer.scaleX = zoomScale.floatValue
        graphicsLayer.scaleY = zoomScale.floatValue
        graphicsLayer.translationX = zoomOffset.value.x
        graphicsLayer.translationY = zoomOffset.value.y
        // Zoom anchor = canvas centre, matching the pan geometry about the centre.
        graphicsLayer.transformOrigin =
            TransformOrigin.Center
    }
}
