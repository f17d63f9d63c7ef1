/*
 * Holds one petal's position, size, speeds, rotation, flip and opacity as mutable fields; only its
 * color is fixed once built.
 */
package com.example.nyidaapp.ui.auth

import androidx.compose.ui.graphics.Color

class SakuraPetal(
    var xPercent: Float,
    var yPercent: Float,
    var size: Float,
    var speedY: Float,
    var speedX: Float,
    var rotation: Float,
    var rotationSpeed: Float,
    var flipAngle: Float,
    var flipSpeed: Float,
    var alpha: Float,
    val color: Color
)
