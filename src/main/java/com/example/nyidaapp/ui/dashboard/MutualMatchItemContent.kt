/*
 * Draws one mutual match as a fixed 160 by 230 dp card with rounded corners and a thin border. The
 * card's contents come from MutualMatchCardContent, and a tap reports the same profile back
 * through onProfileClick.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.ui.components.premiumClickable

/**
 * As an extension on LazyItemScope, this can only be called from inside a lazy list item.
 */
@Composable
internal fun LazyItemScope.MutualMatchItemContent(
    matchProfile: UserProfile,
    onProfileClick: (UserProfile) -> Unit
) {
    Card(
        modifier = Modifier
            .width(160.dp)
            .height(230.dp)
            .premiumClickable(onClick = { onProfileClick(matchProfile) }),
        shape = RoundedCornerShape(24.dp),
        border = BorderStroke(1.dp, BorderSubtle)
    ) {
        MutualMatchCardContent(matchProfile = matchProfile)
    }
}
