/*
 * Immutable value holding one particle's position, speeds, size, alpha, color and text label.
 */
package com.example.nyidaapp.ui.chat

import androidx.compose.ui.graphics.Color

data class Particle(
    val x: Float,
    val y: Float,
    val speedY: Float,
    val speedX: Float,
    val size: Float,
    val alpha: Float,
    val color: Color,
    val text: String
)
