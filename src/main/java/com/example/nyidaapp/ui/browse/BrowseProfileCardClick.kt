/*
 * Handles a tap on a browse profile card. It reads the viewer's unlocked ids and membership from
 * shared state, then either queues that profile for the unlock dialog or navigates to its details
 * by uid.
 */
package com.example.nyidaapp.ui.browse

import androidx.compose.runtime.MutableState
import com.example.nyidaapp.data.model.UserProfile

internal class BrowseProfileCardClick(
    private val profile: UserProfile,
    private val uid: String,
    private val onNavigateToProfileDetails: (String) -> Unit,
    private val unlockedBiosDelegate: MutableState<List<String>>,
    private val myProfileDelegate: MutableState<UserProfile?>,
    private val selectedProfileToUnlockDelegate: MutableState<UserProfile?>,
    private val showUnlockDialogDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val unlocked = unlockedBiosDelegate.value.contains(profile.uid)
        val isOwnProfile = profile.uid == uid
        val membershipStatus = myProfileDelegate.value?.membershipStatus?.lowercase()
        // Premium means a non-null membership status other than "free", compared
        // case-insensitively. For example, "Gold" counts as premium and "FREE" does not, and a
        // null profile or status counts as not premium.
        val viewerIsPremium = membershipStatus != "free" &&
            myProfileDelegate.value?.membershipStatus?.lowercase() != null
        // Viewers without a paid membership must unlock other profiles before opening them
        if (!unlocked && !isOwnProfile && !viewerIsPremium) {
            // The chosen profile and the dialog flag are both written to shared state.
            selectedProfileToUnlockDelegate.value = profile
            showUnlockDialogDelegate.value = true
        } else {
            onNavigateToProfileDetails(profile.uid)
        }
    }
}
