/*
 * Renders one chat, taken from a list of chat maps, as a clickable card that shares a media URL
 * with that chat's other participant. Content reads the item at the given index and finds the
 * partner among its participants. It then looks the partner up in the shared chatProfiles state
 * and builds the avatar card. Tapping the card runs InlineShareSendAction.
 */
package com.example.nyidaapp.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BgCream
import com.example.nyidaapp.theme.BorderSubtle

class InlineShareListItemContent(
    private val items: List<Map<String, Any>>,
    private val myUid: String,
    private val mediaUrl: String,
    private val repository: FirebaseRepository,
    private val onShared: (String) -> Unit,
    private val chatProfiles: MutableState<Map<String, UserProfile>>,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val item = items[index]
        // A missing or non-list "participants" entry yields an empty list, and entries that are
        // not strings are dropped.
        val participants = (item["participants"] as? List<*>)?.filterIsInstance<String>() ?: emptyList()
        // If there is no participant other than myUid, partnerId falls back to an empty string.
        val partnerId = participants.firstOrNull { it != myUid } ?: ""
        val partnerProfile = chatProfiles.value[partnerId]
        val partnerName = partnerProfile?.name ?: "User"
        // The action is kept across recompositions and rebuilt only when one of these keys
        // changes, for example partnerName once the partner's profile arrives in chatProfiles.
        val onClick = remember(myUid, partnerId, mediaUrl, repository, onShared, partnerName) {
            InlineShareSendAction(
                myUid = myUid,
                partnerId = partnerId,
                mediaUrl = mediaUrl,
                repository = repository,
                onShared = onShared,
                partnerName = partnerName,
            )
        }

        Card(
            modifier = Modifier
                .width(120.dp)
                .clickable(onClick = onClick),
            colors = CardDefaults.cardColors(containerColor = BgCream),
            border = BorderStroke(0.5.dp, BorderSubtle),
        ) {
            InlineShareAvatarContent(partnerProfile, partnerName).apply {
                Content()
            }
        }
    }
}
