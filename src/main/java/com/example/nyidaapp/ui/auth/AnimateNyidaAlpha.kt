/*
 * Waits 200 ms, then animates the given Animatable up to 1 over 1200 ms with a decelerating easing
 * curve.
 */
package com.example.nyidaapp.ui.auth

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

internal suspend fun animateNyidaAlpha(nyidaAlpha: Animatable<Float, AnimationVector1D>) {
    delay(200)
    nyidaAlpha.animateTo(1f, tween(1200, easing = LinearOutSlowInEasing))
}
