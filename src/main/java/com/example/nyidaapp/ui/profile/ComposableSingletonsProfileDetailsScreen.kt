/*
 * Holds fixed pieces of profile-screen UI as top-level composable lambda values: icons, button
 * labels, placeholders, field labels and an upload progress panel. Each value takes no parameters
 * and reads only constants and theme colors, so a single instance can be created once and passed
 * into composable slots wherever it is needed. Values with a RowScope receiver fit row-based
 * content slots such as a Material3 Button's content. The one with a ColumnScope receiver fits
 * column slots. Plain () -> Unit values fit label, placeholder, icon and title parameters. No
 * state is shared between them, so the order in which they are used does not matter.
 */
package com.example.nyidaapp.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CardMembership
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.Search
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

import com.example.nyidaapp.theme.OnPrimaryDeepColor
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextMuted

/**
 * The contentDescription gives screen readers a spoken name for this icon-only control.
 */
internal val backIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back", tint = PrimaryDeep) }

/**
 * The icon's contentDescription is null because the Text beside it already names the button, so
 * screen readers do not announce the label twice.
 */
internal val matchesButtonContent: @Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Default.Favorite, contentDescription = null, modifier = Modifier.size(16.dp), tint = PrimaryDeep); Spacer(Modifier.width(4.dp)); Text("Matches", color = PrimaryDeep, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1) }

/**
 * The same 0.6 alpha is applied to the icon tint and the text color, so both fade together and
 * read as one muted label.
 */
internal val awaitingButtonContent: @Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Default.HourglassEmpty, contentDescription = null, modifier = Modifier.size(16.dp), tint = PrimaryDeep.copy(alpha = 0.6f)); Spacer(Modifier.width(4.dp)); Text("Awaiting", color = PrimaryDeep.copy(alpha = 0.6f), fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1) }

/**
 * The text color is forced to white rather than taken from the enclosing button's content color.
 */
internal val acceptButtonText: @Composable RowScope.() -> Unit = { Text("Accept", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold) }

internal val rejectButtonText: @Composable RowScope.() -> Unit = { Text("Reject", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold) }

/**
 * The icon tint and text color both use OnPrimaryDeepColor, so the pair stays matched if the theme
 * color changes.
 */
internal val sendInterestButtonContent: @Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Default.FavoriteBorder, contentDescription = null, modifier = Modifier.size(16.dp), tint = OnPrimaryDeepColor); Spacer(Modifier.width(4.dp)); Text("Send Interest", color = OnPrimaryDeepColor, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1) }

/**
 * No color is set, so the text takes the content color from its slot, unlike acceptButtonText,
 * which is always white.
 */
internal val acceptText: @Composable RowScope.() -> Unit = { Text("Accept", fontSize = 11.sp, fontWeight = FontWeight.Bold) }

internal val moreTimeText: @Composable RowScope.() -> Unit = { Text("More Time", fontSize = 11.sp, fontWeight = FontWeight.Bold) }

/**
 * No font size or weight is set, so this text inherits whatever text style the slot provides.
 */
internal val sevenDaysText: @Composable () -> Unit = { Text("7 Days") }

internal val fourteenDaysText: @Composable () -> Unit = { Text("14 Days") }

internal val twentyOneDaysText: @Composable () -> Unit = { Text("21 Days") }

internal val declineButtonText: @Composable RowScope.() -> Unit = { Text("Decline", fontSize = 11.sp, fontWeight = FontWeight.Bold) }

/**
 * A size of 20.dp overrides the Material Icon default of 24.dp.
 */
internal val closeDialogIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Default.Close, contentDescription = "Close Dialog", modifier = Modifier.size(20.dp), tint = TextMuted) }

internal val personalizedMessageHint: @Composable () -> Unit = { Text("Include a personalized message") }

internal val marriageExampleText: @Composable () -> Unit = { Text("e.g., I sincerely wish to know you for marriage.") }

internal val cancelTextButtonText: @Composable RowScope.() -> Unit = { Text("Cancel", color = TextMuted, fontSize = 14.sp, fontWeight = FontWeight.Medium) }

/**
 * No tint is set, so the icon takes the enclosing button's content color and stays consistent with
 * the text.
 */
internal val buyHeartsButtonContent: @Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp)); Spacer(Modifier.width(6.dp)); Text(text = "Buy Hearts", fontSize = 14.sp, fontWeight = FontWeight.Bold) }

/**
 * The text is 13.sp rather than the 14.sp used by buyHeartsButtonContent.
 */
internal val upgradeMembershipButtonContent: @Composable RowScope.() -> Unit = { Icon(imageVector = Icons.Default.CardMembership, contentDescription = null, modifier = Modifier.size(18.dp)); Spacer(Modifier.width(6.dp)); Text(text = "Upgrade Membership (Save 50%)", fontSize = 13.sp, fontWeight = FontWeight.Bold) }

/**
 * Renders exactly the same as cancelTextButtonText.
 */
internal val cancelTextButton: @Composable RowScope.() -> Unit = { Text("Cancel", color = TextMuted, fontSize = 14.sp, fontWeight = FontWeight.Medium) }

internal val unlockButtonText: @Composable RowScope.() -> Unit = { Text("Unlock", color = OnPrimaryDeepColor, fontSize = 11.sp, fontWeight = FontWeight.Bold) }

internal val upgradePlanButtonText: @Composable RowScope.() -> Unit = { Text("Upgrade Plan", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold) }

/**
 * The inner Column fills the parent's bounds and centers its children on both axes. As a result,
 * the spinner and its caption sit in the middle of whatever area the slot gives them. The 12.dp
 * spacer keeps the caption clear of the indicator.
 */
internal val uploadingColumn: @Composable ColumnScope.() -> Unit = { Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) { CircularProgressIndicator(color = PrimaryDeep); Spacer(modifier = Modifier.height(12.dp)); Text("Uploading file to gallery...", color = TextMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold) } }

/**
 * The red tint at 0.8 alpha is fixed and does not follow the content color.
 */
internal val deleteIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Default.Delete, contentDescription = "Delete", modifier = Modifier.size(20.dp), tint = Color.Red.copy(alpha = 0.8f)) }

internal val addCommentPlaceholder: @Composable () -> Unit = { Text("Add a comment...", fontSize = 13.sp) }

/**
 * The tint is fixed white and ignores the content color of the slot it is placed in.
 */
internal val sendIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Default.Send, contentDescription = "Send", modifier = Modifier.size(18.dp), tint = Color.White) }

internal val closeIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Default.Close, contentDescription = "Close", tint = Color.White) }

internal val searchChatsPlaceholder: @Composable () -> Unit = { Text("Search chats...", fontSize = 11.sp) }

internal val searchIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Default.Search, contentDescription = "Search", modifier = Modifier.size(16.dp), tint = TextMuted) }

/**
 * Field labels carry no styling of their own, so the text field's label style controls their size
 * and color.
 */
internal val displayNameLabel: @Composable () -> Unit = { Text("Display Name") }

internal val contactNumberLabel: @Composable () -> Unit = { Text("Contact Number") }

internal val newPasswordLabel: @Composable () -> Unit = { Text("New Password (optional)") }

internal val leaveBlankHint: @Composable () -> Unit = { Text("Leave blank to keep current") }

internal val searchMatchesPlaceholder: @Composable () -> Unit = { Text("Search matches...", fontSize = 11.sp) }
