/*
 * Effect disposal result that removes both Firestore listener registrations, chats first and then
 * profiles, when the effect leaves composition.
 */
package com.example.nyidaapp.ui.components

import androidx.compose.runtime.DisposableEffectResult
import com.google.firebase.firestore.ListenerRegistration

class BottomNavigationListenersDispose(
    private val chatsReg: ListenerRegistration,
    private val profilesReg: ListenerRegistration
) : DisposableEffectResult {
    override fun dispose() {
        chatsReg.remove()
        profilesReg.remove()
    }
}
