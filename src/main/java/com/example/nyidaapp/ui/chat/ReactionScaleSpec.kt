/*
 * Describes a 2000 ms pulse that grows from 0.95 to 1.15 scale at 1000 ms and shrinks back, ending
 * where it started.
 */
package com.example.nyidaapp.ui.chat

import androidx.compose.animation.core.KeyframesSpec

internal object ReactionScaleSpec : (KeyframesSpec.KeyframesSpecConfig<Float>) -> Unit {
    // Keyframe spec for a pulsing scale animation
    override fun invoke(p1: KeyframesSpec.KeyframesSpecConfig<Float>) {
        with(p1) {
            durationMillis = 2000
            0.95f at 0
            1.15f at 1000
            0.95f at 2000
        }
    }
}
