package com.example.nyidaapp.ui.dashboard

import com.example.nyidaapp.data.model.UserProfile

/**
 * Key function that returns null for every profile it is given.
 */
object RecommendedProfilesDefaultKey : Function1<UserProfile, Nothing?> {
    override operator fun invoke(profile: UserProfile): Nothing? = null
}
