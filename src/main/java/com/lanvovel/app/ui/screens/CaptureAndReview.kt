/*
 * Runs captureToFile into dest, then navigates to the route that reviewRoute builds from the
 * rifle, caliber, state and the file's absolute path. Navigation is tried only when the capture
 * call returns without throwing.
 */
package com.lanvovel.app.ui.screens

import android.content.Context
import androidx.camera.core.ImageCapture
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.lanvovel.app.data.entity.CaliberEntity
import com.lanvovel.app.data.entity.RifleEntity
import com.lanvovel.app.ui.camera.captureToFile
import java.io.File

internal suspend fun captureAndReview(
    capture: ImageCapture,
    context: Context,
    dest: File,
    navController: NavController?,
    activeRifle: RifleEntity,
    selectedCaliber: CaliberEntity,
    state: State<ShootState>,
) {
    // A failed capture leaves the screen as it is.
    try {
        captureToFile(capture, context, dest)
    } catch (_: Exception) {
        return
    }
    try {
        // A null controller skips navigation, and any exception from building the route or
        // navigating is ignored.
        navController?.navigate(
            reviewRoute(activeRifle, selectedCaliber, state, dest.absolutePath)
        )
    } catch (_: Exception) {
    }
}
