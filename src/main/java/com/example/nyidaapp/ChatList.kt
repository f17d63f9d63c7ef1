package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Chat list — the conversations inbox navigation destination.
 */
@Serializable
data object ChatList : NavKey
