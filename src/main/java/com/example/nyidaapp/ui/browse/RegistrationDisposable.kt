/*
 * Ties a Firestore listener registration to a Compose effect, removing the listener when the
 * effect is disposed.
 */
package com.example.nyidaapp.ui.browse

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

class RegistrationDisposable(
    private val registration: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() {
        registration.remove()
    }
}
