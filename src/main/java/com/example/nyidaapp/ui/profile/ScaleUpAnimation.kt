/*
 * Suspends while animating the given scale back to 1, its resting size.
 */
package com.example.nyidaapp.ui.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal class ScaleUpAnimation(
    private val scale: Animatable<Float, AnimationVector1D>
) {
    suspend fun run() {
        scale.animateTo(1f)
    }
}
