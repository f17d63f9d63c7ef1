package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * AICompanion navigation destination.
 */
@Serializable
data object AICompanion : NavKey
