/*
 * Turns drag gestures on a floating companion into updates of caller-owned offset state, clamped
 * per axis to the parent's bounds with padding. The offsets, both sizes and the dragging flag are
 * MutableState shared with the caller, which must write the measured sizes; an axis is left
 * unclamped while either of its sizes is zero or less.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class FloatingAICompanionDragHandler(
    private val isDragging: MutableState<Boolean>,
    private val paddingPx: Float,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>,
    private val parentWidth: MutableState<Int>,
    private val companionWidth: MutableState<Int>,
    private val parentHeight: MutableState<Int>,
    private val companionHeight: MutableState<Int>
) : PointerInputEventHandler {
    /**
     * Suspends for as long as pointer input stays active; isDragging is true only between drag
     * start and its end or cancel.
     */
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = { _ -> isDragging.value = true },
            onDragEnd = { isDragging.value = false },
            onDragCancel = { isDragging.value = false },
            onDrag = { change, amount ->
                change.consume()
                val nextX = offsetX.value + amount.x
                val nextY = offsetY.value + amount.y
                // Keep the companion inside the parent once both sizes are known
                val minX = -(parentWidth.value - companionWidth.value - paddingPx)
                val minY = -(parentHeight.value - companionHeight.value - paddingPx)
                val clampedX = if (parentWidth.value > 0 && companionWidth.value > 0) {
                    // Range is minX to paddingPx, e.g. parent 1000, companion 200, padding 16
                    // gives minX -784, so -900 becomes -784 and 50 becomes 16.
                    nextX.coerceIn(minX, paddingPx)
                } else {
                    // Before layout reports sizes, the raw sum is stored so dragging still moves
                    // the element.
                    nextX
                }
                val clampedY = if (parentHeight.value > 0 && companionHeight.value > 0) {
                    // Same bounds as X, using heights instead of widths.
                    nextY.coerceIn(minY, paddingPx)
                } else {
                    nextY
                }
                offsetX.value = clampedX
                offsetY.value = clampedY
            }
        )
    }
}
