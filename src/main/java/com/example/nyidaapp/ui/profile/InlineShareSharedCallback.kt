/*
 * Completion handler for sendChatMessage: it calls onShared with the partner name on success and
 * does nothing on failure.
 */
package com.example.nyidaapp.ui.profile

internal class InlineShareSharedCallback(
    private val onShared: (String) -> Unit,
    private val partnerName: String,
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, error: String?) {
        if (success) onShared(partnerName)
    }
}
