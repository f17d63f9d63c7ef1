/*
 * Draws one cart row for the AddonItem at a given index of the list it was built with, so a lazy
 * list can invoke one instance for every position. Inside a bordered white card, a row holds an
 * icon picked from the item's iconName, a column with the name and whole-rupee price that takes
 * the spare width, and a delete button that drops the item from the shared CartState, whose
 * snapshot list then triggers recomposition for its readers.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Stars
import androidx.compose.material.icons.filled.SupervisorAccount
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.model.AddonItem
import com.example.nyidaapp.theme.AccentGoldDark
import com.example.nyidaapp.theme.BgWhite
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark

// Renders one cart entry: icon, name, price and a remove button.
class CartItemContent(private val items: List<AddonItem>) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; an out-of-range index throws IndexOutOfBoundsException.
        val item = items[index]
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = BgWhite),
            border = BorderStroke(1.dp, BorderSubtle)
        ) {
            Row(
                modifier = Modifier.padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Matches iconName exactly and case-sensitively; any other name, such as a
                // misspelt one, falls back to AddCircle, and "Astrology" is shown with the Stars
                // icon.
                val icon: ImageVector = when (item.iconName) {
                    "Verified" -> Icons.Default.Verified
                    "TrendingUp" -> Icons.Default.TrendingUp
                    "PictureAsPdf" -> Icons.Default.PictureAsPdf
                    "SupervisorAccount" -> Icons.Default.SupervisorAccount
                    "AutoAwesome" -> Icons.Default.AutoAwesome
                    "Astrology" -> Icons.Default.Stars
                    else -> Icons.Default.AddCircle
                }
                // Tinted gold and given no content description, so accessibility services treat it
                // as decorative.
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = AccentGoldDark
                )
                Spacer(Modifier.width(12.dp))
                // Weight 1 makes the text column fill the width left after the icon and spacer,
                // pushing the delete button to the row's right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        item.name,
                        color = TextDark,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // toInt truncates the Double price toward zero, so 499.99 displays as ₹499.
                    Text(
                        "₹" + item.price.toInt(),
                        color = PrimaryDeep,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // Removal goes by id, so every cart entry sharing this item's id is removed, not
                // just this instance.
                IconButton(onClick = { CartState.remove(item) }) {
                    Icon(Icons.Default.Delete, contentDescription = null)
                }
            }
        }
    }
}
