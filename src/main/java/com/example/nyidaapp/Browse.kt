package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Browse navigation destination.
 */
@Serializable
data object Browse : NavKey
