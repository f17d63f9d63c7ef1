package com.example.nyidaapp.ui.auth

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Utility class to clean up lifecycle observers automatically upon DisposableEffect destruction
 */
internal class ObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * Removes the observer when the effect leaves composition, so it stops receiving lifecycle
     * events.
     */
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
