package com.example.nyidaapp.ui.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.nyidaapp.R
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.AutoBlurringText
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Draws one chat list row: avatar, partner name with optional badge, last-message preview, time
 * and unread dot.
 */
private class ChatListCardContent(
    private val partnerProfile: UserProfile?,
    private val isUnread: Boolean,
    private val senderId: String,
    private val myUid: String,
    private val itemBothAreMonthlySubscribers: Boolean,
    private val partnerId: String,
    private val lastMsg: String,
    private val myProfile: MutableState<UserProfile?>,
    private val timestampVal: Long,
) {
    @Composable
    fun ColumnScope.Content() {
        val profile = partnerProfile
        // Empty when there is no profile or it has no photos, which selects the bundled default
        // avatar below.
        val heroUrl = profile?.photoUrls?.firstOrNull() ?: ""

        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (heroUrl.isNotEmpty()) {
                AsyncImage(
                    model = heroUrl,
                    contentDescription = profile?.name,
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                Image(
                    painter = painterResource(id = R.drawable.default_profile),
                    contentDescription = profile?.name,
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Shown when the profile or its name is missing.
                val nameText = profile?.name ?: "NYIDA Member"
                val nameWeight = if (isUnread) FontWeight.Bold else FontWeight.Medium

                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = nameText,
                        color = TextDark,
                        fontSize = 14.sp,
                        fontWeight = nameWeight
                    )
                    // A null profile counts as unverified; a status of "verified" in any letter
                    // case or a purchased badge shows the tick.
                    val isVerified = profile?.let { p ->
                        p.verificationStatus.equals("verified", ignoreCase = true) ||
                                p.verificationBadgePurchased
                    } ?: false
                    if (isVerified) {
                        Spacer(modifier = Modifier.width(4.dp))
                        Icon(
                            imageVector = Icons.Default.Verified,
                            contentDescription = "Verified Member",
                            modifier = Modifier.size(14.dp),
                            tint = Color(0xFF3897F0)
                        )
                    }
                }

                // Unread rows use darker, heavier text than read ones.
                val msgColor = if (isUnread) TextDark else TextMuted
                val msgWeight = if (isUnread) FontWeight.SemiBold else FontWeight.Normal

                // Blur received messages (or any message when not both are monthly subscribers) unless the partner is my match
                val isBlur = if ((senderId.isNotEmpty() && senderId != myUid) || !itemBothAreMonthlySubscribers) {
                    // With no own profile loaded the left side is null, which never equals
                    // partnerId, so the message stays blurred.
                    myProfile.value?.marriageMatchedWith != partnerId
                } else {
                    // Reached only for my own or sender-less messages when both are monthly
                    // subscribers.
                    false
                }

                AutoBlurringText(
                    text = lastMsg,
                    textColor = msgColor,
                    fontSize = 12.sp,
                    maxLines = 1,
                    fontWeight = msgWeight,
                    overflow = TextOverflow.Ellipsis,
                    enabled = isBlur
                )
            }

            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Center) {
                // A zero or negative timestamp hides the time instead of showing the epoch.
                if (timestampVal > 0) {
                    // Only the 12-hour clock time in the default time zone and locale, e.g. 14:05
                    // becomes "02:05 PM" in an English locale.
                    val timeStr = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date(timestampVal))
                    Text(text = timeStr, color = TextMuted, fontSize = 10.sp)
                }
                // The dot sits under the time when one is shown.
                if (isUnread) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(PrimaryDeep, CircleShape)
                    )
                }
            }
        }
    }
}

@Composable
internal fun ColumnScope.ChatListRowContent(
    partnerProfile: UserProfile?,
    isLastMessageUnread: Boolean,
    senderId: String,
    myUid: String,
    isUnlocked: Boolean,
    partnerId: String,
    lastMessage: String,
    myProfile: MutableState<UserProfile?>,
    timestamp: Long,
) = with(ChatListCardContent(partnerProfile, isLastMessageUnread, senderId, myUid, isUnlocked, partnerId, lastMessage, myProfile, timestamp)) { Content() }
