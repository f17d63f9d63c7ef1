package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Addons Hub navigation destination.
 */
@Serializable
data object Addons : NavKey
