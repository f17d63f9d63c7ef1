package com.example.nyidaapp.ui.chat

import androidx.compose.runtime.MutableState

/** Opens the report consent dialog for the message and closes the reaction menu. */
internal class ChatReportMessageAction(
    private val msg: ChatMessage,
    private val showReportDialogForMessage: MutableState<ChatMessage?>,
    private val showReportConsentDialog: MutableState<Boolean>,
    private val activeReactionMessageId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The message is stored before the consent flag is set, so the dialog has its target when
        // it opens.
        showReportDialogForMessage.value = msg
        showReportConsentDialog.value = true
        activeReactionMessageId.value = null
    }
}
