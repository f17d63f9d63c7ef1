/*
 * Chat entry defaulting to a random UUID id and the creation time in milliseconds.
 */
package com.example.nyidaapp.ui.chat

import java.util.UUID

data class AIMessage(
    val id: String = UUID.randomUUID().toString(),
    val content: String,
    val isUser: Boolean,
    val timestamp: Long = System.currentTimeMillis()
)
