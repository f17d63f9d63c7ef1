package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

// --- NAVIGATION ROUTES ---
@Serializable
data object Dashboard : NavKey
