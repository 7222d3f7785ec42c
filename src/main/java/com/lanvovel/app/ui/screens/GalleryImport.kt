/*
 * Copies a gallery content URI into a timestamp-named JPEG in app files storage, then passes its
 * absolute path to the review route.
 */
package com.lanvovel.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.lanvovel.app.data.entity.CaliberEntity
import com.lanvovel.app.data.entity.RifleEntity
import java.io.File
import java.io.FileOutputStream

/**
 * Copies the picked photo into private storage and opens review.
 * Errors while copying or navigating are ignored.
 */
internal suspend fun importGalleryImage(
    context: Context,
    uri: Uri,
    navController: NavController?,
    activeRifle: RifleEntity?,
    selectedCaliber: CaliberEntity?,
    state: State<ShootState>
) {
    try {
        // Two imports in the same millisecond share a name, and the later copy overwrites the
        // earlier file.
        val ts = System.currentTimeMillis()
        val filename = "group-$ts.jpg"
        val outputFile = File(context.filesDir, filename)
        // A null stream returns before any file is created.
        val stream = context.contentResolver.openInputStream(uri) ?: return
        stream.use { input ->
            FileOutputStream(outputFile).use { output ->
                input.copyTo(output)
            }
        }
        // Runs after both streams close, so review sees the complete file.
        navController?.navigate(
            reviewRoute(activeRifle, selectedCaliber, state, outputFile.absolutePath)
        )
    } catch (_: Exception) { }
}
