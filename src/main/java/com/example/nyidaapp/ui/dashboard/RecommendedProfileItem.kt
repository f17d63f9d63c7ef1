/*
 * Renders the profile at a list index as a fixed 160 by 230 dp bordered card with a match
 * percentage. The percentage is remembered per uid. Every uid with a negative hash code coerces to
 * 0 and shows 85. A hash of 30 gives 30 % 14 = 2, which shows 87.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.ui.components.premiumClickable

class RecommendedProfileItem(
    private val items: List<UserProfile>,
    private val onProfileClick: (UserProfile) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val profile = items[index]
        // Stable per-user value in 85..98 derived from the uid
        val matchPercentage = remember(profile.uid) { (profile.uid.hashCode().coerceAtLeast(0) % 14) + 85 }
        // The lambda is rebuilt only when the callback or the profile changes, so premiumClickable
        // keeps the same handler across recompositions.
        val onClick = remember(onProfileClick, profile) { { onProfileClick(profile) } }
        Card(
            modifier = Modifier.width(160.dp).height(230.dp).premiumClickable(onClick = onClick),
            shape = RoundedCornerShape(24.dp),
            border = BorderStroke(1.dp, BorderSubtle)
        ) {
            RecommendedProfileCardContent(profile, matchPercentage)
        }
    }
}
