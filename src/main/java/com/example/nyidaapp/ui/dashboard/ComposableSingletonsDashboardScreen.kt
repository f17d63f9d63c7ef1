/*
 * Holds fixed composable lambdas that the dashboard screen passes into slots: the top bar logo and
 * icons, the cart badge, a pending-review notice, a photo-update dialog with an uploading card,
 * and small button labels. Some lambdas are built from others. cartIconWithBadge hands cartBadge
 * and cartIcon to BadgedBox, cartBadge hands cartCountText to Badge, and uploadingDialogContent
 * hands uploadingCardContent to Card. CartState.items and currentNyidaTheme are the only outside
 * values read, and they are read each time a lambda runs, not when it is stored. Each receiver
 * scope (RowScope, BoxScope, ColumnScope) matches the slot the lambda fills.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.R
import com.example.nyidaapp.theme.NyidaTheme
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.currentNyidaTheme
import com.example.nyidaapp.theme.PendingOrange
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.RingLoadingIndicator

// Shared composable lambdas used by the dashboard screen.
object ComposableSingletonsDashboardScreen {
    /**
     * The condition is inverted: SMOKY and SEOUL_NIGHT make it false and get
     * ColorFilter.tint(TextDark), while every other theme gets null and draws the logo in its own
     * colors. Height is fixed at 36dp, and ContentScale.Fit keeps the aspect ratio inside that
     * height.
     */
    internal val logoTitle: @Composable () -> Unit = {
                // Dark themes tint the logo so it stays visible
                Image(painter = painterResource(id = R.drawable.nyida_logo), contentDescription = "NYIDA Logo", modifier = Modifier.height(36.dp), contentScale = ContentScale.Fit, colorFilter = if (currentNyidaTheme != NyidaTheme.SMOKY && currentNyidaTheme != NyidaTheme.SEOUL_NIGHT) null else ColorFilter.tint(TextDark))
            }
    internal val menuIcon: @Composable () -> Unit = {
                Icon(imageVector = Icons.Default.Menu, contentDescription = "Menu", tint = TextDark)
            }
    /**
     * This is a 20dp check mark tinted PrimaryDeep, with "Selected" as its accessibility label.
     */
    internal val selectedThemeIcon: @Composable () -> Unit = {
                    Icon(modifier = Modifier.size(20.dp), imageVector = Icons.Default.Check, contentDescription = "Selected", tint = PrimaryDeep)
                }
    /**
     * This shows the list size as plain text, so three cart items render "3". It is reached only
     * through cartBadge, which skips the Badge when the list is empty, so this path never shows
     * "0".
     */
    internal val cartCountText: @Composable RowScope.() -> Unit = {
                    Text(text = CartState.items.size.toString())
                }
    /**
     * When CartState.items is empty this emits nothing, and BadgedBox then draws the bare cart
     * icon with no red dot.
     */
    internal val cartBadge: @Composable BoxScope.() -> Unit = {
                if (CartState.items.isNotEmpty()) {
                    Badge(containerColor = Color.Red, contentColor = Color.White, content = cartCountText)
                }
            }
    internal val cartIcon: @Composable BoxScope.() -> Unit = {
            Icon(imageVector = Icons.Default.ShoppingCart, contentDescription = "Cart", tint = TextDark)
        }
    /**
     * BadgedBox places the badge over the corner of the cart icon; the badge content decides by
     * itself whether anything appears.
     */
    internal val cartIconWithBadge: @Composable () -> Unit = {
            BadgedBox(badge = cartBadge, content = cartIcon)
        }
    /**
     * Its BoxScope receiver lets it fill a BadgedBox content slot, the same way as cartIcon.
     */
    internal val notificationsIcon: @Composable BoxScope.() -> Unit = {
            Icon(imageVector = Icons.Default.Notifications, contentDescription = "Alerts", tint = TextDark)
        }
    /**
     * RowScope matches a button's content slot. White 11sp bold text assumes a dark button
     * container.
     */
    internal val reuploadDocumentsButtonContent: @Composable RowScope.() -> Unit = {
            Text(text = "Re-upload Documents", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
    /**
     * The Row holds the icon, a 12dp gap, then a Column with weight(1f) that takes all remaining
     * width. This lets the long message wrap inside the card instead of pushing past its edge.
     */
    internal val pendingReviewCardContent: @Composable ColumnScope.() -> Unit = {
            Row(modifier = Modifier.padding(16.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Icon(imageVector = Icons.Default.Info, contentDescription = "Pending Review", modifier = Modifier.size(24.dp), tint = PendingOrange)
                    Spacer(modifier = Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            Text(text = "Verification Under Review", color = Color(0xFF92400E), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                            Spacer(modifier = Modifier.height(4.dp))
                            Text(text = "Our manual verification desk is currently auditing your uploaded ID documents. We will notify you once review is complete.", color = Color(0xFFB45309), fontSize = 12.sp)
                    }
                }
            }
    /**
     * The tint is a fixed color, not a theme value, so it does not change when the theme switches.
     */
    internal val closeIcon: @Composable () -> Unit = {
            Icon(imageVector = Icons.Default.Close, contentDescription = "Close", modifier = Modifier.size(16.dp), tint = Color(0xFF15803D))
        }
    /**
     * This emits nothing, for slots that need a composable but should show no content.
     */
    internal val emptyContent: @Composable () -> Unit = {
        }
    /**
     * This label uses PrimaryDeep rather than white, so it suits a text-style button with no
     * filled background.
     */
    internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
                Text(text = "Cancel", color = PrimaryDeep, fontWeight = FontWeight.Bold)
            }
    /**
     * fillMaxWidth is needed for TextAlign.Center to center the title across the whole dialog
     * width, not just across the text's own width.
     */
    internal val photoDialogTitle: @Composable () -> Unit = {
        Text(text = "Update Bio Photo", modifier = Modifier.fillMaxWidth(), color = TextDark, fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily.Serif, textAlign = TextAlign.Center)
    }
    /**
     * fillMaxSize resolves to the 120dp card set in uploadingDialogContent, and centered
     * arrangement and alignment put the spinner and label in its middle.
     */
    internal val uploadingCardContent: @Composable ColumnScope.() -> Unit = {
                Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                        RingLoadingIndicator(size = 32.dp, color = PrimaryDeep)
                        Spacer(modifier = Modifier.height(12.dp))
                        Text(text = "Uploading...", color = TextMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
            }
    /**
     * A fixed 120dp square with a 1dp BorderSubtle outline keeps the uploading card the same size
     * whatever its contents.
     */
    internal val uploadingDialogContent: @Composable () -> Unit = {
                Card(modifier = Modifier.size(120.dp), shape = RoundedCornerShape(16.dp), colors = CardDefaults.cardColors(containerColor = BgWhite), border = BorderStroke(width = 1.dp, color = BorderSubtle), content = uploadingCardContent)
            }
    /**
     * This uses the same Close vector as closeIcon but is white and labelled "Minimize", so screen
     * readers announce it differently.
     */
    internal val minimizeIcon: @Composable () -> Unit = {
            Icon(imageVector = Icons.Default.Close, contentDescription = "Minimize", modifier = Modifier.size(16.dp), tint = Color.White)
        }
    internal val chatNowButtonContent: @Composable RowScope.() -> Unit = {
            Text(text = "Chat Now", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }
    /**
     * No color is set, so the text takes the content color that the enclosing button provides
     * through LocalContentColor.
     */
    internal val markDoneButtonContent: @Composable RowScope.() -> Unit = {
                Text(text = "Mark Done", fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
}
