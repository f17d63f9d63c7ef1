/*
 * Removes the held Firestore listener registration when Compose disposes the effect returning
 * this.
 */
package com.example.nyidaapp.ui.profile

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

internal class SocialFeedDisposable(
    private val reg: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() {
        reg.remove()
    }
}
