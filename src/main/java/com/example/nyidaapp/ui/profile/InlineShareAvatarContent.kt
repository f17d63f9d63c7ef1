/*
 * Draws a partner's avatar and name for a share card: a 36 dp circular image above one bold line
 * of name, centred in a padded column. The image is the profile's first photo URL, loaded through
 * Coil, or a bundled default drawable when there is no URL. Callers build it with a profile and a
 * name, then call Content from inside a ColumnScope, as the list item card does.
 */
package com.example.nyidaapp.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.nyidaapp.R
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.theme.TextDark

internal class InlineShareAvatarContent(
    private val profile: UserProfile?,
    private val partnerName: String,
) {
    @Composable
    fun ColumnScope.Content() {
        // A null profile, a null photo list or an empty list all become an empty string, which
        // sends rendering to the default image branch.
        val avatarUrl = profile?.photoUrls?.firstOrNull().orEmpty()
        Column(
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both branches use the same size, circular clip and crop, so the card has the same
            // layout whether a photo loads or the fallback shows.
            if (avatarUrl.isNotEmpty()) {
                AsyncImage(
                    model = avatarUrl,
                    contentDescription = partnerName,
                    modifier = Modifier.size(36.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                Image(
                    painter = painterResource(R.drawable.default_profile),
                    contentDescription = partnerName,
                    modifier = Modifier.size(36.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            }
            Spacer(Modifier.height(4.dp))
            // One line with an ellipsis keeps long names inside the card, which the list item
            // gives a fixed 120 dp width.
            Text(
                text = partnerName,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                color = TextDark,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
