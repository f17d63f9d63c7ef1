/*
 * Writes one encrypted chat message and creates or updates its parent chat document in a single
 * Firestore transaction. The chat is read first, then the message is stored under a fresh id in
 * the messages collection. The chat summary is then set if the chat is new or updated if it
 * already exists. Both writes commit together or not at all.
 */
package com.example.nyidaapp.data.repository

import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.Transaction
import java.util.Date

class ChatMessageTransaction(
    private val messagesRef: CollectionReference,
    private val senderId: String,
    private val recipientId: String,
    private val ciphertextBase64: String,
    private val nonceBase64: String,
    private val fingerprint: String,
    private val sharedMediaUrl: String?,
    private val sharedMediaType: String?,
    private val encryptedAttachmentKey: String?,
    private val attachmentNonce: String?,
    private val exists: Boolean,
    private val chatRef: DocumentReference
) : Transaction.Function<Void?> {

    override fun apply(transaction: Transaction): Void? {
        // Read here, before any write, so that two first messages sent at once can't both create
        // the chat.
        val exists = transaction.get(chatRef).exists()
        // document() with no argument makes a new random id on the client, so no read is needed
        // for it.
        val newMsgRef = messagesRef.document()

        val newMsg: MutableMap<String, Any?> = mutableMapOf(
            "senderId" to senderId,
            "recipientId" to recipientId,
            "ciphertext" to ciphertextBase64,
            "nonce" to nonceBase64,
            "encryptionVersion" to 1,
            "senderDeviceId" to "android_device",
            "senderPublicKeyFingerprint" to fingerprint,
            "timestamp" to FieldValue.serverTimestamp(),
            "read" to false
        )
        // Optional attachment fields are left out entirely rather than stored as null.
        if (sharedMediaUrl != null) newMsg["sharedMediaUrl"] = sharedMediaUrl
        if (sharedMediaType != null) newMsg["sharedMediaType"] = sharedMediaType
        if (encryptedAttachmentKey != null) newMsg["encryptedAttachmentKey"] = encryptedAttachmentKey
        if (attachmentNonce != null) newMsg["attachmentNonce"] = attachmentNonce

        // The message write is queued before the chat write, and Firestore applies all queued
        // writes only when the transaction commits.
        transaction.set(newMsgRef, newMsg)

        // set replaces the whole chat document, while update needs the document to exist.
        if (!exists) {
            // Participants are sorted so the same pair always gives the same list order; the
            // recipient starts with one unread message and the sender with zero.
            val chatData = mapOf(
                "participants" to listOf(senderId, recipientId).sorted(),
                "lastMessage" to "🔒 Encrypted Message",
                "lastMessageSenderId" to senderId,
                "lastMessageTimestamp" to FieldValue.serverTimestamp(),
                "lastMessageSeenBy" to listOf(senderId),
                "unreadCount" to mapOf(senderId to 0L, recipientId to 1L),
                "createdAt" to FieldValue.serverTimestamp(),
                "updatedAt" to FieldValue.serverTimestamp(),
                // Free plan runs for seven days from chat creation
                "freePlanExpiresAt" to Date(System.currentTimeMillis() + 604800000L)
            )
            transaction.set(chatRef, chatData)
        } else {
            // Each new message resets lastMessageSeenBy to just the sender, and the dotted
            // unreadCount key increments only the recipient's entry in the nested map.
            val updates = mapOf<String, Any>(
                "lastMessage" to "🔒 Encrypted Message",
                "lastMessageSenderId" to senderId,
                "lastMessageTimestamp" to FieldValue.serverTimestamp(),
                "lastMessageSeenBy" to listOf(senderId),
                "updatedAt" to FieldValue.serverTimestamp(),
                "unreadCount.$recipientId" to FieldValue.increment(1L)
            )
            transaction.update(chatRef, updates)
        }

        return null
    }
}
