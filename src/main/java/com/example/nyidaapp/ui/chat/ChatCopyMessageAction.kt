package com.example.nyidaapp.ui.chat

import android.content.Context
import androidx.compose.runtime.MutableState

/** Copies the message text to the clipboard and closes the reaction menu. */
internal class ChatCopyMessageAction(
    private val context: Context,
    private val msg: ChatMessage,
    private val activeReactionMessageId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        copyToClipboard(context, msg.text)
        // Clearing the active message ID closes the reaction menu after copying.
        activeReactionMessageId.value = null
    }
}
