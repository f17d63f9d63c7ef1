/*
 * Detects taps on one message and writes reaction changes directly to the Firestore document
 * chats/{chatId}/messages/{msg.id}.
 */
package com.example.nyidaapp.ui.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore

// Double tap toggles a heart reaction; long press marks the message as the active reaction target
internal class ReactionTapHandler(
    private val msg: ChatMessage,
    private val myUid: String,
    private val db: FirebaseFirestore,
    private val chatId: String,
    private val activeReactionMessageId: MutableState<String?>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // A double tap decides the toggle from the reactions map held in msg, not from the server.
        // It updates only the reactions.<uid> field path. If the user's current reaction is a
        // heart, that entry is removed with FieldValue.delete(). Otherwise any other reaction, or
        // none, is replaced by the heart.
        detectTapGestures(
            onDoubleTap = { pos ->
                val currentReaction = msg.reactions[myUid]
                val newEmoji = if (currentReaction == "\u2764\ufe0f") null else "\u2764\ufe0f"
                val ref = db.collection("chats").document(chatId).collection("messages").document(msg.id)
                if (newEmoji == null) ref.update("reactions.$myUid", FieldValue.delete())
                else ref.update("reactions.$myUid", newEmoji)
            },
            onLongPress = { pos -> activeReactionMessageId.value = msg.id }
        )
    }
}
