/*
 * Holds fixed composable lambdas for the proposal history screen as single shared instances, so
 * the title, back icon, button labels and dialog title are reused rather than rebuilt on each
 * composition. The title and back icon use PrimaryDeep. The button contents are RowScope lambdas,
 * which fit the content slot of Material3 buttons.
 */
package com.example.nyidaapp.ui.proposal

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.nyidaapp.theme.PrimaryDeep

object ComposableSingletonsProposalHistoryScreenKt {
    internal val proposalsTitle: @Composable () -> Unit = {
        Text(
            text = "Marriage Proposals \ud83d\udc8d",
            color = PrimaryDeep,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Serif
        )
    }

    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = PrimaryDeep)
    }

    internal val cancelProposalButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel Proposal", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Sets the text colour to White explicitly, while the cancel label takes its colour from the
     * enclosing button.
     */
    internal val reviewProposalButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Review Proposal & Respond",
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The confirm and dismiss labels set no styling, so they use the button's default text style.
     */
    internal val confirmCancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Yes, Cancel")
    }

    internal val dismissButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Back")
    }

    internal val cancelDialogTitle: @Composable () -> Unit = {
        Text(text = "Cancel Marriage Proposal", fontWeight = FontWeight.Bold)
    }
}
