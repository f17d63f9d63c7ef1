/*
 * Serializable singleton navigation key for HelpSupport, carrying no arguments.
 */
package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object HelpSupport : NavKey
