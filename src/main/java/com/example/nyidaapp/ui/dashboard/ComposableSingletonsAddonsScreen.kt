package com.example.nyidaapp.ui.dashboard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.nyidaapp.theme.AccentGold
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.XrmsoftFooter

/**
 * Composable lambdas shared by the add-ons screen.
 */
internal object ComposableSingletonsAddonsScreen {

    // Top bar title
    val addonsTitle: @Composable () -> Unit = {
        Text(
            text = "Premium Add-ons",
            color = PrimaryDeep,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }

    // Back navigation icon
    val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back", tint = PrimaryDeep)
    }

    // Cart icon with an item-count badge
    val cartIconWithBadge: @Composable () -> Unit = {
        BadgedBox(
            badge = cartBadge,
            content = cartIcon
        )
    }

    /**
     * Shows the raw entry count of CartState.items, so 3 entries read "3" and 120 read "120" in
     * full. It is only reached through cartBadge when the list is non-empty, so it never
     * shows "0".
     */
    val cartCountText: @Composable RowScope.() -> Unit = {
        Text(
            text = CartState.items.size.toString(),
            color = Color.White,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }

    // The badge is only shown while the cart has items
    val cartBadge: @Composable BoxScope.() -> Unit = {
        if (CartState.items.isNotEmpty()) {
            // Badge lays out its content in a row, which is why cartCountText is typed as a
            // RowScope lambda.
            Badge(containerColor = AccentGold, content = cartCountText)
        }
    }

    /**
     * This is declared after cartIconWithBadge, which reads it only when composed, after this
     * object has finished initialising. Reading it during initialisation instead would see null.
     */
    val cartIcon: @Composable BoxScope.() -> Unit = {
        Icon(imageVector = Icons.Default.ShoppingCart, contentDescription = "Cart", tint = PrimaryDeep)
    }

    // List header
    val headerItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Boost Your Matching Potential",
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            color = PrimaryDeep,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Serif,
            textAlign = TextAlign.Center
        )
        Text(
            text = "Purchase specialized matching upgrades to find compatibility and speed up your journey.",
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
            color = TextMuted,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }

    // List footer
    val footerItem: @Composable LazyItemScope.() -> Unit = {
        XrmsoftFooter()
    }
}
