/*
 * Serializable navigation key for the ChatRoom destination, carrying a partnerId string.
 */
package com.example.nyidaapp

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class ChatRoom(val partnerId: String) : NavKey
