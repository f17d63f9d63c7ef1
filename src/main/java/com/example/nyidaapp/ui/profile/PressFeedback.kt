/*
 * Shrinks a scale while a press is held and restores it afterwards, launching each animation in
 * the given coroutine scope.
 */
package com.example.nyidaapp.ui.profile

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.PressGestureScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PressFeedback(
    private val coroutineScope: CoroutineScope,
    private val scale: Animatable<Float, AnimationVector1D>
) {
    suspend fun handlePress(scope: PressGestureScope) {
        // The shrink runs in its own job so this method can keep waiting for release.
        val job = coroutineScope.launch { ScaleDownAnimation(scale).run() }
        try {
            scope.awaitRelease()
        } finally {
            job.cancel()
            coroutineScope.launch { ScaleUpAnimation(scale).run() }
        }
    }
}
