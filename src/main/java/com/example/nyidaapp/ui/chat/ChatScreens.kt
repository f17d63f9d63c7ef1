/*
 * Stateless composables that each draw one fixed label, icon or notice for the chat screens, using
 * the app theme colors and sizes. None of them takes parameters or keeps state, so the caller
 * decides placement, click handling and any container or button around them. Several pairs render
 * the same output and must be edited together to stay consistent.
 */
package com.example.nyidaapp.ui.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Report
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.theme.ErrorRed
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.PrimaryMid
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextLight
import com.example.nyidaapp.theme.TextMuted

/**
 * Same color, weight and 20sp size as SupportTitle, so the two headers match.
 */
@Composable
fun ChatRoomsTitle() {
    Text(
        text = "Chat Rooms",
        color = PrimaryDeep,
        fontWeight = FontWeight.Bold,
        fontSize = 20.sp
    )
}

@Composable
fun MenuIcon() {
    Icon(
        imageVector = Icons.Default.Menu,
        contentDescription = "Menu",
        tint = PrimaryDeep
    )
}

@Composable
fun BackIcon() {
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = "Back",
        tint = PrimaryDeep
    )
}

/**
 * Fixed at 14dp with ErrorRed. CloseIcon further down has no size modifier, so it takes Icon's
 * default size and uses TextDark instead.
 */
@Composable
fun CloseIconRed() {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Close",
        modifier = Modifier.size(14.dp),
        tint = ErrorRed
    )
}

/**
 * The 10dp padding surrounds the whole row. The 14dp lock is vertically centred against the text,
 * which has no line limit and wraps inside the width left after the icon and spacer.
 */
@Composable
fun E2eNotice() {
    Row(
        modifier = Modifier.padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.Lock,
            contentDescription = "E2E Lock",
            modifier = Modifier.size(14.dp),
            tint = PrimaryDeep
        )
        // The gap is 8dp here, but SecuringNotice uses 10dp, so the two notices do not line up
        // exactly if swapped.
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = "Messages are end-to-end encrypted. Only you and the recipient can read them.",
            fontSize = 10.sp,
            color = TextDark,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/**
 * The spinner and its text use the same color literal rather than a theme color, so a change to
 * one needs the same change to the other.
 */
@Composable
fun SecuringNotice() {
    Row(
        modifier = Modifier.padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No progress value is passed, so the indicator is indeterminate and keeps spinning for as
        // long as this composable stays in composition.
        CircularProgressIndicator(
            modifier = Modifier.size(14.dp),
            strokeWidth = 2.dp,
            color = Color(0xFF1D4ED8)
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = "Securing your chat. Please wait...",
            fontSize = 10.sp,
            color = Color(0xFF1D4ED8),
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Both the copy and report icons are 16dp and differ only in glyph and tint.
 */
@Composable
fun CopyTextIcon() {
    Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = "Copy Text",
        modifier = Modifier.size(16.dp),
        tint = PrimaryMid
    )
}

@Composable
fun ReportAbuseIcon() {
    Icon(
        imageVector = Icons.Default.Report,
        contentDescription = "Report Abuse",
        modifier = Modifier.size(16.dp),
        tint = ErrorRed
    )
}

@Composable
fun BuyHeartsText() {
    Text(
        text = "Need more Hearts? Buy Hearts ❤️",
        fontWeight = FontWeight.Bold,
        fontSize = 12.sp,
        color = PrimaryDeep
    )
}

/**
 * Renders only the bold label. The button container, shape and click action all come from the
 * caller.
 */
@Composable
fun CloseOutlinedText() {
    Text("Close", fontWeight = FontWeight.Bold)
}

@Composable
fun BackOutlinedText() {
    Text("Back", fontWeight = FontWeight.Bold)
}

@Composable
fun WriteMessagePlaceholder() {
    // TextMuted keeps the placeholder visually apart from typed input.
    Text("Write a message...", color = TextMuted)
}

@Composable
fun SendIcon() {
    // TextLight tint is readable only on a darker background supplied by the caller.
    Icon(
        imageVector = Icons.Default.Send,
        contentDescription = "Send",
        tint = TextLight
    )
}

@Composable
fun CloseIcon() {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Close",
        tint = TextDark
    )
}

/**
 * Same output as CloseOutlinedText.
 */
@Composable
fun CloseButtonText() {
    Text("Close", fontWeight = FontWeight.Bold)
}

@Composable
fun ReportMessageText() {
    Text("Report Message", fontWeight = FontWeight.Bold)
}

@Composable
fun ConsentReportText() {
    // White is fixed regardless of theme, so this label needs a colored or dark container to be
    // legible.
    Text("Consent & Report", color = Color.White)
}

@Composable
fun CancelButtonText() {
    // No styling is set, so color and typography come from the enclosing content defaults.
    Text("Cancel")
}

@Composable
fun SupportTitle() {
    Text(
        text = "NYIDA Chat Support",
        color = PrimaryDeep,
        fontWeight = FontWeight.Bold,
        fontSize = 20.sp
    )
}

@Composable
fun SupportBackIcon() {
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = "Back",
        tint = PrimaryDeep
    )
}

@Composable
fun TypingItem() {
    // fillMaxWidth with CenterStart places the text at the leading edge. The 12dp padding is
    // applied to the Text, not the Box.
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = "AI is typing compatibility report...",
            modifier = Modifier.padding(12.dp),
            fontSize = 11.sp,
            color = TextMuted
        )
    }
}

@Composable
fun FaqHint() {
    Text(
        text = "Ask about bio suggestions, faq",
        color = TextMuted
    )
}

@Composable
fun SendIconSecondary() {
    // Identical to SendIcon, including the TextLight tint.
    Icon(
        imageVector = Icons.Default.Send,
        contentDescription = "Send",
        tint = TextLight
    )
}
