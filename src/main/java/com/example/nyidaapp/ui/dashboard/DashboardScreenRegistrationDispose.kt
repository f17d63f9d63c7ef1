/*
 * Wraps one Firestore listener registration so disposing the Compose effect removes that listener
 * and stops its updates.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.runtime.DisposableEffectResult

import com.google.firebase.firestore.ListenerRegistration

class DashboardScreenRegistrationDispose(private val registration: ListenerRegistration) : DisposableEffectResult {
    override fun dispose() { registration.remove() }
}
