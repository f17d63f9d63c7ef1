/*
 * Holds five Firestore listener registrations as a Compose disposable effect result, so ending or
 * restarting the effect detaches them together.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.runtime.DisposableEffectResult

import com.google.firebase.firestore.ListenerRegistration

class DashboardScreenListenersDispose(
    private val docRegistration: ListenerRegistration,
    private val profileRegistration: ListenerRegistration,
    private val chatsRegistration: ListenerRegistration,
    private val notificationsRegistration: ListenerRegistration,
    private val profilesRegistration: ListenerRegistration
) : DisposableEffectResult {
    /**
     * Removes each registration in declaration order, so none keeps delivering snapshots after the
     * effect ends.
     */
    override fun dispose() {
        docRegistration.remove()
        profileRegistration.remove()
        chatsRegistration.remove()
        notificationsRegistration.remove()
        profilesRegistration.remove()
    }
}
