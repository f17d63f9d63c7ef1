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
    /**
     * Each val is created once when the object loads and then reused, so recomposition never
     * builds a new lambda for this content.
     */
    internal val `lambda$-741548474`: @Composable () -> Unit = {
        Text("Bio Cards", color = PrimaryDeep, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }

    /**
     * Given a description so screen readers announce this icon as "Menu".
     */
    internal val `lambda$-1590106394`: @Composable () -> Unit = {
        Icon(Icons.Default.Menu, contentDescription = "Menu", tint = PrimaryDeep)
    }

    internal val `lambda$-2084562206`: @Composable () -> Unit = {
        Text("Search by name...", color = TextMuted, fontSize = 14.sp)
    }

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it.
     */
    internal val `lambda$821946147`: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null, tint = TextMuted)
    }

    /**
     * Decorative like the search icon, so accessibility services skip it.
     */
    internal val `lambda$-1951628067`: @Composable () -> Unit = {
        Icon(Icons.Default.Clear, contentDescription = null, tint = TextMuted)
    }

    internal val `lambda$-811956859`: @Composable () -> Unit = {
        Text("Specify Tribe")
    }

    internal val `lambda$836493107`: @Composable () -> Unit = {
        Text("Min Age")
    }

    internal val `lambda$1476945692`: @Composable () -> Unit = {
        Text("Max Age")
    }

    /**
     * The RowScope receiver means these labels fit only row-based content slots, such as a
     * button's content.
     */
    internal val `lambda$1850569607`: @Composable RowScope.() -> Unit = {
        Text("Upgrade to Premium", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }

    internal val `lambda$-560828156`: @Composable RowScope.() -> Unit = {
        Text("Clear All", fontWeight = FontWeight.Bold)
    }

    internal val `lambda$886292038`: @Composable RowScope.() -> Unit = {
        Text("Apply Filters", color = OnPrimaryDeepColor, fontWeight = FontWeight.Bold)
    }

    internal val `lambda$994716492`: @Composable () -> Unit = {
        Text("All")
    }
}
