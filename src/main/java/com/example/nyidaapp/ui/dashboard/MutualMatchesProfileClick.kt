/*
 * Binds one match profile to a profile click callback, yielding a no-argument action for click
 * handlers.
 */
package com.example.nyidaapp.ui.dashboard

import com.example.nyidaapp.data.model.UserProfile

internal class MutualMatchesProfileClick(
    private val onProfileClick: (UserProfile) -> Unit,
    private val matchProfile: UserProfile
) : () -> Unit {
    override fun invoke() { onProfileClick(matchProfile) }
}
