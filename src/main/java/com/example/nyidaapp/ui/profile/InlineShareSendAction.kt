/*
 * When invoked as a click handler, sends mediaUrl as a chat message from myUid to partnerId. It
 * works out the chat id and the message type, then passes the repository a callback that reports
 * the partner name on success.
 */
package com.example.nyidaapp.ui.profile

import com.example.nyidaapp.data.repository.FirebaseRepository

internal class InlineShareSendAction(
    private val myUid: String,
    private val partnerId: String,
    private val mediaUrl: String,
    private val repository: FirebaseRepository,
    private val onShared: (String) -> Unit,
    private val partnerName: String,
) : () -> Unit {
    override fun invoke() {
        // The chat id joins both uids in sorted order, so either side gets the same id.
        val participants = listOf(myUid, partnerId).sorted()
        val chatId = "${participants[0]}_${participants[1]}"
        // A URL that contains "videos/" or ".mp4?", or ends in ".mp4", counts as a video. Any
        // other URL is sent as a photo.
        val isVideo = mediaUrl.contains("videos/") || mediaUrl.endsWith(".mp4") || mediaUrl.contains(".mp4?")
        val type = if (isVideo) "video" else "photo"
        val text = if (isVideo) "Shared a video" else "Shared a photo"
        repository.sendChatMessage(
            chatId,
            myUid,
            partnerId,
            text,
            mediaUrl,
            type,
            InlineShareSharedCallback(onShared, partnerName),
        )
    }
}
