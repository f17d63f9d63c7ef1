package com.example.nyidaapp.ui.dashboard

import com.example.nyidaapp.data.model.UserProfile

/**
 * Content-type function that returns null for every profile it is given.
 */
object RecommendedProfilesDefaultContentType : Function1<UserProfile, Nothing?> {
    override operator fun invoke(profile: UserProfile): Nothing? = null
}
