/*
 * Suspends while animating the given scale down to 0.95, the pressed size.
 */
package com.example.nyidaapp.ui.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal class ScaleDownAnimation(
    private val scale: Animatable<Float, AnimationVector1D>
) {
    suspend fun run() {
        scale.animateTo(0.95f)
    }
}
