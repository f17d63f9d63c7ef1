package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * About & Support navigation destination.
 */
@Serializable
data object About : NavKey
