/*
 * Robolectric tests of the History tab. One test writes two sessions straight into the app's
 * database through SessionRepository, then opens the tab and checks the newest-first list, the
 * no-rifle case and the detail page. The other test opens the tab on an empty database. The
 * seeding handle is closed before the activity starts, so the app reads the rows back from the
 * database file.
 */
package com.lanvovel.app

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanvovel.app.data.SessionRepository
import com.lanvovel.app.data.db.GroupScopeDatabase
import com.lanvovel.app.data.entity.RifleEntity
import com.lanvovel.app.domain.math.Point2D
import com.lanvovel.app.domain.model.DistanceUnit
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 11: the History tab over sessions saved as the review screen saves them. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Two sessions through the app's own database file and SessionRepository, a few ms apart: a
     * Tikka with shots (0,0), (6,8) and a photo, then one whose rifle was deleted since.
     */
    private fun saveTwoSessions() = runBlocking {
        // The database gets a scope with its own job, so the test can wait for any work started
        // there before it reads calibers.
        val seeding = SupervisorJob()
        val db = GroupScopeDatabase.create(context, CoroutineScope(seeding))
        try {
            val rifles = db.rifleDao()
            val tikka = rifles.insert(RifleEntity(0, "Tikka T3x", null, 100.0, DistanceUnit.METERS, null, 0))
            // Joins every child of that job. The caliber list is read only after this join.
            seeding.children.forEach { it.join() }
            val creedmoor = db.caliberDao().observeAll().first().first { it.name == "6.5 Creedmoor" }
            // Built from the same DAOs the app uses, so the sessions are stored the way the review
            // screen stores them.
            val repo = SessionRepository(db.sessionDao(), db.groupDao(), rifles, db.caliberDao())
            val photo = File(context.filesDir, "group-1.jpg")
            photo.outputStream().use {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            // The first session gets a real photo file and two shots 10 mm apart.
            repo.saveSession(
                tikka, creedmoor.id, 100.0, DistanceUnit.METERS, null, photo.path, Point2D(0.0, 0.0),
                listOf(Point2D(0.0, 0.0), Point2D(6.0, 8.0)),
            )
            Thread.sleep(5) // the repository stamps sessions with the wall clock
            val sold = rifles.insert(RifleEntity(0, "Sold", null, 100.0, DistanceUnit.YARDS, null, 0))
            repo.saveSession(sold, null, 300.0, DistanceUnit.YARDS, null, null, Point2D(0.0, 0.0), listOf(Point2D(1.0, 2.0)))
            // Deleting the rifle after the save leaves a session whose rifle is gone, which the
            // list shows as (NO RIFLE).
            rifles.delete(rifles.getById(sold)!!)
        } finally {
            // Closed in finally, so the handle is released even if an insert fails, before the app
            // opens the database.
            db.close()
        }
    }

    /**
     * Launches the activity and taps the History tab. Callers close the returned scenario with
     * use.
     */
    private fun openHistory(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).also {
            compose.onNodeWithText("History").performClick()
        }

    @Test
    fun listsSessionsNewestFirstAndDetailShowsShotsAndGroupSize() {
        saveTwoSessions()
        openHistory().use {
            compose.onNodeWithText("2 ENTRIES", substring = true, ignoreCase = true).assertExists()
            val ids = compose.onAllNodesWithText("SES-", substring = true, useUnmergedTree = true)
                .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].joinToString() }
            // Ids count from SES-0001 for the first save, so the later session is listed first.
            assertEquals(listOf("SES-0002", "SES-0001"), ids)
            compose.onNodeWithText("(NO RIFLE)").assertExists()
            compose.onNodeWithText("300 YD").assertExists()
            compose.onNodeWithText("6.5 CREEDMOOR").assertExists()

            compose.onNodeWithText("TIKKA T3X").performClick()
            compose.onNodeWithText("SES-0001 · TIKKA T3X").assertExists()
            compose.onNodeWithText("Shots: 2").assertExists()
            // Shots at (0, 0) and (6, 8) mm are 10 mm apart, centre to centre.
            compose.onNodeWithText("Group size (c2c): 10.0 mm").assertExists()
        }
    }

    @Test
    fun emptyHistoryShowsNoSessions() {
        openHistory().use {
            // With no saved sessions, the tab shows its empty-state text.
            compose.onNodeWithText("NO SESSIONS").assertExists()
        }
    }
}
