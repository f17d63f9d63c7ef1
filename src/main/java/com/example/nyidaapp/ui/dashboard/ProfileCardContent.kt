/*
 * Fills a card's column with a profile photo, cropped and pinned to the top center. Only the first
 * entry of photoUrls is used, and Coil's AsyncImage loads it. The bundled default_profile drawable
 * is drawn instead when there is no usable URL. The name serves as the content description in both
 * branches.
 */
package com.example.nyidaapp.ui.dashboard

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import coil.compose.AsyncImage

import com.example.nyidaapp.R
import com.example.nyidaapp.data.model.UserProfile

internal class ProfileCardContent(
    private val matchProfile: UserProfile
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // An empty list and an empty first URL both become the empty string, so both take the
        // fallback branch.
        val photoUrl = matchProfile.photoUrls.firstOrNull() ?: ""
        if (photoUrl.isNotEmpty()) {
            AsyncImage(
                model = photoUrl,
                contentDescription = matchProfile.name,
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop
            )
        } else {
            Image(
                painter = painterResource(id = R.drawable.default_profile),
                contentDescription = matchProfile.name,
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.Crop
            )
        }
    }
}
