/*
 * Holds one shared instance of each fixed piece of wallet-screen UI (titles, icons, button labels,
 * lazy-list headers and empty states, dialog titles and field labels), so the screen can hand the
 * same lambda object to a slot on every composition instead of building a new one. Each value is a
 * property of a Kotlin object, so it is created once, on first use of the object, and reused
 * afterward. The receiver type decides where a value fits: plain () -> Unit values suit title,
 * icon and label slots, RowScope ones suit button content, and LazyItemScope ones suit lazy-list
 * item blocks. Some values go through composableLambdaInstance under a fixed integer key, while
 * others are plain lambdas. None takes parameters, so the text written here never varies; only
 * theme-derived colors can change.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.nyidaapp.theme.AccentGold
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.OnAccentGoldColor
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.XrmsoftFooter

/**
 * Shared, stable composable lambdas used by the wallet screen.
 */
internal object ComposableSingletonsWalletScreen {
    internal val walletTitle: @Composable () -> Unit = composableLambdaInstance(-1457154127, false) @Composable {
        // The color is read from MaterialTheme at composition time, so the title follows whichever
        // color scheme surrounds the call site, for example a dark scheme's onBackground.
        Text(
            text = "My Wallet & Rewards",
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    } as @Composable () -> Unit

    internal val backIcon: @Composable () -> Unit = composableLambdaInstance(-342371567, false) @Composable {
        // "Back" is the only text accessibility services get here, since the lambda draws nothing
        // besides the icon.
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Back",
            tint = MaterialTheme.colorScheme.onBackground
        )
    } as @Composable () -> Unit

    /**
     * The RowScope receiver is unused, but it fixes the lambda type, so this fits only Row-content
     * slots such as button content.
     */
    internal val upgradeButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Upgrade",
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Same style as upgradeButtonContent. The white is fixed rather than taken from the theme, so
     * it does not change with the color scheme.
     */
    internal val buyHeartsButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Buy Hearts",
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The LazyItemScope receiver lets this be passed straight to a lazy-list item block. The 8dp
     * top padding separates the header from the item above it.
     */
    internal val withdrawalsHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Withdrawal Requests",
            modifier = Modifier.padding(top = 8.dp),
            color = PrimaryDeep,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    internal val ledgerHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Transaction History Ledger",
            modifier = Modifier.padding(top = 8.dp),
            color = PrimaryDeep,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * fillMaxWidth and the fixed 100dp height come before background, so the rounded white fill
     * covers the whole 100dp-tall area and the message is centered in it.
     */
    internal val noTransactionsItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(100.dp)
                .background(BgWhite, RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text(text = "No transactions logged.", color = TextMuted, fontSize = 13.sp)
        }
    }

    /**
     * The icon's null contentDescription leaves only the "Code" text to be announced. The Text
     * sets no color, so it takes the surrounding LocalContentColor, while the icon is tinted
     * onSurface explicitly.
     */
    internal val copyCodeButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )

        Spacer(modifier = Modifier.width(6.dp))

        Text(text = "Code", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Same layout as copyCodeButtonContent: a 14dp icon, a 6dp gap, then the label.
     */
    internal val shareLinkButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )

        Spacer(modifier = Modifier.width(6.dp))

        Text(text = "Link", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    internal val shareMessageButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Share", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    internal val referredFriendsHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Referred Friends Pipeline",
            modifier = Modifier.padding(top = 8.dp),
            color = PrimaryDeep,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * Modifier order matters here. background and border share the same 16dp shape, so the fill
     * and the 1dp outline line up. padding comes last, so the 16dp inset sits inside the border
     * rather than outside it.
     */
    internal val noReferralsItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .background(BgWhite, RoundedCornerShape(16.dp))
                .border(
                    BorderStroke(1.dp, BorderSubtle),
                    RoundedCornerShape(16.dp)
                )
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // The Box's Center alignment centers this Column in the 120dp area, and the Column
            // centers the icon and both lines horizontally.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(
                    imageVector = Icons.Default.People,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = TextMuted
                )

                Spacer(modifier = Modifier.height(4.dp))

                Text(
                    text = "You haven't referred any friends yet.",
                    color = TextMuted,
                    fontSize = 12.sp
                )

                // A smaller 10sp secondary line under the 12sp message, in the same muted color.
                Text(
                    text = "Share your referral code/link to start earning!",
                    color = TextMuted,
                    fontSize = 10.sp
                )
            }
        }
    }

    /**
     * Wraps the shared footer so it can be added as a lazy-list item.
     */
    internal val footerItem: @Composable LazyItemScope.() -> Unit = {
        XrmsoftFooter()
    }

    /**
     * No fontSize is set, so the size comes from the surrounding text style, while the color is
     * fixed to PrimaryDeep.
     */
    internal val payoutDialogTitle: @Composable () -> Unit = composableLambdaInstance(1826294479, false) @Composable {
        Text(text = "Request Cash Payout", color = PrimaryDeep, fontWeight = FontWeight.Bold)
    } as @Composable () -> Unit

    /**
     * No color or size is set, so both come from the surrounding style and content color, for
     * example a text field's label styling.
     */
    internal val amountLabel: @Composable () -> Unit = composableLambdaInstance(1796803934, false) @Composable {
        Text(text = "Amount (₹)")
    } as @Composable () -> Unit

    internal val paymentDetailsLabel: @Composable () -> Unit = composableLambdaInstance(-845049273, false) @Composable {
        Text(text = "UPI ID or Bank Account Details")
    } as @Composable () -> Unit

    /**
     * With no color set, this label follows the enclosing content color.
     */
    internal val submitRequestButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Submit Request")
    }

    /**
     * Unlike the submit label, Cancel is fixed to TextMuted.
     */
    internal val cancelPayoutButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel", color = TextMuted)
    }

    internal val buyHeartsDialogTitle: @Composable () -> Unit = composableLambdaInstance(654434481, false) @Composable {
        // spacedBy(8dp) puts a fixed 8dp gap between the gold heart icon and the title, and
        // CenterVertically lines up their centers.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Icon(
                imageVector = Icons.Default.Favorite,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = AccentGold
            )

            // The only text in this object set in FontFamily.Serif, at 18sp.
            Text(
                text = "Buy Hearts (Points)",
                color = PrimaryDeep,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif
            )
        }
    } as @Composable () -> Unit

    /**
     * A fixed white, independent of the theme.
     */
    internal val googlePayButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Pay via Google Pay (GPay)", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Uses OnAccentGoldColor rather than white, so it contrasts differently from the white-label
     * buttons.
     */
    internal val otherPaymentButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Pay via Cards / Netbanking / Other UPI", color = OnAccentGoldColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Reads colorScheme.primary at composition time, unlike cancelPayoutButtonContent's fixed
     * TextMuted.
     */
    internal val cancelBuyButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
    }
}
