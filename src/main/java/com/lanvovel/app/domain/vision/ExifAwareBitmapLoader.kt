/*
 * Decodes an image file and applies its EXIF orientation tag through a matrix, so the returned
 * bitmap is upright.
 */
package com.lanvovel.app.domain.vision

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

/**
 * Cameras often store the sensor image unrotated and record the turn in EXIF; detection needs
 * the picture upright as the shooter saw it, so the tag is applied here.
 */
object ExifAwareBitmapLoader {

    /** Returns null when the file is missing or not a decodable image. */
    fun load(path: String): Bitmap? {
        // A decoding failure returns before any EXIF is read.
        val raw = BitmapFactory.decodeFile(path) ?: return null
        // A file without readable EXIF is taken as upright.
        val orientation = runCatching {
            ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
        val m = Matrix()
        // A normal, undefined or unknown tag leaves the decoded bitmap as it is.
        when (orientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> m.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_ROTATE_180 -> m.setRotate(180f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> m.setScale(1f, -1f)
            // Transpose and transverse combine a quarter turn with a mirror; postScale applies the
            // mirror after the rotation.
            ExifInterface.ORIENTATION_TRANSPOSE -> { m.setRotate(90f); m.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_ROTATE_90 -> m.setRotate(90f)
            ExifInterface.ORIENTATION_TRANSVERSE -> { m.setRotate(-90f); m.postScale(-1f, 1f) }
            ExifInterface.ORIENTATION_ROTATE_270 -> m.setRotate(-90f)
            else -> return raw
        }
        // createBitmap applies the matrix and sizes the result to fit, so a 4000×3000 photo tagged
        // ROTATE_90 comes back 3000×4000. Filtering smooths the resample.
        return Bitmap.createBitmap(raw, 0, 0, raw.width, raw.height, m, true)
    }
}
