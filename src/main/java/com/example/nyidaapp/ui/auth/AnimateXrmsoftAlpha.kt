/*
 * Waits 1700 ms, then fades the given alpha to 1 over 1200 ms, returning only once the fade ends.
 */
package com.example.nyidaapp.ui.auth

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

suspend fun animateXrmsoftAlpha(xrmsoftAlpha: Animatable<Float, AnimationVector1D>) {
    delay(1700)
    xrmsoftAlpha.animateTo(1f, tween(1200, easing = LinearOutSlowInEasing))
}
