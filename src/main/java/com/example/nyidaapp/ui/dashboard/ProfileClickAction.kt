/*
 * Binds one profile to a click callback so it can be passed where a no-argument handler is
 * expected.
 */
package com.example.nyidaapp.ui.dashboard

import com.example.nyidaapp.data.model.UserProfile

internal class ProfileClickAction(
    private val onProfileClick: (UserProfile) -> Unit,
    private val matchProfile: UserProfile
) : () -> Unit {
    override fun invoke() {
        onProfileClick(matchProfile)
    }
}
