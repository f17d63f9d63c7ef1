/*
 * Immutable state of one emoji particle: start and current position, velocity, scale, opacity and
 * rotation.
 */
package com.example.nyidaapp.ui.profile

data class HeartParticle(
    val id: Int,
    val startX: Float,
    val startY: Float,
    val x: Float,
    val y: Float,
    val vx: Float,
    val vy: Float,
    val scale: Float,
    val alpha: Float,
    val rotation: Float,
    val emoji: String
)
