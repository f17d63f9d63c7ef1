/*
 * Sets, replaces or removes the current user's reaction on one Firestore message document, then
 * closes the reaction menu.
 */
package com.example.nyidaapp.ui.chat

import androidx.compose.runtime.MutableState
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

/** Toggles the current user's emoji reaction on a message. */
internal class ChatReactionToggle(
    private val msg: ChatMessage,
    private val myUid: String,
    private val emoji: String,
    private val db: FirebaseFirestore,
    private val chatId: String,
    private val activeReactionMessageId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Tapping the emoji already chosen removes it; any other emoji replaces the previous one.
        val newReaction = if (msg.reactions[myUid] == emoji) null else emoji
        val msgRef = db.collection("chats").document(chatId).collection("messages").document(msg.id)

        if (newReaction == null) {
            // The dotted field path touches only this user's entry in the reactions map.
            msgRef.update("reactions.$myUid", FieldValue.delete())
        } else {
            msgRef.update("reactions.$myUid", newReaction)
        }
        activeReactionMessageId.value = null
    }
}
