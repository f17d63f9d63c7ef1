/*
 * Builds one chat-list row from an untyped chat map: it reads the partner id, last message, time
 * and read state, looks both profiles up in shared state, and passes all of it to
 * ChatListRowContent inside a card that opens the partner's chat room.
 */
package com.example.nyidaapp.ui.chat

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.ui.components.premiumClickable
import com.google.firebase.Timestamp

/** Renders one chat row of the chat list. */
class ChatListItemContent(
    private val items: List<Any?>,
    private val myUid: String,
    private val onNavigateToChatRoom: (String) -> Unit,
    private val profilesMap: MutableState<Map<String, UserProfile>>,
    private val myProfile: MutableState<UserProfile?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The unchecked cast throws if the item is not a map, but fields inside are read with safe
        // casts, so wrong types fall back to defaults.
        val chat = items[i] as Map<String, Any>
        val participants = (chat["participants"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
        val partnerId = participants.find { it != myUid } ?: ""
        val partnerProfile = profilesMap.value[partnerId]
        val lastMessage = chat["lastMessage"] as? String ?: "No messages"
        val rawTimestamp = chat["lastMessageTimestamp"]
        // Normalises the stored time to epoch milliseconds: a number is truncated to Long, a
        // Firestore Timestamp goes through its Date, and a map uses its seconds field times 1000
        // (seconds 12 gives 12000). Anything else gives 0.
        val timestamp = when (rawTimestamp) {
            is Number -> rawTimestamp.toLong()
            is Timestamp -> rawTimestamp.toDate().time
            is Map<*, *> -> (rawTimestamp["seconds"] as? Number)?.toLong()?.times(1000) ?: 0L
            else -> 0L
        }
        val senderId = chat["lastMessageSenderId"] as? String ?: ""
        val seenBy = chat["lastMessageSeenBy"] as? List<*> ?: emptyList<Any>()
        // Unread only when someone else sent the last message and my uid is not in its seen list;
        // an empty sender id counts as read.
        val isLastMessageUnread = senderId.isNotEmpty() && senderId != myUid && !seenBy.contains(myUid)

        val myMembership = myProfile.value?.membershipStatus?.lowercase() ?: "free"
        val partnerMembership = partnerProfile?.membershipStatus?.lowercase() ?: "free"
        val premiumTiers = listOf("silver", "gold", "platinum")
        // The row is unlocked only when both users are silver, gold or platinum, compared in lower
        // case; a missing profile or status counts as free and locks it.
        val isUnlocked = premiumTiers.contains(myMembership) && premiumTiers.contains(partnerMembership)

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .premiumClickable { onNavigateToChatRoom(partnerId) },
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = BgWhite),
            border = BorderStroke(1.dp, BorderSubtle)
        ) {
            ChatListRowContent(
                partnerProfile = partnerProfile,
                isLastMessageUnread = isLastMessageUnread,
                senderId = senderId,
                myUid = myUid,
                isUnlocked = isUnlocked,
                partnerId = partnerId,
                lastMessage = lastMessage,
                myProfile = myProfile,
                timestamp = timestamp,
            )
        }
    }
}
