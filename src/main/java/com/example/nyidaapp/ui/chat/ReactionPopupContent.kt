/*
 * Draws the floating reaction bar for one chat message: a rounded card holding six quick emoji, a
 * copy button and a report button. Each control's click handler is a callable object built through
 * remember and rebuilt only when its keys change. Each handler receives the shared
 * activeReactionMessageId state, and the report handler also gets both dialog states, so the bar
 * and the dialogs are driven through state the caller owns.
 */
package com.example.nyidaapp.ui.chat

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Declared on AnimatedVisibilityScope, so it can only be called from inside an AnimatedVisibility
 * content block.
 */
@Composable
internal fun AnimatedVisibilityScope.ReactionPopupContent(
    context: Context,
    msg: ChatMessage,
    myUid: String,
    db: FirebaseFirestore,
    chatId: String,
    activeReactionMessageId: MutableState<String?>,
    showReportDialogForMessage: MutableState<ChatMessage?>,
    showReportConsentDialog: MutableState<Boolean>
) {
    Card(
        modifier = Modifier.padding(bottom = 4.dp),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = BgWhite),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
        border = BorderStroke(1.dp, BorderSubtle)
    ) {
        // Items are top-aligned by default, and the two icon buttons override that with
        // align(CenterVertically).
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
            content = {
                // Quick reaction emojis
                listOf("👍", "\u2764\ufe0f", "😂", "😮", "😢", "🙏").forEach { emoji ->
                    val toggleQuickReaction = remember(msg, myUid, emoji, db, chatId) {
                        // The remember keys leave out activeReactionMessageId, so the handler
                        // keeps the state object it first captured until msg, myUid, emoji, db or
                        // chatId changes.
                        ChatReactionToggle(msg, myUid, emoji, db, chatId, activeReactionMessageId)
                    }
                    // Clickable comes before padding, so the touch area is the emoji glyph plus
                    // its 2 dp padding.
                    Text(
                        text = emoji,
                        fontSize = 20.sp,
                        modifier = Modifier
                            .clickable(onClick = toggleQuickReaction)
                            .padding(2.dp)
                    )
                }
                val copyMessage = remember(context, msg) { ChatCopyMessageAction(context, msg, activeReactionMessageId) }
                IconButton(
                    onClick = copyMessage,
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically),
                    content = { CopyTextIcon() }
                )
                val showReportOptions = remember(msg) { ChatReportMessageAction(msg, showReportDialogForMessage, showReportConsentDialog, activeReactionMessageId) }
                IconButton(
                    onClick = showReportOptions,
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically),
                    content = { ReportAbuseIcon() }
                )
            }
        )
    }
}
