/*
 * Shows the landing page with buttons to log in, register or continue with Google, plus the policy
 * links. The Google path is handled here: rememberGoogleSignIn signs the user in, and routeByRole
 * sends admins, employees and regular users onward. A user with no users/{uid} document is kept in
 * pendingUser. A non-null pendingUser shows the consent dialog. Accepting writes the account
 * documents with a consent record and moves to the profile check, and cancelling clears
 * pendingUser and logs out. Errors from either step appear under the Google button.
 */
package com.example.nyidaapp.ui.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.R
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.ErrorRed
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.launch

@Composable
fun OnboardingScreen(
    repository: FirebaseRepository,
    onNavigateToProfileCheck: () -> Unit,
    onNavigateToLogin: () -> Unit,
    onNavigateToRegister: () -> Unit,
    onNavigateToAdmin: () -> Unit,
    onNavigateToEmployee: () -> Unit,
    onNavigateToPolicy: (String) -> Unit
) {
    val scope = rememberCoroutineScope()
    var error by remember { mutableStateOf<String?>(null) }
    var pendingUser by remember { mutableStateOf<FirebaseUser?>(null) }
    // Regular users go to the profile check rather than a home screen; the trailing lambda handles
    // the new-user case.
    val googleSignIn = rememberGoogleSignIn(repository, onError = { error = it }) { user ->
        repository.routeByRole(user.uid, onNavigateToAdmin, onNavigateToEmployee, onNavigateToProfileCheck) { pendingUser = user }
    }

    NyidaScreenBackground {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
        ) {
            Image(painterResource(R.drawable.nyida_logo), contentDescription = "App logo", modifier = Modifier.size(120.dp))
            Text("Find your life partner", fontSize = 24.sp, fontWeight = FontWeight.Bold, color = TextDark, textAlign = TextAlign.Center)
            Text("Verified profiles, private chats and matches that respect your culture.", color = TextMuted, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            // Both buttons take weight 1f, so they split the row evenly.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onClick = onNavigateToLogin, modifier = Modifier.weight(1f).height(50.dp), content = ComposableSingletonsAuthScreensKt.onboardingLoginLabel)
                Button(
                    onClick = onNavigateToRegister,
                    modifier = Modifier.weight(1f).height(50.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep),
                    content = ComposableSingletonsAuthScreensKt.registerNowLabel
                )
            }
            // Clearing the old error first means a message from an earlier attempt does not linger
            // while this one runs.
            OutlinedButton(
                onClick = { error = null; googleSignIn() },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White),
                content = ComposableSingletonsAuthScreensKt.continueWithGoogleContent
            )
            error?.let { Text(it, color = ErrorRed, fontSize = 13.sp, textAlign = TextAlign.Center) }
            PolicyLinks(onNavigateToPolicy)
        }
    }

    pendingUser?.let { user ->
        ConsentDialog(
            onAccept = {
                scope.launch {
                    // If the IP lookup throws, the record carries "unavailable" and the documents
                    // are still written.
                    val ip = runCatching { fetchOnboardingPublicIp() }.getOrDefault("unavailable")
                    // Missing Google profile fields fall back to "User" for the name and empty
                    // strings for email and phone; no referral code is asked for here.
                    repository.createUserDocuments(user.uid, user.displayName ?: "User", user.email ?: "", user.phoneNumber ?: "", "", consentRecord(ip)) { ok, err ->
                        pendingUser = null
                        // pendingUser was already cleared above, so the dialog closes on both
                        // outcomes. A failure leaves the Google user signed in on this screen with
                        // the error shown.
                        if (ok) onNavigateToProfileCheck() else error = err
                    }
                }
            },
            onCancel = { pendingUser = null; repository.logout() }
        )
    }
}
