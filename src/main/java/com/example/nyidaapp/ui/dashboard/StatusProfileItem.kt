/*
 * Renders the profile at a list index as a 60 dp square bordered card that shows its photo and
 * reports the profile when tapped. The click handler is a ProfileClickAction remembered against
 * both the callback and the profile, so recomposition reuses it. The photo comes from a new
 * ProfileCardContent, which receives the card's column scope.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.theme.BorderSubtle

class StatusProfileItem(
    private val items: List<UserProfile>,
    private val onProfileClick: (UserProfile) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val profile = items[index]
        val onClick = remember(onProfileClick, profile) { ProfileClickAction(onProfileClick, profile) }
        Card(
            modifier = Modifier.size(60.dp).clickable(onClick = onClick),
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, BorderSubtle)
        ) {
            ProfileCardContent(profile).invoke(this)
        }
    }
}
