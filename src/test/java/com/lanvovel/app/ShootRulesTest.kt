/*
 * Checks the rules behind the Shoot tab's state with real launches and a hand-built
 * ShootViewModel. The first test adds the missing pieces one at a time and expects the unarmed
 * reason to move from rifle to caliber to camera. The second test calls the view model directly to
 * show how the active rifle and caliber are chosen. Preferences are cleared before each test
 * because the DataStore outlives the per-test app. Database rows are written through withShootDb
 * before the app or view model reads them.
 */
package com.lanvovel.app

import android.content.Context
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanvovel.app.data.RifleRepository
import com.lanvovel.app.data.db.GroupScopeDatabase
import com.lanvovel.app.data.prefs.UserPrefsRepository
import com.lanvovel.app.data.prefs.prefsDataStore
import com.lanvovel.app.ui.screens.ShootViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the Shoot jobs rest on: why capture is not armed, and which rifle and caliber are active. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ShootRulesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = clearShootPrefs()

    /** Each step leaves every later condition unmet too, so the reason shown proves the order. */
    @Test
    fun unarmedReasonFollowsRifleCaliberCameraOrder() {
        // With no rifles at all, the rifle reason must come first; `use` closes the scenario
        // before the next launch.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntilAtLeastOneExists(hasText("ADD A RIFLE FIRST (RIFLES TAB)"), 5_000)
        }
        // The rifle has no default caliber, so the caliber reason is next.
        withShootDb { it.addRifle("Alpha", null) }
        ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntilAtLeastOneExists(hasText("SELECT CALIBER TO ARM"), 5_000)
        compose.pickCaliber(".30-06 · 7.82 MM")
        compose.waitUntilAtLeastOneExists(hasText("CAMERA WARMING UP"), 5_000)
    }

    @Test
    fun activeRifleIsLastUsedElseFirstAndChosenCaliberBeatsRifleDefault() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val (alpha, bravo) = withShootDb { listOf(it.addRifle("Alpha", 4L), it.addRifle("Bravo", 9L)) }
        // A separate database instance and a view model built by hand, outside any activity, so
        // its state can be read directly.
        val db = GroupScopeDatabase.create(app, CoroutineScope(Dispatchers.IO))
        val vm = ShootViewModel(db.caliberDao(), RifleRepository(db.rifleDao(), db.caliberDao()), UserPrefsRepository(app.prefsDataStore))
        try {
            vm.awaitActive(alpha, 4L) // nothing stored: the first rifle and its default caliber
            vm.setActiveRifle(bravo)
            vm.awaitActive(bravo, 9L)
            vm.setActiveRifle(999L)
            vm.awaitActive(alpha, 4L) // a stored rifle that is gone falls back to the first
            // Caliber id 2 is chosen explicitly; it differs from both rifles' defaults, so the
            // last check can tell who won.
            vm.setCaliber(2L)
            vm.setActiveRifle(bravo)
            vm.awaitActive(bravo, 2L) // a chosen caliber stays over the rifle's default
        } finally {
            db.close()
        }
    }

    /**
     * Polls on the main looper until both the rifle id and the selected caliber id match, failing
     * after awaitOnMain's 5 s limit.
     */
    private fun ShootViewModel.awaitActive(rifleId: Long, caliberId: Long) {
        awaitOnMain { state.value.activeRifle?.id == rifleId && state.value.selectedCaliberId == caliberId }
    }
}
