/*
 * Models one confetti piece whose position, rotation and fade advance by fixed steps on each
 * update.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.ui.graphics.Color

class ConfettiParticle(
    var x: Float,
    var y: Float,
    var speedY: Float,
    var speedX: Float,
    val size: Float,
    val color: Color,
    var rotation: Float,
    val rotationSpeed: Float,
    var alpha: Float = 1f,
    val alphaSpeed: Float = 0.012f
) {
    fun update() {
        y += speedY
        x += speedX
        rotation += rotationSpeed
        // Clamped at zero; at the default step of 0.012, alpha reaches zero after 84 updates.
        alpha = (alpha - alphaSpeed).coerceAtLeast(0f)
    }
}
