/*
 * Navigation key for the notifications screen, carrying no arguments.
 */
package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object Notifications : NavKey
