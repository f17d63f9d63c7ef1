/*
 * Renders one chat row inside a lazy list. For the message at a given index it picks a gift card,
 * a media thumbnail or a text bubble, and adds a reaction popup above and a reaction summary
 * below. ChatRoomMessageItem holds what every row needs from the surrounding screen, including
 * MutableState holders that rows write into and the caller reads, such as the message whose popup
 * is open, the one to enlarge and the one to report. Item first keeps per-message attachment state
 * and runs messageEffect keyed on the message id and session key. It then chooses a branch: a
 * non-empty giftType wins over a shared media URL, which wins over plain text.
 */
package com.example.nyidaapp.ui.chat

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.R
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BgCream
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.PrimaryMid
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextLight
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.AutoBlurringText
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds the data and shared state every row needs, so the list only passes an index to Item. The
 * MutableState parameters belong to the caller and are written from here. activeReactionMessageId
 * holds at most one message id, so opening the popup on one row hides it on any other.
 * enlargedMediaMessage, showReportDialogForMessage and showReportConsentDialog are handed on so a
 * tap in a row can set them. items must contain every index Item is called with.
 */
class ChatRoomMessageItem(
    private val items: List<ChatMessage>,
    private val myUid: String,
    private val repository: FirebaseRepository,
    private val partnerId: String,
    private val sessionKey: MutableState<ByteArray?>,
    private val db: FirebaseFirestore,
    private val chatId: String,
    private val activeReactionMessageId: MutableState<String?>,
    private val context: Context,
    private val showReportDialogForMessage: MutableState<ChatMessage?>,
    private val showReportConsentDialog: MutableState<Boolean>,
    private val enlargedMediaMessage: MutableState<ChatMessage?>,
    private val bothAreMonthlySubscribers: Boolean,
    private val isMatched: Boolean,
) {
    /**
     * Builds the row for items[index], so an index outside the list fails at the lookup. The row
     * is a column aligned to the end for the user's own messages and to the start for the
     * partner's, with the reaction popup above the content and the reaction summary below it.
     */
    @Composable
    fun LazyItemScope.Item(index: Int) {
        val message = items[index]
        // A message counts as the user's own only when senderId equals myUid exactly. This one
        // flag drives alignment, colours, bubble shape, gift wording and whether read ticks are
        // shown.
        val isMine = message.senderId == myUid
        val giftType = message.giftType

        // Attachment resolution state for this message
        val attachmentUrlState = remember(message.id) { mutableStateOf<String?>(null) }
        // Keyed on message.id, so when a lazy-list slot shows a different message these start
        // again at null and false instead of keeping the previous message's URL, loading or error
        // status. The three holders are handed to messageEffect and read by MediaCaption.
        val attachmentLoadingState = remember(message.id) { mutableStateOf(false) }
        val attachmentErrorState = remember(message.id) { mutableStateOf<String?>(null) }

        // Re-runs whenever the message or the session key changes
        LaunchedEffect(message.id, sessionKey.value) {
            // The effect is cancelled and restarted whenever message.id or the value held in
            // sessionKey changes, for example from null to a loaded key. Reading sessionKey.value
            // here also subscribes this row to that state. messageEffect receives the three
            // holders, repository and partnerId, but not the key itself.
            messageEffect(
                message,
                repository,
                partnerId,
                attachmentLoadingState,
                attachmentUrlState,
                attachmentErrorState,
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = if (isMine) Alignment.End else Alignment.Start,
        ) {
            // Reaction Selector popup menu
            AnimatedVisibility(
                visible = activeReactionMessageId.value == message.id,
                enter = scaleIn(initialScale = 0.8f) + fadeIn(),
                exit = scaleOut(targetScale = 0.8f) + fadeOut(),
            ) {
                // Shown only while activeReactionMessageId equals this message's id. It enters by
                // growing from 80% size while fading in and leaves the same way in reverse. The
                // popup gets the Firestore handle and chat id along with the holders for the
                // active id and the two report dialogs.
                ReactionPopupContent(
                    context,
                    message,
                    myUid,
                    db,
                    chatId,
                    activeReactionMessageId,
                    showReportDialogForMessage,
                    showReportConsentDialog,
                )
            }

            // MESSAGE BUBBLE / GIFT CARD
            if (!giftType.isNullOrEmpty()) {
                // Gift branch: any non-empty giftType takes precedence over shared media and text.
                // Only "heart", "bouquet" and "fingerheart" are recognised; any other value, e.g.
                // "rose", falls through to the Like name, the thumbs-up emoji and the last colour.
                val isHeart = giftType == "heart"
                val isBouquet = giftType == "bouquet"
                val giftName =
                    when {
                        isHeart -> "Sparkling Heart"
                        isBouquet -> "Magical Bouquet"
                        giftType == "fingerheart" -> "Finger Heart"
                        else -> "Like"
                    }
                val giftEmoji =
                    when {
                        isHeart -> "💖"
                        isBouquet -> "💐"
                        giftType == "fingerheart" -> "🫰"
                        else -> "👍"
                    }
                val giftColor =
                    when {
                        isHeart -> Color(0xFFFF758F)
                        isBouquet -> Color(0xFF8A1E34)
                        giftType == "fingerheart" -> Color(0xFFEC4899)
                        else -> Color(0xFFD97706)
                    }

                // Wording depends on direction: a heart sent by this user reads "You sent a
                // Sparkling Heart! 💖", while the same gift from the partner reads "Received a
                // Sparkling Heart! 💖".
                val giftMessageText =
                    if (isMine) {
                        "You sent a $giftName! $giftEmoji"
                    } else {
                        "Received a $giftName! $giftEmoji"
                    }
                val subText =
                    if (isMine) {
                        "Sent with Hearts economy"
                    } else {
                        "A warm gesture of connection"
                    }

                // Width is capped at 240dp. The tap handler is remembered for the current message,
                // user, database and chat, and the pointer input is keyed on message.id, so
                // gesture detection restarts when the row shows a different message. The handler
                // also receives activeReactionMessageId, the state that shows the popup above.
                Column(
                    horizontalAlignment = if (isMine) Alignment.End else Alignment.Start,
                    modifier =
                        Modifier
                            .widthIn(max = 240.dp)
                            .pointerInput(
                                message.id,
                                remember(message, myUid, db, chatId) {
                                    ReactionTapHandler(
                                        message,
                                        myUid,
                                        db,
                                        chatId,
                                        activeReactionMessageId,
                                    )
                                },
                            ),
                ) {
                    // Native emoji or gift image with fluid, dynamic animation
                    val infiniteTransition = rememberInfiniteTransition(label = "giftAnim")
                    // Scale pulses 0.95 at 0ms, 1.15 at 600ms, 1.08 at 1050ms and 1.15 at 1500ms.
                    // With RepeatMode.Reverse every second iteration plays backward, so one pulse
                    // out and back takes 3000ms.
                    val animScale =
                        infiniteTransition.animateFloat(
                            initialValue = 0.95f,
                            targetValue = 1.15f,
                            animationSpec =
                                infiniteRepeatable(
                                    animation =
                                        keyframes {
                                            durationMillis = 1500
                                            0.95f at 0
                                            1.15f at 600 with LinearEasing
                                            1.08f at 1050 with LinearEasing
                                            1.15f at 1500
                                        },
                                    repeatMode = RepeatMode.Reverse,
                                ),
                            label = "scale",
                        )
                    // Rotation swings in degrees from -6 to 6, -4, 6 and back to -6 over 2200ms,
                    // then plays backward. Its period differs from the 1500ms scale animation, so
                    // tilt and pulse drift against each other instead of repeating in lockstep.
                    val animRotation =
                        infiniteTransition.animateFloat(
                            initialValue = -6f,
                            targetValue = 6f,
                            animationSpec =
                                infiniteRepeatable(
                                    animation =
                                        keyframes {
                                            durationMillis = 2200
                                            -6f at 0
                                            6f at 550 with LinearEasing
                                            -4f at 1100 with LinearEasing
                                            6f at 1650 with LinearEasing
                                            -6f at 2200
                                        },
                                    repeatMode = RepeatMode.Reverse,
                                ),
                            label = "rotation",
                        )

                    Column(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // graphicsLayer scales and rotates only what is drawn, not the measured
                        // size. At 1.15x the gift can draw past its box without moving the text
                        // below it. The 4dp padding sits inside the transformed layer.
                        Box(
                            modifier =
                                Modifier
                                    .graphicsLayer(
                                        scaleX = animScale.value,
                                        scaleY = animScale.value,
                                        rotationZ = animRotation.value,
                                    ).padding(4.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Heart and bouquet use bundled drawables at 64dp and 68dp. Every
                            // other gift type, including the Like fallback, draws its emoji as
                            // 52sp text.
                            if (isHeart) {
                                Image(
                                    painter = painterResource(R.drawable.gift_heart),
                                    contentDescription = "Glossy Heart",
                                    modifier = Modifier.size(64.dp),
                                )
                            } else if (isBouquet) {
                                Image(
                                    painter = painterResource(R.drawable.gift_bouquet),
                                    contentDescription = "Cherry Blossom Bouquet",
                                    modifier = Modifier.size(68.dp),
                                )
                            } else {
                                Text(
                                    text = giftEmoji,
                                    fontSize = 52.sp,
                                )
                            }
                        }

                        Text(
                            text = giftMessageText,
                            color = giftColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.ExtraBold,
                            letterSpacing = 0.5.sp,
                        )
                        Text(
                            text = subText,
                            color = TextMuted,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Medium,
                        )
                    }
                    // Timestamp + read ticks for gift/like message
                    Row(
                        modifier = Modifier.padding(top = 2.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // "hh:mm a" gives 12-hour time with an AM/PM marker in the device locale,
                        // e.g. 14:05 shows as 02:05 PM in English. message.timestamp is taken as
                        // milliseconds since the epoch.
                        Text(
                            text = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date(message.timestamp)),
                            color = TextMuted,
                            fontSize = 9.sp,
                        )
                        // Ticks appear only on the user's own messages: a double tick when read is
                        // true and a single tick otherwise. The tint switches to PrimaryMid once
                        // the message is read.
                        if (isMine) {
                            Spacer(modifier = Modifier.width(4.dp))
                            Icon(
                                imageVector = if (message.read) Icons.Default.DoneAll else Icons.Default.Done,
                                contentDescription = if (message.read) "Read" else "Sent",
                                modifier = Modifier.size(12.dp),
                                tint = if (message.read) PrimaryMid else TextMuted,
                            )
                        }
                    }
                }
            } else if (!message.sharedMediaUrl.isNullOrEmpty()) {
                // Media branch, reached only when giftType is empty and sharedMediaUrl is
                // non-empty. Any type other than exactly "video" is treated as non-video. The
                // attachment counts as encrypted whenever encryptedAttachmentKey is non-empty.
                val isMediaVideo = message.sharedMediaType == "video"
                val isEncrypted = !message.encryptedAttachmentKey.isNullOrEmpty()

                Column(
                    horizontalAlignment = if (isMine) Alignment.End else Alignment.Start,
                    modifier = Modifier.widthIn(max = 260.dp),
                ) {
                    // The thumbnail is a fixed 140 by 140dp card; tapping it stores this message
                    // in enlargedMediaMessage for the caller to read. Unlike the gift card and the
                    // text bubble, this card gets no ReactionTapHandler.
                    Card(
                        modifier =
                            Modifier
                                .width(140.dp)
                                .height(140.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .clickable { enlargedMediaMessage.value = message },
                        colors = CardDefaults.cardColors(containerColor = BgWhite),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
                        border = BorderStroke(1.dp, BorderSubtle),
                    ) {
                        // MediaCaption draws the card content from the two flags plus the loading,
                        // error and URL holders passed to messageEffect.
                        MediaCaption(
                            isEncrypted,
                            isMediaVideo,
                            message,
                            attachmentLoadingState,
                            attachmentErrorState,
                            attachmentUrlState,
                        )
                    }
                    // Timestamp + read ticks for media
                    Row(
                        modifier = Modifier.padding(top = 2.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Same time format and tick rules as the gift card's footer.
                        Text(
                            text = SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date(message.timestamp)),
                            color = TextMuted,
                            fontSize = 9.sp,
                        )
                        if (isMine) {
                            Spacer(modifier = Modifier.width(4.dp))
                            Icon(
                                imageVector = if (message.read) Icons.Default.DoneAll else Icons.Default.Done,
                                contentDescription = if (message.read) "Read" else "Sent",
                                modifier = Modifier.size(12.dp),
                                tint = if (message.read) PrimaryMid else TextMuted,
                            )
                        }
                    }
                }
            } else {
                // Text branch, used when the message has neither a gift type nor shared media,
                // including when its text is empty.
                Column(
                    horizontalAlignment = if (isMine) Alignment.End else Alignment.Start,
                    modifier = Modifier.widthIn(max = 260.dp),
                ) {
                    // Own messages get a PrimaryDeep to PrimaryMid gradient. The partner's use a
                    // two-stop gradient of one colour, which draws as a flat fill but keeps both
                    // cases a Brush for the background modifier.
                    val bubbleBrush =
                        if (isMine) {
                            Brush.linearGradient(
                                colors = listOf(PrimaryDeep, PrimaryMid),
                            )
                        } else {
                            Brush.linearGradient(
                                colors = listOf(BgWhite, BgWhite),
                            )
                        }

                    // Every corner is 16dp except the bottom corner on the sender's side, which is
                    // 2dp: bottom end for own messages and bottom start for the partner's.
                    val bubbleShape =
                        if (isMine) {
                            RoundedCornerShape(
                                topStart = 16.dp,
                                topEnd = 16.dp,
                                bottomEnd = 2.dp,
                                bottomStart = 16.dp,
                            )
                        } else {
                            RoundedCornerShape(
                                topStart = 16.dp,
                                topEnd = 16.dp,
                                bottomEnd = 16.dp,
                                bottomStart = 2.dp,
                            )
                        }

                    // Error styling is chosen by the text alone: any message whose text begins
                    // with "Unable to decrypt" gets the warning layout, whoever sent it.
                    val isError = message.text.startsWith("Unable to decrypt")
                    val finalBackground =
                        if (isError) {
                            Brush.linearGradient(listOf(Color(0xFFFEE2E2), Color(0xFFFEE2E2)))
                        } else if (isMine) {
                            bubbleBrush
                        } else {
                            bubbleBrush
                        }
                    // Own non-error bubbles get a transparent border rather than none, so every
                    // bubble is drawn with the same 1dp border in the same shape.
                    val finalBorderColor =
                        if (isError) {
                            Color(0xFFFCA5A5)
                        } else if (!isMine) {
                            BorderSubtle
                        } else {
                            Color.Transparent
                        }

                    // Modifier order matters. Background and border come before the 12dp padding,
                    // so they cover the whole bubble. The tap handler is also attached before the
                    // padding, so taps on the padded edge count too.
                    Box(
                        modifier =
                            Modifier
                                .background(finalBackground, shape = bubbleShape)
                                .border(1.dp, finalBorderColor, shape = bubbleShape)
                                .pointerInput(
                                    message.id,
                                    remember(message, myUid, db, chatId) {
                                        ReactionTapHandler(
                                            message,
                                            myUid,
                                            db,
                                            chatId,
                                            activeReactionMessageId,
                                        )
                                    },
                                ).padding(12.dp),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        if (isError) {
                            Row(
                                modifier = Modifier,
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(
                                    imageVector = Icons.Default.Warning,
                                    contentDescription = "Decryption Failed",
                                    modifier = Modifier.size(14.dp),
                                    tint = Color(0xFFB91C1C),
                                )
                                Spacer(modifier = Modifier.width(6.dp))
                                Text(
                                    text = message.text,
                                    color = Color(0xFFB91C1C),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                        } else {
                            // The enabled flag is false whenever isMatched is true. When the pair
                            // is not matched it is true except on the user's own messages while
                            // both are monthly subscribers. For example, an unmatched partner
                            // message with both subscribed still passes true.
                            AutoBlurringText(
                                text = message.text,
                                textColor = if (isMine) TextLight else TextDark,
                                fontSize = 13.sp,
                                enabled = !(isMine && bothAreMonthlySubscribers) && !isMatched,
                            )
                        }
                    }

                    // Timestamp + read ticks for text bubble
                    Row(
                        modifier = Modifier.padding(top = 2.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Same "hh:mm a" format and tick rules as the gift and media footers.
                        val timeStr =
                            SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date(message.timestamp))
                        Text(
                            text = timeStr,
                            color = TextMuted,
                            fontSize = 9.sp,
                        )
                        if (isMine) {
                            Spacer(modifier = Modifier.width(4.dp))
                            Icon(
                                imageVector = if (message.read) Icons.Default.DoneAll else Icons.Default.Done,
                                contentDescription = if (message.read) "Read" else "Sent",
                                modifier = Modifier.size(12.dp),
                                tint = if (message.read) PrimaryMid else TextMuted,
                            )
                        }
                    }
                }
            }

            // REACTION LABELS BELOW BUBBLE
            if (message.reactions.isNotEmpty()) {
                // Up to three distinct emoji are shown, while the count is the total number of
                // entries. For example, reactions of ❤️, ❤️ and 😂 give [❤️, 😂] and a count of 3.
                // Which three appear follows the iteration order of the reaction values.
                val uniqueEmojis = message.reactions.values.distinct().take(3)
                // The -6dp vertical offset pulls the chip up over the bubble's lower edge. The 8dp
                // inset is on the side the bubble is aligned to: start for the partner's messages
                // and end for the user's own.
                Surface(
                    modifier =
                        Modifier
                            .offset(y = (-6).dp)
                            .padding(
                                start = if (!isMine) 8.dp else 0.dp,
                                end = if (isMine) 8.dp else 0.dp,
                            )
                            .clickable { },
                    shape = RoundedCornerShape(12.dp),
                    color = BgCream,
                    border = BorderStroke(1.dp, BorderSubtle),
                ) {
                    ReactionChips(uniqueEmojis, message.reactions.size)
                }
            }
        }
    }
}
