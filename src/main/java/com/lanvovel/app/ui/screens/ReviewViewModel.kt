/*
 * Drives the review screen for one target photo. It reads navigation arguments from the saved
 * state, finds shots in the photo off the main thread, lets the user edit the shot list, computes
 * group statistics and saves the session. The shot list, its source and the rectified image path
 * are three flows that are combined into uiState, so any edit or detection result reaches the
 * screen. Without an existing photo file it starts from three placeholder shots marked STUB, and
 * the first added shot replaces them. Saving needs a positive rifle id and a real photo, and only
 * one save can run at a time.
 */
package com.lanvovel.app.ui.screens

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanvovel.app.data.SessionRepository
import com.lanvovel.app.domain.math.GroupStats
import com.lanvovel.app.domain.math.GroupStatsCalculator
import com.lanvovel.app.domain.math.Point2D
import com.lanvovel.app.domain.model.DistanceUnit
import com.lanvovel.app.domain.vision.ExifAwareBitmapLoader
import com.lanvovel.app.domain.vision.ImageRectifier
import com.lanvovel.app.domain.vision.ShotDetector
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class ReviewViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val sessionRepository: SessionRepository,
    @ApplicationContext private val appContext: Context
) : ViewModel() {

    private val imagePath: String = savedStateHandle["imagePath"] ?: ""
    /**
     * A missing or non-numeric argument becomes -1, which makes canSave false.
     */
    private val rifleId: Long = savedStateHandle.get<String>("rifleId")?.toLongOrNull() ?: -1L
    /**
     * A non-positive id is passed to the repository as null rather than as -1.
     */
    private val caliberId: Long = savedStateHandle.get<String>("caliberId")?.toLongOrNull() ?: -1L
    private val caliberDiameter: Double =
        savedStateHandle.get<String>("caliberDiameter")?.toDoubleOrNull() ?: 7.82
    private val distance: Double =
        savedStateHandle.get<String>("distance")?.toDoubleOrNull() ?: 100.0
    /**
     * valueOf throws for an unknown name, so runCatching catches it and the unit falls back to
     * METERS instead of crashing the screen.
     */
    private val unit: DistanceUnit = savedStateHandle.get<String>("unit")?.let {
        runCatching { DistanceUnit.valueOf(it) }.getOrNull()
    } ?: DistanceUnit.METERS

    private val _saveState = MutableStateFlow(SaveState.IDLE)
    val saveState: StateFlow<SaveState> = _saveState.asStateFlow()

    // Placeholder shots used when no real photo is available.
    private val stubShots = listOf(
        Point2D(-4.0, 6.0),
        Point2D(3.0, 8.0),
        Point2D(1.0, -2.0)
    )

    /**
     * This is checked only once, at construction, so a file deleted later still counts as a real
     * image.
     */
    private val hasRealImage = imagePath.isNotBlank() && File(imagePath).exists()

    private val _shots = MutableStateFlow<List<Point2D>>(
        if (hasRealImage) emptyList() else stubShots
    )

    private val _shotSource = MutableStateFlow(
        if (hasRealImage) ShotSource.AWAITING else ShotSource.STUB
    )

    // Perspective-rectified photo (temp file); the review screen shows it so
    // displayed bullet holes line up with the detected coordinates.
    private val _rectifiedImagePath = MutableStateFlow<String?>(null)

    val shots: StateFlow<List<Point2D>> = _shots.asStateFlow()

    /**
     * The initial value shows the placeholder shots even when a real image exists, until combine
     * emits its first value. The upstream stays active for 5 seconds after the last subscriber
     * leaves, so a brief recreation of the screen does not restart it.
     */
    val uiState: StateFlow<ReviewUiState> =
        combine(_shots, _shotSource, _rectifiedImagePath) { shots, source, rectified ->
            ReviewUiState(
                imagePath = imagePath,
                caliberDiameterMm = caliberDiameter,
                distanceValue = distance,
                distanceUnit = unit,
                shots = shots,
                shotSource = source,
                rectifiedImagePath = rectified
            )
        }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                ReviewUiState(
                    imagePath = imagePath,
                    caliberDiameterMm = caliberDiameter,
                    distanceValue = distance,
                    distanceUnit = unit,
                    shots = stubShots
                )
            )

    init {
        if (hasRealImage) {
            viewModelScope.launch {
                // Decoding, detection and rectifying run on Dispatchers.Default. A null bitmap, a
                // null detection or any thrown exception each yield a null pair.
                val (det, rectPath) = withContext(Dispatchers.Default) {
                    runCatching {
                        val bitmap = ExifAwareBitmapLoader.load(imagePath)
                            ?: return@runCatching null to null
                        val detection = ShotDetector.detect(bitmap, caliberDiameter)
                            ?: return@runCatching null to null
                        // Rectify the raw photo with the SAME homography used
                        // for detection, so displayed shots align with paper.
                        val rectified = ImageRectifier.rectify(bitmap, detection.homography)
                        // Saving can fail and return null while the detection is still kept, so
                        // shots can appear without a rectified image.
                        detection to saveRectified(rectified)
                    }.getOrElse { null to null }
                }
                if (rectPath != null) _rectifiedImagePath.value = rectPath
                // With no detection or zero shots, the list stays empty and the source stays
                // AWAITING.
                if (det != null && det.shots.isNotEmpty()) {
                    _shots.value = det.shots
                    _shotSource.value = ShotSource.DETECTED
                }
            }
        }
    }

    /**
     * Each call overwrites the same review.png in the cache, so only the latest rectified image is
     * kept. PNG is lossless, so the quality value 92 does not change the output. Any exception
     * returns null.
     */
    private fun saveRectified(bitmap: Bitmap): String? {
        return try {
            val dir = File(appContext.cacheDir, "rectified").apply { mkdirs() }
            val file = File(dir, "review.png")
            FileOutputStream(file).use { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 92, stream)
            }
            file.absolutePath
        } catch (_: Exception) {
            null
        }
    }

    val canSave: Boolean
        get() = rifleId > 0L && hasRealImage

    fun addShot(point: Point2D) {
        val current = _shots.value
        // The placeholders are swapped out only while the source is STUB and the list still equals
        // them by value. Once the user has edited the list, new points are appended.
        val next = if (_shotSource.value == ShotSource.STUB && current == stubShots) listOf(point)
        else current + point
        _shots.value = next
        // Manual edits also mark the source as DETECTED.
        if (_shotSource.value != ShotSource.DETECTED) _shotSource.value = ShotSource.DETECTED
    }

    fun removeShot(index: Int) {
        val current = _shots.value.toMutableList()
        // An out-of-range index leaves the list unchanged, and the shot source is never altered.
        if (index in current.indices) current.removeAt(index)
        _shots.value = current
    }

    fun updateShot(index: Int, point: Point2D) {
        val current = _shots.value
        if (index !in current.indices) return
        val next = current.toMutableList()
        next[index] = point
        _shots.value = next
        if (_shotSource.value != ShotSource.DETECTED) _shotSource.value = ShotSource.DETECTED
    }

    fun removeLastShot() {
        val current = _shots.value
        if (current.isEmpty()) return
        _shots.value = current.dropLast(1)
    }

    /**
     * With no real image the source stays STUB. The list is then empty, not the placeholders, so
     * the next addShot simply appends to it.
     */
    fun clearShots() {
        _shots.value = emptyList()
        if (hasRealImage && _shotSource.value != ShotSource.DETECTED) {
            _shotSource.value = ShotSource.AWAITING
        }
    }

    /**
     * The aim point is fixed at the origin, so the statistics are measured relative to (0, 0), the
     * same point that saveSession stores.
     */
    fun stats(): GroupStats? = GroupStatsCalculator.compute(
        shots = _shots.value,
        aimPointMm = Point2D(0.0, 0.0),
        bulletDiameterMm = caliberDiameter
    )

    fun saveSession() {
        // Setting SAVING before the launch means a second tap is rejected at once. After ERROR the
        // guard allows a retry.
        if (!canSave || _shots.value.isEmpty() || _saveState.value == SaveState.SAVING) return
        _saveState.value = SaveState.SAVING

        viewModelScope.launch {
            try {
                // The shot list is read when the coroutine runs, so edits made before then are
                // what gets saved.
                sessionRepository.saveSession(
                    rifleId = rifleId,
                    caliberId = if (caliberId > 0L) caliberId else null,
                    distance = distance,
                    distanceUnit = unit,
                    notes = null,
                    photoPath = imagePath,
                    aimPointMm = Point2D(0.0, 0.0),
                    shots = _shots.value
                )
                _saveState.value = SaveState.SAVED
            } catch (_: Exception) {
                _saveState.value = SaveState.ERROR
            }
        }
    }
}
