/*
 * Wraps a Firestore listener registration as a DisposableEffect result, so disposing the effect
 * removes the listener.
 */
package com.example.nyidaapp.ui.proposal

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

private class ProposalListenerDisposable(
    private val registration: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() {
        registration.remove()
    }
}
