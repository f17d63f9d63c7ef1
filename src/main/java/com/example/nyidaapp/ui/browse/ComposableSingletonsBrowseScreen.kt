/*
 * Defines fixed composable lambdas, each drawing a single Text or Icon with hard-coded strings,
 * colors and sizes. None takes arguments or reads state, so every one renders the same wherever it
 * is placed. Holding them as vals lets callers reuse one lambda instance. Three take a RowScope
 * receiver; the rest take none.
 */
package com.example.nyidaapp.ui.browse

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.theme.OnPrimaryDeepColor
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextMuted

// Stateless composable content shared by the browse screen (titles, icons, button labels).
object ComposableSingletonsBrowseScreen {
    internal val bioCardsTitle: @Composable () -> Unit = {
        Text("Bio Cards", color = PrimaryDeep, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Unlike the search icons, this one carries a description, so screen readers announce it.
     */
    internal val menuIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Menu, contentDescription = "Menu", tint = PrimaryDeep)
    }

    internal val searchPlaceholder: @Composable () -> Unit = {
        Text("Search by name...", color = TextMuted, fontSize = 14.sp)
    }

    /**
     * A null contentDescription makes accessibility services treat the icon as decorative and skip
     * it.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null, tint = TextMuted)
    }

    internal val clearSearchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Clear, contentDescription = null, tint = TextMuted)
    }

    internal val tribeLabel: @Composable () -> Unit = {
        Text("Specify Tribe")
    }

    internal val minAgeLabel: @Composable () -> Unit = {
        Text("Min Age")
    }

    internal val maxAgeLabel: @Composable () -> Unit = {
        Text("Max Age")
    }

    /**
     * The RowScope receiver matches content slots typed as RowScope lambdas, such as Material3
     * Button content, and is unused in the body.
     */
    internal val upgradeButtonContent: @Composable RowScope.() -> Unit = {
        Text("Upgrade to Premium", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * No color is given, so Text falls back to the surrounding content color.
     */
    internal val clearAllButtonContent: @Composable RowScope.() -> Unit = {
        Text("Clear All", fontWeight = FontWeight.Bold)
    }

    internal val applyFiltersButtonContent: @Composable RowScope.() -> Unit = {
        Text("Apply Filters", color = OnPrimaryDeepColor, fontWeight = FontWeight.Bold)
    }

    internal val allTribesItemText: @Composable () -> Unit = {
        Text("All")
    }
}
