/*
 * Wraps a profile and a click callback as a no-argument function that passes that profile on when
 * invoked.
 */
package com.example.nyidaapp.ui.dashboard

import com.example.nyidaapp.data.model.UserProfile

private class RecommendedProfileClick(
    private val onProfileClick: (UserProfile) -> Unit,
    private val matchProfile: UserProfile
) : () -> Unit {
    override fun invoke() {
        onProfileClick(matchProfile)
    }
}
