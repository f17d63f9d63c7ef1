/*
 * Drives MainActivity through an Android Compose test rule with Robolectric's native graphics. Its
 * one test moves the rule's virtual clock forward, walks the unmerged semantics tree for text,
 * then captures the root to a PNG.
 */
package com.example.nyidaapp

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The program's start under Robolectric (`mvn -B test -Dtest=StartApp`): launches MainActivity, lets it settle,
 * prints the texts on screen and saves a picture of it to target/start-screen.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // The settleMillis system property, when set, replaces the 1000 ms default; a value that
        // is not a number makes toLong throw.
        rule.mainClock.advanceTimeBy(System.getProperty("settleMillis")?.toLong() ?: 1000L)
        rule.waitForIdle()
        val root = rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()
        // Depth-first: a node's own Text values come before its children's, in child order.
        fun texts(node: SemanticsNode): List<String> =
            (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + node.children.flatMap(::texts)
        println("Texts on screen:\n" + texts(root).joinToString("\n") { "  $it" })
        // The path is relative to the working directory; if the target folder does not exist,
        // outputStream throws.
        val file = File("target/start-screen.png")
        file.outputStream().use { rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to ${file.absolutePath}")
    }
}
