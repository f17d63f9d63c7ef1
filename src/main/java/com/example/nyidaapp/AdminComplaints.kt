package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Admin Complaints navigation destination.
 */
@Serializable
data object AdminComplaints : NavKey
