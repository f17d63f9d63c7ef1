/*
 * Describes a 2400 ms rocking cycle from −6° to +6° at 1200 ms and back to −6°, so the end matches
 * the start.
 */
package com.example.nyidaapp.ui.chat

import androidx.compose.animation.core.KeyframesSpec

internal object ReactionRotationSpec : (KeyframesSpec.KeyframesSpecConfig<Float>) -> Unit {
    // Keyframe rotation spec: −6° → +6° → −6°
    override fun invoke(p1: KeyframesSpec.KeyframesSpecConfig<Float>) {
        with(p1) {
            durationMillis = 2400
            -6.0f at 0
            6.0f at 1200
            -6.0f at 2400
        }
    }
}
