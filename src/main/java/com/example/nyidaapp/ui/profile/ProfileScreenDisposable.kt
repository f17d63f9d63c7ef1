/*
 * Removes a Firestore listener registration when Compose disposes the effect that returns this
 * object.
 */
package com.example.nyidaapp.ui.profile

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

internal class ProfileScreenDisposable(
    private val registration: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() {
        registration.remove()
    }
}
