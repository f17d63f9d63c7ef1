/*
 * Waits 700 ms, then animates the given Animatable up to 1 over 800 ms with the default tween
 * easing.
 */
package com.example.nyidaapp.ui.auth

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

internal suspend fun animateProgressAlpha(progressAlpha: Animatable<Float, AnimationVector1D>) {
    delay(700)
    progressAlpha.animateTo(1f, tween(800))
}
