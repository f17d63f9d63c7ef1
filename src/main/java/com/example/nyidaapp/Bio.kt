package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Bio profile route - opens the bio viewer for a specific profile.
 *
 * [initialTab] selects the tab the destination opens on.
 */
@Serializable
data class Bio(
    val profileId: String,
    val initialTab: Int = 0
) : NavKey
