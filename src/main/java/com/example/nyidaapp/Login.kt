/*
 * Serializable singleton navigation key for Login, carrying no arguments.
 */
package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object Login : NavKey
