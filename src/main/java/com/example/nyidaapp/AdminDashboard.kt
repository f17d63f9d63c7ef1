package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Admin Dashboard navigation destination.
 */
@Serializable
data object AdminDashboard : NavKey
