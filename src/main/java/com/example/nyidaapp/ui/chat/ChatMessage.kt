/*
 * Every field has a default, so a message can be built with no arguments; the timestamp takes the
 * creation time and the gift, media and attachment fields default to null.
 */
package com.example.nyidaapp.ui.chat

data class ChatMessage(
    val id: String = "",
    val senderId: String = "",
    val recipientId: String = "",
    val text: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val giftType: String? = null,
    val read: Boolean = false,
    val reactions: Map<String, String> = emptyMap(),
    val sharedMediaUrl: String? = null,
    val sharedMediaType: String? = null,
    val encryptedAttachmentKey: String? = null,
    val attachmentNonce: String? = null
)
