/*
 * Builds a pointer-input handler that turns each gesture into changes on the state objects passed
 * in. Each gesture begins at the first down and loops over pointer events until no pointer is
 * pressed. On each pass it records an ink point, pushes nearby petals outward, pans the parallax
 * offset, and checks for a horizontal swipe or a 600 ms hold. The swipe and the hold each fire at
 * most once per gesture, and a swipe rules out a later hold. After release, a short touch with
 * neither toggles pause, gives haptic feedback and plays the bell.
 */
package com.example.nyidaapp.ui.auth

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Pointer-input handler for the ScreensaverScreen container.
 * Handles: tap (pause/play + zen bell), drag (parallax + quote swipe),
 *          press-and-hold (open About dialog), and touch-repel on sakura petals.
 */
internal fun screensaverPointerHandler(
    inkPoints: SnapshotStateList<CalligraphyPoint>,
    haptic: HapticFeedback,
    petals: SnapshotStateList<SakuraPetal>,
    quotes: List<Pair<String, String>>,
    isPaused: MutableState<Boolean>,
    parallaxOffset: MutableState<Offset>,
    currentQuoteIndex: MutableState<Int>,
    showAboutDialog: MutableState<Boolean>
): PointerInputEventHandler = PointerInputEventHandler {
    awaitEachGesture {
        val down = awaitFirstDown()
        // Inject entry point into line-drawing space
        inkPoints.add(CalligraphyPoint(down.position.x, down.position.y))
        // Wall-clock start of the gesture; the hold check and the tap duration after the loop are
        // both measured from it.
        val downTime = System.currentTimeMillis()

        var hasSwiped = false
        var hasOpenedAbout = false
        var cumulativeDragX = 0f

        do {
            // A finger held still sends no events, so until the hold is due the wait ends at 600 ms,
            // and then the last event is checked again without its movement.
            val next = if (hasOpenedAbout || hasSwiped) awaitPointerEvent()
                else withTimeoutOrNull(601 - (System.currentTimeMillis() - downTime)) { awaitPointerEvent() }
            // A timed-out wait leaves next null and reuses currentEvent; the null also zeroes dx
            // and dy below, so the replayed event adds no parallax or swipe distance twice.
            val event = next ?: currentEvent
            val pressingAny = event.changes.any { it.pressed }
            // Leaving the loop here is the only way to reach the tap check after it.
            if (!pressingAny) break

            // An event with no changes ends the gesture at once, skipping the tap check.
            val primary = event.changes.firstOrNull() ?: return@awaitEachGesture
            val pos = primary.position
            val dx = if (next == null) 0f else primary.position.x - primary.previousPosition.x
            val dy = if (next == null) 0f else primary.position.y - primary.previousPosition.y

            // Points beyond 120 are not recorded.
            if (inkPoints.size < 120) {
                inkPoints.add(CalligraphyPoint(pos.x, pos.y))
            }

            // Touch-repel logic: add velocity outward from active finger coordinates
            for (petal in petals) {
                // Petal positions are fractions of the input area, so they are scaled by its size
                // to compare with the pointer's pixel position.
                val px = petal.xPercent * size.width
                val py = petal.yPercent * size.height
                val distDx = px - pos.x
                val distDy = py - pos.y
                val distSq = distDx * distDx + distDy * distDy
                val repelRadiusSq = 220f * 220f
                // Only petals within 220 px are pushed, with a strength that falls linearly to
                // zero at the edge; a petal 110 px away gets 0.5 × 0.16 = 0.08 added along the
                // unit vector pointing away from the finger.
                if (distSq < repelRadiusSq) {
                    // Flooring the distance at 1 keeps the division finite when the finger sits on
                    // the petal.
                    val dist = sqrt(distSq).coerceAtLeast(1f)
                    val pushFactor = (220f - dist) / 220f
                    petal.speedX += (distDx / dist) * pushFactor * 0.16f
                    petal.speedY += (distDy / dist) * pushFactor * 0.16f
                }
            }

            // Parallax offset panning
            val newX = (parallaxOffset.value.x + dx * 0.1f).coerceIn(-30f, 30f)
            val newY = (parallaxOffset.value.y + dy * 0.1f).coerceIn(-30f, 30f)
            parallaxOffset.value = Offset(newX, newY)

            // Horizontal swipe quote changer
            cumulativeDragX += dx
            // More than 70 px of net horizontal travel, summed across events, changes the quote
            // once: dragging right steps back and wraps from 0 to the last index, dragging left
            // steps forward modulo the list size.
            if (abs(cumulativeDragX) > 70f && !hasSwiped) {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                if (cumulativeDragX > 0f) {
                    currentQuoteIndex.value = if (currentQuoteIndex.value - 1 < 0) quotes.size - 1 else currentQuoteIndex.value - 1
                } else {
                    currentQuoteIndex.value = (currentQuoteIndex.value + 1) % quotes.size
                }
                hasSwiped = true
            }

            // 600ms hold: open About dialog
            val now = System.currentTimeMillis()
            // This runs on every pass, including the timed-out replay, so a finger held still
            // opens the dialog once past 600 ms.
            if (now - downTime > 600 && !hasOpenedAbout && !hasSwiped) {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                showAboutDialog.value = true
                hasOpenedAbout = true
            }
        } while (true)

        val touchDuration = System.currentTimeMillis() - downTime
        // A release under 500 ms with no swipe or hold counts as a tap; a release between 500 and
        // 600 ms does nothing.
        if (!hasSwiped && !hasOpenedAbout && touchDuration < 500L) {
            isPaused.value = !isPaused.value
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
            // Play harmonic calming bell
            playZenBellSound()
        }
    }
}
