/*
 * Callback that hands each ImageCapture it receives to setImageCapture, together with the shared
 * imageCapture state.
 */
package com.lanvovel.app.ui.screens

import androidx.camera.core.ImageCapture
import androidx.compose.runtime.MutableState

internal class ImageCaptureReceiver(
    private val imageCapture: MutableState<ImageCapture?>,
) : (ImageCapture) -> Unit {
    override fun invoke(capture: ImageCapture) {
        setImageCapture(imageCapture, capture)
    }
}
