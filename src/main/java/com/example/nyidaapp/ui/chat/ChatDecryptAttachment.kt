/*
 * Hands a message's attachment key, nonce and media URL, with the partner id, to the repository,
 * passing a callback that writes the outcome into three Compose states.
 */
package com.example.nyidaapp.ui.chat

import androidx.compose.runtime.MutableState
import com.example.nyidaapp.data.repository.FirebaseRepository

/** Starts decrypting the message's attachment when key, nonce and URL are all present. */
internal suspend fun chatDecryptAttachment(
    msg: ChatMessage,
    repository: FirebaseRepository,
    partnerId: String,
    isDecrypting: MutableState<Boolean>,
    decryptedBytes: MutableState<ByteArray?>,
    decryptError: MutableState<String?>,
) {
    // If any of the three is null or empty, nothing happens and no state changes.
    if (!msg.encryptedAttachmentKey.isNullOrEmpty() && !msg.attachmentNonce.isNullOrEmpty() && !msg.sharedMediaUrl.isNullOrEmpty()) {
        isDecrypting.value = true
        repository.decryptAttachment(
            partnerId,
            msg.encryptedAttachmentKey,
            msg.attachmentNonce,
            msg.sharedMediaUrl,
            ChatDecryptCallback(isDecrypting, decryptedBytes, decryptError)
        )
    }
}
