/*
 * Renders one notification as a tappable card whose background, border and title weight show
 * whether it is read. A tap on an unread item records the read state in the repository and updates
 * the shared list state at once, then navigates by notification type; a tap on a read item only
 * navigates.
 */
package com.example.nyidaapp.ui.notifications

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.Notification
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BgCream
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One notification; unread ones are highlighted. A tap marks it read and goes where its type points.
 */
@Composable
fun NotificationsItem(
    notification: Notification,
    allNotifications: List<Notification>,
    onNavigateToBrowse: () -> Unit,
    onNavigateToChatList: () -> Unit,
    onNavigateToWallet: () -> Unit,
    onNavigateToMembership: () -> Unit,
    onNavigateToDashboard: () -> Unit,
    repository: FirebaseRepository,
    uid: String,
    isLoading: MutableState<Boolean>,
    notificationsList: MutableState<List<Notification>>
) {
    // Types are matched exactly, and any unknown type, including an empty one, goes to the
    // dashboard; for example 'gift' opens the wallet and 'proposal' opens browse.
    val onClick = {
        if (!notification.isRead) {
            repository.markNotificationRead(uid, notification.id)
            // The list state is rebuilt from allNotifications with only this id copied as read, so
            // the card restyles without waiting for a refetch.
            notificationsList.value = allNotifications.map { if (it.id == notification.id) it.copy(isRead = true) else it }
        }
        when (notification.type) {
            "chat", "message" -> onNavigateToChatList()
            "match", "interest", "proposal" -> onNavigateToBrowse()
            "hearts", "gift", "wallet" -> onNavigateToWallet()
            "membership", "subscription", "payment" -> onNavigateToMembership()
            else -> onNavigateToDashboard()
        }
    }
    // Unread cards get the cream background, a PrimaryDeep border and a bold title; read ones are
    // white with a subtle border.
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = if (notification.isRead) BgWhite else BgCream),
        border = BorderStroke(1.dp, if (notification.isRead) BorderSubtle else PrimaryDeep)
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(notification.title, color = TextDark, fontSize = 14.sp, fontWeight = if (notification.isRead) FontWeight.Medium else FontWeight.Bold)
            Text(notification.message, color = TextMuted, fontSize = 12.sp)
            // The timestamp is read as epoch milliseconds and shown with a 12-hour clock and AM/PM
            // marker in the default locale and time zone.
            Text(SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(notification.timestamp)), color = TextMuted, fontSize = 10.sp)
        }
    }
}
