/*
 * Starts the app under Robolectric and waits for the first screen to settle. It prints every text
 * in the semantics tree, walking each root's unmerged children depth first, and saves a PNG
 * screenshot of the window.
 */
package com.lanvovel.app

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: Robolectric starts the app as Android does (GroupScopeApp, then
 * MainActivity, through Hilt), lets the first screen settle, prints the texts it shows and saves a
 * screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        // The unmerged tree keeps each text on its own node, so nothing is hidden inside a merged
        // parent.
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { printTexts(it) }
        println("screenshot: " + saveScreenshot(compose.activity, File("target/start.png")))
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
        node.children.forEach { printTexts(it) }
    }
}

/** Draws the activity's window into a bitmap (Robolectric's NATIVE graphics) and writes it as PNG. */
fun saveScreenshot(activity: android.app.Activity, file: File): File {
    val view = activity.window.decorView
    // The bitmap takes the decor view's laid-out size, so it covers the whole window.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(android.graphics.Canvas(bitmap))
    // Creates the target directory if missing; a bare file name has no parent and skips this.
    file.parentFile?.mkdirs()
    // PNG is lossless, so the quality of 100 does not change the output.
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.absoluteFile
}
