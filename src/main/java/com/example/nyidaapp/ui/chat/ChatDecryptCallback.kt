/*
 * Receives the result of attachment decryption and updates the shared Compose states in one step.
 */
package com.example.nyidaapp.ui.chat

import androidx.compose.runtime.MutableState

/** Stores the decrypted bytes, or the error when decryption failed. */
internal class ChatDecryptCallback(
    private val isDecrypting: MutableState<Boolean>,
    private val decryptedBytes: MutableState<ByteArray?>,
    private val decryptError: MutableState<String?>,
) : (ByteArray?, String?) -> Unit {
    override fun invoke(data: ByteArray?, error: String?) {
        // Cleared first, so the loading flag drops on both success and failure.
        isDecrypting.value = false
        if (data != null) {
            decryptedBytes.value = data
        } else {
            decryptError.value = error
        }
    }
}
