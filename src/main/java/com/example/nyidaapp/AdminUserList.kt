package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Admin User List navigation destination.
 */
@Serializable
data object AdminUserList : NavKey
