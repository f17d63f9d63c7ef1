/*
 * Draws one recommended-profile card as layers stacked in a full-size Box, where each later child
 * paints over the earlier ones: the photo, then a dark bottom gradient, then a match badge at the
 * top left, then a block of text at the bottom left. The card reads only the profile's first photo
 * URL, name, personal details and partner preference, plus the match percentage passed in. The
 * ColumnScope receiver means it can only be called from inside a Column.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.nyidaapp.R
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.theme.AccentGold
import com.example.nyidaapp.theme.SuccessGreen

/**
 * The Box fills all the space the calling Column gives it, so the parent decides the card's size
 * and shape.
 */
@Composable
internal fun ColumnScope.RecommendedProfileCardContent(
    matchProfile: UserProfile,
    matchPercentage: Int
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // An empty photo list gives an empty URL, which sends the card to the bundled default
        // drawable instead of a network load.
        val url = matchProfile.photoUrls.firstOrNull().orEmpty()
        val name = matchProfile.name
        // Both branches crop with TopCenter alignment, so the top of a taller image stays in view
        // while the bottom is cut off.
        if (url.isNotEmpty()) {
            AsyncImage(
                model = url,
                contentDescription = name,
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop
            )
        } else {
            // The fallback uses the profile name as its content description, so screen readers
            // still announce whose card it is.
            Image(
                painter = painterResource(R.drawable.default_profile),
                contentDescription = name,
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop,
                alpha = 1.0f,
                colorFilter = null
            )
        }
        // Scrim that darkens the bottom of the photo
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.85f)
                        ),
                        startY = 0.0f
                    ),
                    alpha = 1.0f
                )
        )
        // Badge fill runs from SuccessGreen on the left to a fixed darker green on the right.
        val accentBrush = Brush.horizontalGradient(
            colors = listOf(
                SuccessGreen,
                Color(0xFF15803D)
            ),
            startX = 0.0f
        )
        // The order of modifiers matters: the first padding keeps the badge 10dp from the card
        // edge, the fill is drawn inside that margin, and the second padding spaces the text from
        // the fill's edges.
        Box(
            modifier = Modifier
                .padding(10.dp)
                .background(
                    brush = accentBrush,
                    shape = RoundedCornerShape(8.dp),
                    alpha = 1.0f
                )
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .align(Alignment.TopStart)
        ) {
            // The value is shown as given, with no clamping, so 87 renders as "87% Match".
            Text(
                text = "$matchPercentage% Match",
                color = Color.White,
                fontSize = 9.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }
        // Aligning the Column to BottomStart puts the white text over the bottom of the gradient,
        // where the background is darkest.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Long names are cut to one line with an ellipsis so they don't push the lines below
            // off the card.
            Text(
                text = name,
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(
                modifier = Modifier.height(2.dp)
            )
            // If personalDetails or either field is null, that part becomes empty, so a null tribe
            // with district "Gulu" shows " • Gulu".
            val tribe = matchProfile.personalDetails?.tribe.orEmpty()
            val district = matchProfile.personalDetails?.district.orEmpty()
            Text(
                text = "$tribe • $district",
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 10.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(
                modifier = Modifier.height(2.dp)
            )
            // partnerPreference can be null on its own, apart from personalDetails; that gives
            // text such as "Gender: Male • Prefers: ".
            val myGender = matchProfile.personalDetails?.gender.orEmpty()
            val partnerPrefSex = matchProfile.partnerPreference?.preferredSex.orEmpty()
            Text(
                text = "Gender: $myGender • Prefers: $partnerPrefSex",
                color = AccentGold,
                fontSize = 8.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
