/*
 * Sends the recipient a chat notification whose text holds no message content, then reports
 * success with no error.
 */
package com.example.nyidaapp.data.repository

class ChatMessageCallback(
    private val repository: FirebaseRepository,
    private val recipientId: String,
    private val onResult: (Boolean, String?) -> Unit
) : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        repository.dispatchNotification(recipientId, "New Message Received", "New encrypted message", "chat")
        onResult(true, null)
    }
}
