package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Admin Pending Approvals navigation destination.
 */
@Serializable
data object AdminPendingApprovals : NavKey
