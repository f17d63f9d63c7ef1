/*
 * Immutable description of one animated emoji: start, end and control offsets, delay, duration and
 * size multiplier.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.ui.geometry.Offset

data class FlyingHeart(
    val id: String,
    val start: Offset,
    val end: Offset,
    val control: Offset,
    val delay: Int,
    val duration: Int,
    val emoji: String,
    val sizeMultiplier: Float
)
