/*
 * Turns horizontal drags into a slider offset held in a shared MutableState and clamped to
 * 0..maxDragPx; on release it either snaps to the end and reports verification or resets to zero.
 */
package com.example.nyidaapp.ui.auth

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class SwipeToVerifyDragHandler(
    private val maxDragPx: Float,
    private val onVerifiedChange: (Boolean) -> Unit,
    private val dragOffset: MutableState<Float>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Only the x part of each drag moves the offset, and each change is consumed so other
        // handlers do not also react to it.
        detectDragGestures(
            onDragEnd = {
                // Snap to the end and verify once dragged past 85% of the track, otherwise reset
                if (dragOffset.value >= maxDragPx * 0.85f) {
                    // With maxDragPx 300, any release at 255 or more lands here.
                    dragOffset.value = maxDragPx
                    onVerifiedChange(true)
                } else {
                    dragOffset.value = 0f
                }
            },
            onDrag = { change, dragAmount ->
                change.consume()
                dragOffset.value = (dragOffset.value + dragAmount.x).coerceIn(0f, maxDragPx)
            }
        )
    }
}
