/*
 * Navigation key for a policy screen, selected by its type string.
 */
package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class Policy(val type: String) : NavKey
