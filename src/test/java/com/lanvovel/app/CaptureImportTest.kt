/*
 * Robolectric tests of the Shoot tab's arming and its gallery import. Before each test, the shoot
 * preferences are cleared, one rifle is stored, the camera permission is granted and a fake back
 * camera is registered, so the capture screen can arm. One test checks the armed banner and the
 * caliber line. The other cancels the gallery picker, then returns a real JPEG, and checks both
 * the copy in filesDir and the values the review view model received.
 */
package com.lanvovel.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics as CC
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.util.Size
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanvovel.app.domain.model.DistanceUnit
import com.lanvovel.app.ui.screens.ReviewViewModel
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

/**
 * Banner shown once the Shoot tab is armed. Both tests wait for it before doing anything else.
 */
private const val ARMED = "TARGET ACQUIRED — PULL THE TRIGGER"

/** With a rifle, the camera permission and a back camera the Shoot tab arms and imports photos. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class CaptureImportTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private var rifleId = 0L

    @Before
    fun setUp() {
        clearShootPrefs()
        // The rifle id is kept so it can be compared with the one the review view model receives.
        rifleId = withShootDb { it.addRifle("Alpha", it.caliberId(".308 Win / 7.62 NATO")) }
        // Granted through the Robolectric application shadow, so the app's permission check passes
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        addBackCamera()
    }

    /** No caliber was chosen, so the rifle's default one completes the set. */
    @Test
    fun cameraArmsTheShootTab() {
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntilAtLeastOneExists(hasText(ARMED), 10_000)
        compose.onNode(hasText(".308 Win / 7.62 NATO · 7.82 MM")).assertExists()
    }

    @Test
    fun galleryPhotoIsCopiedAndOpensReviewCancelStaysOnShoot() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        lateinit var activity: Activity
        scenario.onActivity { activity = it }
        compose.waitUntilAtLeastOneExists(hasText(ARMED), 10_000)
        // A different caliber and a 50-yard distance are chosen, so the review must receive these
        // values rather than the rifle's defaults.
        compose.pickCaliber(".243 Win · 6.2 MM")
        compose.onNodeWithText("50YD").performClick()

        compose.onNodeWithText("LOAD FROM GALLERY").performClick()
        // The picker launch is read from the activity shadow and answered by hand. A cancelled
        // result must leave the screen armed and create no copy.
        val cancelled = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("android.provider.action.PICK_IMAGES", cancelled.action)
        shadowOf(activity).receiveResult(cancelled, Activity.RESULT_CANCELED, null)
        compose.waitForIdle()
        compose.onNodeWithText(ARMED).assertExists()
        // After a cancel, the import leaves no file starting with group- in filesDir.
        assertTrue(app.filesDir.list()!!.none { it.startsWith("group-") })

        val photo = File(app.cacheDir, "picked.jpg")
        // A real 40 by 30 JPEG, so the copied bytes can be compared with the source file.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        compose.onNodeWithText("LOAD FROM GALLERY").performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The picked image holds no target, so the review shows its manual-tap prompt. Seeing that
        // prompt proves that navigation to the review happened.
        compose.waitUntilAtLeastOneExists(hasText("AUTO-DETECT MISSED — TAP EACH HOLE ON THE TARGET ABOVE"), 5_000)

        // Exactly one file named group- plus digits plus .jpg must exist, and it must be a
        // byte-for-byte copy of the picked photo.
        val copy = app.filesDir.listFiles()!!.single { it.name.matches(Regex("group-\\d+\\.jpg")) }
        assertArrayEquals(photo.readBytes(), copy.readBytes())
        // The review view model is fetched by reflection so that all its inputs are compared in
        // one assertion: photo path, rifle, caliber id, diameter, distance and unit.
        val review = reviewViewModel(activity)
        val ui = review.uiState.value
        // The caliber id is looked up by name in the same database, so the test does not depend on
        // generated ids.
        val caliberId = withShootDb { it.caliberId(".243 Win") }
        assertEquals(
            listOf(copy.absolutePath, rifleId, caliberId, 6.2, 50.0, DistanceUnit.YARDS),
            listOf(ui.imagePath, review.field("rifleId"), review.field("caliberId"), ui.caliberDiameterMm, ui.distanceValue, ui.distanceUnit),
        )
    }

    /** What GUIDE.md lists CameraX as needing from a back camera before it binds. */
    private fun addBackCamera() {
        val chars = ShadowCameraCharacteristics.newCameraCharacteristics()
        val c = shadowOf(chars)
        c.set(CC.LENS_FACING, CC.LENS_FACING_BACK)
        c.set(CC.SENSOR_ORIENTATION, 90)
        c.set(CC.INFO_SUPPORTED_HARDWARE_LEVEL, CC.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
        c.set(CC.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(CC.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE))
        c.set(CC.CONTROL_AE_AVAILABLE_MODES, intArrayOf(CC.CONTROL_AE_MODE_ON))
        c.set(CC.CONTROL_AF_AVAILABLE_MODES, intArrayOf(CC.CONTROL_AF_MODE_CONTINUOUS_PICTURE))
        c.set(CC.CONTROL_AWB_AVAILABLE_MODES, intArrayOf(CC.CONTROL_AWB_MODE_AUTO))
        val map = StreamConfigurationMapBuilder.newBuilder()
        // Internal HAL formats: BLOB (JPEG), IMPLEMENTATION_DEFINED (PRIVATE), YCbCr_420_888.
        for (format in listOf(0x21, 0x22, 0x23)) {
            for (size in listOf(Size(1920, 1080), Size(1280, 720), Size(640, 480), Size(320, 240))) map.addOutputSize(format, size)
        }
        c.set(CC.SCALER_STREAM_CONFIGURATION_MAP, map.build())
        // Registered as camera id 0 with the CameraManager shadow, so the camera list is not empty
        // when the Shoot tab opens.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", chars)
    }

    /** The review destination's ViewModel, from the nav host's per-entry stores in the activity. */
    private fun reviewViewModel(activity: Activity): ReviewViewModel {
        val activityStore = (activity as MainActivity).viewModelStore
        // The navigation controller keeps one ViewModelStore per back-stack entry inside a
        // ViewModel held in the activity's store. That ViewModel is found by its class name, and
        // its private map is read by reflection.
        val navVm = activityStore.keys().map { activityStore[it]!! }.single { it.javaClass.simpleName == "NavControllerViewModel" }
        val stores = navVm.field("viewModelStores") as Map<*, *>
        // Every entry store is searched. single() fails if the review view model is missing or
        // appears more than once.
        return stores.values.flatMap { s -> (s as ViewModelStore).keys().map { s[it] } }.filterIsInstance<ReviewViewModel>().single()
    }

    /**
     * Reads a private field declared on the object's own class. An inherited field is not found,
     * and getDeclaredField throws in that case.
     */
    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
}
