/*
 * Runs the Shoot tab's setup jobs in the started app: the caliber and range preset surviving
 * recreate and restart, the custom distance field's filtering and storage, and the camera
 * permission flow. The top-level helpers are shared with other Shoot tests. They cover opening the
 * caliber menu, clearing and reading the prefs DataStore, waiting while pumping the paused main
 * looper, and opening the app database to add rows. A chip's selection is read from its label
 * colour through the semantics text layout, since the test finds no other selected state on it.
 */
package com.lanvovel.app

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanvovel.app.data.db.GroupScopeDatabase
import com.lanvovel.app.data.entity.RifleEntity
import com.lanvovel.app.data.prefs.UserPrefs
import com.lanvovel.app.data.prefs.UserPrefsRepository
import com.lanvovel.app.data.prefs.prefsDataStore
import com.lanvovel.app.domain.model.DistanceUnit
import com.lanvovel.app.ui.theme.ScopeColors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Shoot tab's caliber, range and permission jobs, run in the started app. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ShootSetupTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = clearShootPrefs()

    @Test
    fun caliberAndPresetComeBackAfterRecreateAndRestart() {
        // Each launch builds the activity and its Shoot tab from scratch, so the picks below exist
        // only if they were stored.
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.pickCaliber(".243 Win · 6.2 MM")
        compose.onNodeWithText("50YD").performClick()
        scenario.recreate()
        compose.assertShootSetup(".243 Win · 6.2 MM", "50YD")
        // A new activity gets a new ShootViewModel, so this reads what the prefs stored.
        scenario.close()
        ActivityScenario.launch(MainActivity::class.java)
        compose.assertShootSetup(".243 Win · 6.2 MM", "50YD")
    }

    @Test
    fun customFieldKeepsDigitsAndDotsAndSetsDistance() {
        ActivityScenario.launch(MainActivity::class.java)
        // The preset row is a lazy list, so CUST may need scrolling into view before it can be
        // clicked.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("CUST"))
        compose.onNodeWithText("CUST").performClick()
        val field = compose.onNode(hasSetTextAction() and hasText("Distance"))
        // The letter is dropped and digits and the dot kept, so "1a2.5" becomes 12.5.
        field.performTextInput("1a2.5")
        field.assert(hasText("12.5"))
        // DataStore writes finish on the main looper, so this waits through awaitOnMain rather
        // than reading at once.
        awaitOnMain { shootPrefs().lastUsedDistance == 12.5 }
        compose.onNodeWithText("M").performClick()
        awaitOnMain { shootPrefs().lastUsedDistanceUnit == DistanceUnit.METERS }
        // Switching the unit keeps the number; only the unit changes.
        assertEquals(12.5, shootPrefs().lastUsedDistance, 0.0)
    }

    @Test
    fun cameraPermissionAskedOnceThenGrantAsksAgain() {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
        lateinit var activity: MainActivity
        scenario.onActivity { activity = it }
        // Launching the Shoot tab requests the camera permission once, on its own.
        val first = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), first.requestedPermissions)
        // As Android does after a first denial, so a re-ask keyed on the status would show.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        // Delivers a denial for that same request, as the system would.
        activity.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        compose.waitForIdle()
        // The same request object is still the last one, so a denial alone does not trigger
        // another request.
        assertSame(first, shadowOf(activity).lastRequestedPermission)
        compose.onNodeWithText("CAMERA ACCESS REQUIRED").assertExists()
        compose.onNodeWithText("Grant").performClick()
        compose.waitForIdle()
        // Tapping Grant issues a fresh request.
        assertNotSame(first, shadowOf(activity).lastRequestedPermission)
    }
}

/** Opens the caliber menu of the Shoot tab and chooses [item]. */
@OptIn(ExperimentalTestApi::class)
internal fun ComposeTestRule.pickCaliber(item: String) {
    // The menu anchor shows either the current caliber's "… MM" label or "— not loaded —" when
    // none is chosen.
    onNode(hasText(" MM", substring = true) or hasText("— not loaded —")).performClick()
    waitUntilAtLeastOneExists(hasText(item), 5_000)
    onNodeWithText(item).performClick()
}

@OptIn(ExperimentalTestApi::class)
private fun ComposeTestRule.assertShootSetup(caliber: String, preset: String) {
    waitUntilAtLeastOneExists(hasText(caliber), 5_000)
    // The preset counts as selected once its label is drawn in ScopeColors.orange.
    waitUntil(5_000) { labelColor(preset) == ScopeColors.orange }
}

/** A chip shows as selected through its label colour, which the text layout carries. */
private fun ComposeTestRule.labelColor(text: String): Color {
    val layouts = mutableListOf<TextLayoutResult>()
    // The GetTextLayoutResult action fills the list with the node's layout, whose input style
    // holds the label colour.
    onNodeWithText(text).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
    return layouts.first().layoutInput.style.color
}

/** The prefs DataStore delegate is process-wide and outlives Robolectric's per-test app. */
internal fun clearShootPrefs() = runBlocking {
    // Clears every key in the prefs store, not only the Shoot ones.
    ApplicationProvider.getApplicationContext<Context>().prefsDataStore.edit { it.clear() }
    // The block ends in Unit so the helper returns Unit instead of the edited Preferences.
    Unit
}

/**
 * Runs the paused main looper while waiting: DataStore runs an edit's transform in the caller's
 * (main) context, which the compose rule's waitUntil does not always let through.
 */
internal fun awaitOnMain(done: () -> Boolean) {
    // Checks every 10 ms for up to 5 s, running queued main-looper work each time; the final
    // assertTrue fails the test on timeout.
    val end = System.currentTimeMillis() + 5_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue(done())
}

internal fun shootPrefs(): UserPrefs = runBlocking {
    // Builds a repository over the same DataStore and takes its current prefs.
    UserPrefsRepository(ApplicationProvider.getApplicationContext<Context>().prefsDataStore).prefs.first()
}

/** Opens the app's database file through its own create (seeding calibers if new), runs [block], closes it. */
internal fun <T> withShootDb(block: suspend (GroupScopeDatabase) -> T): T = runBlocking {
    // runBlocking's scope is given to create, so coroutines it launches become children of this
    // block.
    val db = GroupScopeDatabase.create(ApplicationProvider.getApplicationContext(), this)
    try {
        // A first query opens the database; the join below then waits for work create launched,
        // such as the seeding its doc comment names, before block runs.
        db.caliberDao().count()
        coroutineContext.job.children.forEach { it.join() }
        block(db)
    } finally {
        db.close()
    }
}

/**
 * Looks a caliber up by exact name; `first` throws if no caliber has that name.
 */
internal suspend fun GroupScopeDatabase.caliberId(name: String): Long =
    caliberDao().observeAll().first().first { it.name == name }.id

/**
 * Inserts a rifle zeroed at 100 m with no notes and a createdAt of 0, returning the new row id.
 */
internal suspend fun GroupScopeDatabase.addRifle(name: String, caliberId: Long?): Long =
    rifleDao().insert(RifleEntity(name = name, defaultCaliberId = caliberId, zeroDistance = 100.0, zeroDistanceUnit = DistanceUnit.METERS, notes = null, createdAt = 0L))
