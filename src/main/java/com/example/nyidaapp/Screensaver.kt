/*
 * Serializable navigation key for the screensaver screen, holding no arguments.
 */
package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data object Screensaver : NavKey
