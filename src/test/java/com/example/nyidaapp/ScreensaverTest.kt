package com.example.nyidaapp

import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.ui.auth.getFirestoreDb
import com.example.nyidaapp.ui.auth.zenQuotes
import com.google.firebase.auth.FirebaseAuth
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

@RunWith(AndroidJUnit4::class)
class ScreensaverTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val scene get() = rule.onNodeWithContentDescription("Falling sakura petals")

    private fun quote(i: Int) = "“${zenQuotes[i].first}”"

    private fun shown(text: String, substring: Boolean = false) = rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = rule.waitUntil(5000) { shown(text) }

    private fun gesture(vararg dx: Float) = scene.performTouchInput { down(center); dx.forEach { moveBy(Offset(it, 0f)) }; up() }

    private fun hold(ms: Long, move: Boolean) {
        scene.performTouchInput { down(center) }
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
        scene.performTouchInput { if (move) moveBy(Offset(1f, 0f)); up() }
        rule.waitForIdle()
    }

    /** Signs in a member with a complete profile and opens the screensaver from the Dashboard drawer. */
    @Before fun openFromDrawer() {
        val auth = FirebaseAuth.getInstance()
        auth.createUserWithEmailAndPassword("zen${System.nanoTime()}@example.com", "secret123")
        val uid = auth.currentUser!!.uid
        getFirestoreDb().collection("users").document(uid).set(mapOf("uid" to uid, "name" to "Zen", "role" to "user"))
        getFirestoreDb().collection("profiles").document(uid)
            .set(mapOf("uid" to uid, "name" to "Zen", "personalDetails" to mapOf("dob" to "01/01/1995", "tribe" to "Adi")))
        shadowOf(Looper.getMainLooper()).idle()
        rule.mainClock.advanceTimeBy(3000)
        rule.waitUntil(5000) { rule.onAllNodesWithContentDescription("Menu").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("Screensaver").performClick()
        waitFor(quote(0))
    }

    @Test fun showsPetalsAndFirstQuoteAndExitOrBackReturns() {
        scene.assertExists()
        rule.onNodeWithText("Exit").performClick()
        rule.waitUntil(5000) { !shown(quote(0)) }
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("Screensaver").performClick()
        waitFor(quote(0))
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitUntil(5000) { !shown(quote(0)) }
        rule.onNodeWithContentDescription("Menu").assertExists()
    }

    @Test fun horizontalSwipePastThresholdChangesQuoteOncePerGestureWithWrapAround() {
        gesture(-60f)
        waitFor(quote(0))
        gesture(-80f, -80f)
        waitFor(quote(1))
        gesture(80f)
        waitFor(quote(0))
        gesture(80f)
        waitFor(quote(zenQuotes.lastIndex))
        gesture(-80f)
        waitFor(quote(0))
    }

    @Test fun tapPausesResumesAndRingsTheBell() {
        val written = AtomicInteger()
        ShadowAudioTrack.addAudioDataListener { _, _, _ -> written.incrementAndGet() }
        scene.performTouchInput { click(center) }
        waitFor("Paused · tap to resume")
        rule.waitUntil(5000) { written.get() == 1 }
        scene.performTouchInput { click(center) }
        rule.waitUntil(5000) { !shown("Paused", substring = true) }
    }

    @Test fun holdOpensAboutOnlyAfterSixHundredMillisAndCloseDismisses() {
        hold(550, move = true)
        assert(!shown("Zen Mode") && !shown("Paused", substring = true))
        hold(700, move = true)
        waitFor("Zen Mode")
        rule.onNodeWithText("Close").performClick()
        rule.waitUntil(5000) { !shown("Zen Mode") }
    }
}
