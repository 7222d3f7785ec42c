/*
 * Shows the back camera through a PreviewView hosted in Compose. Inside a DisposableEffect it
 * binds preview and still capture to the current lifecycle owner, and unbinds them when the effect
 * leaves. The bound ImageCapture goes to the caller, who later passes it to captureToFile to save
 * a photo and suspend until the file is written.
 */
package com.lanvovel.app.ui.camera

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The ImageCapture is handed over only once both use cases are bound, so a caller holding one
 * knows the camera is running. A device without a usable back camera never hands one over.
 */
@Composable
fun CameraPreview(modifier: Modifier, onImageCaptureReady: (ImageCapture) -> Unit) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Holding the latest callback in state lets the effect call it without restarting, and so
    // without rebinding the camera, when the caller passes a new lambda.
    val onReady by rememberUpdatedState(onImageCaptureReady)
    val previewView = remember { PreviewView(context) }

    // The effect is keyed on the lifecycle owner, so a new owner unbinds the old use cases and
    // binds fresh ones.
    DisposableEffect(lifecycleOwner) {
        val preview = Preview.Builder().build().also { it.setSurfaceProvider(previewView.surfaceProvider) }
        val capture = ImageCapture.Builder().build()
        val future = ProcessCameraProvider.getInstance(context)
        // The provider may arrive after the preview has left the composition; it is not bound then.
        var active = true
        var provider: ProcessCameraProvider? = null
        // The listener runs on the main executor, the same thread as onDispose, so active and
        // provider are never touched concurrently.
        future.addListener({
            // getInstance and binding both throw when CameraX finds no camera; the screen then
            // stays disarmed instead of crashing.
            if (active) runCatching {
                // also returns the provider itself, so onSuccess stores the bound provider for
                // unbinding.
                future.get().also { it.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture) }
            }.onSuccess { provider = it; onReady(capture) }
        }, ContextCompat.getMainExecutor(context))
        // Unbinding only these two leaves any other use cases of the shared provider running.
        onDispose {
            active = false
            // provider is still null if binding never succeeded, and there is then nothing to
            // unbind.
            provider?.unbind(preview, capture)
        }
    }

    AndroidView(factory = { previewView }, modifier = modifier)
}

/**
 * Resumes only after CameraX reports dest written, so the caller never opens a partial JPEG; a
 * failed capture is thrown as its ImageCaptureException.
 */
suspend fun captureToFile(capture: ImageCapture, context: Context, dest: File) {
    // The coroutine stays suspended until one of the two callbacks fires; both are delivered on
    // the main thread.
    suspendCancellableCoroutine<Unit> { cont ->
        capture.takePicture(
            ImageCapture.OutputFileOptions.Builder(dest).build(),
            ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    cont.resume(Unit)
                }

                override fun onError(exception: ImageCaptureException) {
                    cont.resumeWithException(exception)
                }
            },
        )
    }
}
