/*
 * Shows the splash: three fade-in animations run side by side, and the route is picked only after
 * all of them have finished. The alphas are Animatable holders read during composition, so each
 * animation frame recomposes the logo, the ring and the footer.
 */
package com.example.nyidaapp.ui.auth

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.nyidaapp.R
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.example.nyidaapp.ui.components.RingLoadingIndicator
import com.example.nyidaapp.ui.components.XrmsoftFooter
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** Fades in the logo, the progress ring and the credit (about 2.9 s), then routes by the session. */
@Composable
fun SplashScreen(repository: FirebaseRepository, onNavigateToOnboarding: () -> Unit, onNavigateNextToProfileCheck: () -> Unit) {
    // All three start at 0, so nothing is visible on the first frame.
    val nyidaAlpha = remember { Animatable(0f) }
    val progressAlpha = remember { Animatable(0f) }
    val xrmsoftAlpha = remember { Animatable(0f) }

    // Keyed on Unit, this runs once; if the screen leaves composition first, the effect is
    // cancelled and no navigation happens.
    LaunchedEffect(Unit) {
        // coroutineScope returns only when all three launched fades end, so the longest one
        // decides when the session check runs.
        coroutineScope {
            launch { animateNyidaAlpha(nyidaAlpha) }
            launch { animateProgressAlpha(progressAlpha) }
            launch { animateXrmsoftAlpha(xrmsoftAlpha) }
        }
        // Only a signed-in user goes to the profile check, which sends a missing user to Dashboard.
        if (repository.getCurrentUserUid() != null) onNavigateNextToProfileCheck() else onNavigateToOnboarding()
    }

    NyidaScreenBackground {
        Box(Modifier.fillMaxSize()) {
            Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                Image(painterResource(R.drawable.nyida_logo), contentDescription = "App logo", modifier = Modifier.size(140.dp).alpha(nyidaAlpha.value))
                Spacer(Modifier.height(32.dp))
                RingLoadingIndicator(size = 32.dp, color = PrimaryDeep, modifier = Modifier.alpha(progressAlpha.value))
            }
            // The footer fades on its own alpha, separately from the centred column.
            XrmsoftFooter(Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp).alpha(xrmsoftAlpha.value))
        }
    }
}
