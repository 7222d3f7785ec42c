/*
 * Exercises rifle add, edit and delete through the Rifles tab's form, the form's save-enable
 * rules, and the built-in caliber menu. fill drives the form field by field, and each field it is
 * given null for stays as it was. rows reads back the list as one text list per row, found through
 * each row's "ZERO " text. Database writes are asynchronous, so each change is followed by a wait
 * for the text or row count it should produce before anything is compared.
 */
package com.lanvovel.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextReplacement
import com.lanvovel.app.domain.caliber.CaliberLibrary
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rifles through the Rifles tab's form; the built-in calibers it offers. */
@RunWith(RobolectricTestRunner::class)
class RiflesTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The caliber label as both the menu and the rifle rows show it.
     */
    private val r308 = ".308 Win / 7.62 NATO"

    @Test
    fun addTwoEditOneDeleteOne() {
        openAddForm()
        fill(name = "Tikka", caliber = r308, notes = "Suppressed")
        compose.onNodeWithText("COMMIT").performClick()
        compose.waitForText("TIKKA")
        // The second rifle is added from the list's icon button, not the ADD RIFLE text used by
        // openAddForm.
        compose.onNodeWithContentDescription("Add rifle").performClick()
        fill(name = "Anschutz", caliber = ".22 LR")
        compose.onNodeWithText("COMMIT").performClick()
        compose.waitForText("ANSCHUTZ")
        // Ordered by name, not by insertion, each with its caliber's name.
        assertEquals(
            listOf(listOf("ANSCHUTZ", ".22 LR", "ZERO 100m"), listOf("TIKKA", r308, "ZERO 100m", "Suppressed")),
            rows(),
        )

        // Update keeps the row (same id) and its caliber, trims the name and drops blank notes.
        compose.onNodeWithText("TIKKA").performClick()
        compose.waitForText("UPDATE RIFLE")
        fill(name = "  Sako  ", notes = "   ")
        // YD switches the zero distance unit, which the row then shows as "ZERO 100yd".
        compose.onNodeWithText("YD").performClick()
        compose.onNodeWithText("UPDATE").performClick()
        compose.waitForText("SAKO")
        assertEquals(listOf(listOf("ANSCHUTZ", ".22 LR", "ZERO 100m"), listOf("SAKO", r308, "ZERO 100yd")), rows())

        // Each row has its own DELETE, so the one inside the ANSCHUTZ row is picked by ancestor.
        compose.onNode(hasText("DELETE") and hasAnyAncestor(hasText("ANSCHUTZ"))).performClick()
        // Deletion lands asynchronously, so the test waits until only one row remains.
        compose.waitUntil(10_000) { rows().size == 1 }
        assertEquals(listOf(listOf("SAKO", r308, "ZERO 100yd")), rows())
    }

    @Test
    fun builtInCalibersAreSeededAndOffered() {
        openAddForm()
        compose.onNodeWithText("— pick a caliber —").performClick()
        // The menu fills from the database, so the test waits until at least 14 texts containing "
        // MM" exist before collecting them.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(" MM", substring = true)).fetchSemanticsNodes().size >= 14 }
        // hasClickAction keeps only the menu items and leaves out any non-clickable text that also
        // contains " MM".
        val offered = compose.onAllNodes(hasText(" MM", substring = true) and hasClickAction())
            .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text].single().text }
        // The whole list is compared, so a missing, extra or out-of-order caliber fails; the menu
        // is expected in sorted order of its labels.
        assertEquals(CaliberLibrary.SEED.map { "${it.name} · ${it.bulletDiameterMm} MM" }.sorted(), offered)
    }

    @Test
    fun formSavesOnlyWithNameDistanceAndCaliber() {
        openAddForm()
        val save = compose.onNodeWithText("COMMIT")
        save.assertIsNotEnabled()
        fill(name = "Tikka")
        save.assertIsNotEnabled()
        fill(caliber = r308)
        save.assertIsEnabled()
        // The distance field is found by its label text together with its edit action.
        val distance = compose.onNode(hasText("Distance") and hasSetTextAction())
        distance.performTextClearance()
        save.assertIsNotEnabled()
        // Zero counts as a distance: any number entered, zero included, enables COMMIT again.
        distance.performTextReplacement("0")
        save.assertIsEnabled()
        // A name of only spaces counts as empty.
        fill(name = "   ")
        save.assertIsNotEnabled()
    }

    private fun openAddForm() {
        compose.onNodeWithText("Rifles").performClick()
        compose.waitForText("ADD RIFLE")
        compose.onNodeWithText("ADD RIFLE").performClick()
    }

    /** Fills the open form like a user; null leaves a field as it is. */
    private fun fill(name: String? = null, caliber: String? = null, notes: String? = null) {
        name?.let { compose.onNode(hasText("Name") and hasSetTextAction()).performTextReplacement(it) }
        caliber?.let {
            compose.onNodeWithText("— pick a caliber —").performClick()
            // The trailing " · " anchors the match to a full caliber name, so one name that is a
            // prefix of another does not match it by accident.
            val item = hasText("$it · ", substring = true) and hasClickAction()
            // The menu lists what the database holds, seeded when it was first created.
            compose.waitUntil(10_000) { compose.onAllNodes(item).fetchSemanticsNodes().isNotEmpty() }
            // Long menus may put the item off screen, hence the scroll before the click.
            compose.onNode(item).performScrollTo().performClick()
        }
        // Notes is the form's last text field.
        notes?.let { compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(it) }
    }

    /** Each listed rifle row's texts, top to bottom. */
    private fun rows() = compose.onAllNodes(hasText("ZERO ", substring = true))
        .fetchSemanticsNodes().map { n -> n.config[SemanticsProperties.Text].map { it.text } }
}
