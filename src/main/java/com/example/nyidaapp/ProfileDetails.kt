/*
 * Serializable navigation key for a profile details screen, carrying the profile id.
 */
package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable 
data class ProfileDetails(val profileId: String): NavKey
