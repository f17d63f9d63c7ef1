/*
 * Checks the screensaver reached from the Dashboard drawer: the petal scene, quote paging by
 * horizontal swipe, tap to pause with a bell, and long-press for an about panel. Every gesture is
 * sent to the node described as "Falling sakura petals". Bell sounds are counted through a
 * ShadowAudioTrack listener; it is added before each test and removed afterwards so the count does
 * not carry into other tests.
 */
package com.example.nyidaapp

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.nyidaapp.ui.auth.zenQuotes
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowAudioTrack
import java.util.concurrent.atomic.AtomicInteger

@RunWith(AndroidJUnit4::class)
class ScreensaverTest : AppTest() {
    private val scene get() = compose.onNodeWithContentDescription("Falling sakura petals")
    /**
     * Incremented once for each audio write, so the pause test can require exactly one bell.
     */
    private val bells = AtomicInteger()
    private val bellListener = ShadowAudioTrack.OnAudioDataWrittenListener { _, _, _ -> bells.incrementAndGet() }

    /**
     * Wraps the quote's text in curly quotes, as it is displayed.
     */
    private fun quote(i: Int) = "“${zenQuotes[i].first}”"

    private fun shown(text: String, substring: Boolean = false) = compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(5000) { shown(text) }

    /**
     * Sends one gesture: down at the centre, each horizontal move in turn, then up. For example,
     * gesture(-80f, -80f) is a single 160-pixel swipe to the left.
     */
    private fun gesture(vararg dx: Float) = scene.performTouchInput { down(center); dx.forEach { moveBy(Offset(it, 0f)) }; up() }

    /**
     * Holds the press for real time with Thread.sleep, then moves by one pixel and lifts, so the
     * release comes after the given delay.
     */
    private fun hold(ms: Long) {
        scene.performTouchInput { down(center) }
        Thread.sleep(ms)
        scene.performTouchInput { moveBy(Offset(1f, 0f)); up() }
        compose.waitForIdle()
    }

    private fun openFromDrawer() {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Screensaver").performClick()
        waitFor(quote(0))
    }

    /** A member with a complete profile opens the screensaver from the Dashboard drawer. */
    @Before fun open() {
        ShadowAudioTrack.addAudioDataListener(bellListener)
        seedUser("Zen Member")
        launch()
        openFromDrawer()
    }

    @After fun removeListener() = ShadowAudioTrack.removeAudioDataListener(bellListener)

    @Test fun showsPetalsAndFirstQuoteAndExitOrBackReturns() {
        scene.assertExists()
        compose.onNodeWithText("Exit").performClick()
        compose.waitUntil(5000) { !shown(quote(0)) }
        openFromDrawer()
        // Uses the system back dispatcher to check that back leaves the screensaver just as Exit
        // does.
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(5000) { !shown(quote(0)) }
        compose.onNodeWithContentDescription("Menu").assertExists()
    }

    @Test fun horizontalSwipePastThresholdChangesQuoteOncePerGestureWithWrapAround() {
        // A 60-pixel swipe must leave the first quote in place.
        gesture(-60f)
        waitFor(quote(0))
        // Two moves totalling 160 pixels in one gesture advance exactly one quote.
        gesture(-80f, -80f)
        waitFor(quote(1))
        gesture(80f)
        waitFor(quote(0))
        // Swiping back from the first quote wraps to the last, and the next left swipe wraps
        // forward to the first.
        gesture(80f)
        waitFor(quote(zenQuotes.lastIndex))
        gesture(-80f)
        waitFor(quote(0))
    }

    @Test fun tapPausesResumesAndRingsTheBell() {
        scene.performTouchInput { click(center) }
        waitFor("Paused · tap to resume")
        // Pausing must ring the bell exactly once.
        compose.waitUntil(5000) { bells.get() == 1 }
        scene.performTouchInput { click(center) }
        compose.waitUntil(5000) { !shown("Paused", substring = true) }
    }

    @Test fun holdOpensAboutOnlyAfterSixHundredMillisAndCloseDismisses() {
        // A 300 ms hold must not open the panel, while the 700 ms hold below must.
        hold(300)
        assertFalse(shown("Zen Mode"))
        hold(700)
        waitFor("Zen Mode")
        compose.onNodeWithText("Close").performClick()
        compose.waitUntil(5000) { !shown("Zen Mode") }
    }
}
