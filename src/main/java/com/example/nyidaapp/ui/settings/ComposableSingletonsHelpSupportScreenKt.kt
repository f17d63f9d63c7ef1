/*
 * Holds fixed pieces of the help and support UI as composable lambdas: the title, back icon, form
 * labels and placeholders, the history heading, a loading ring, an empty-history card and a
 * footer. Each is a val inside an object, so every lambda is built once, when the object is first
 * used, and the same instance is handed out on each access. The receiver type of each lambda
 * limits where it can be invoked: LazyItemScope ones run as lazy list item content, and the
 * ColumnScope one serves as Card content. The only link between members is that noTicketsCard uses
 * noTicketsMessage as its body.
 */
package com.example.nyidaapp.ui.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.RingLoadingIndicator
import com.example.nyidaapp.ui.components.XrmsoftFooter

object ComposableSingletonsHelpSupportScreenKt {
    internal val helpSupportTitle: @Composable () -> Unit = {
        Text(
            text = "Help & Support",
            color = PrimaryDeep,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The contentDescription gives screen readers a label, since the icon itself has no text.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Back",
            tint = PrimaryDeep
        )
    }

    internal val subjectLabel: @Composable () -> Unit = {
        Text(text = "Subject / Issue Title")
    }

    /**
     * Example text only; it suggests the short, title-like input the subject field expects.
     */
    internal val subjectPlaceholder: @Composable () -> Unit = {
        Text(text = "e.g., Payment failed, profile edit help")
    }

    internal val descriptionLabel: @Composable () -> Unit = {
        Text(text = "Detailed Description")
    }

    internal val descriptionPlaceholder: @Composable () -> Unit = {
        Text(text = "Please describe the issue in detail...")
    }

    /**
     * The 8dp top padding spaces the heading from whatever list item sits above it.
     */
    internal val historyHeading: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Your Support History",
            modifier = Modifier.padding(top = 8.dp),
            color = PrimaryDeep,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Serif
        )
    }

    /**
     * The full-width Box centers the 32dp ring horizontally, and the 32dp padding on every side
     * gives the item height while data loads.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
            RingLoadingIndicator(
                size = 32.dp,
                color = PrimaryDeep
            )
        }
    }

    /**
     * The ColumnScope receiver matches the type of Card's content parameter, which lets
     * noTicketsCard pass this lambda in directly.
     */
    internal val noTicketsMessage: @Composable ColumnScope.() -> Unit = {
        Box(modifier = Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
            Text(
                text = "No support tickets submitted yet.",
                color = TextMuted,
                fontSize = 13.sp
            )
        }
    }

    /**
     * The card body reads noTicketsMessage only when it composes, not when this object is set up,
     * so the order the two are declared in does not matter.
     */
    internal val noTicketsCard: @Composable LazyItemScope.() -> Unit = {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = BgWhite
            ),
            border = BorderStroke(1.dp, BorderSubtle),
            content = ComposableSingletonsHelpSupportScreenKt.noTicketsMessage
        )
    }

    /**
     * Only top padding is set, so the footer gets a 16dp gap from the list item above it.
     */
    internal val footerItem: @Composable LazyItemScope.() -> Unit = {
        XrmsoftFooter(modifier = Modifier.padding(top = 16.dp))
    }
}
