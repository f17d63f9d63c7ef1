/*
 * Registers a new account by email and password or by Google, and sends mobile sign-up to the
 * login screen. The email form is hidden until its button is tapped. register() validates the
 * fields and the swipe consent, looks up the public IP, and calls registerUser with a consent
 * record. A Google user who has a users/{uid} document goes straight to onRegisterSuccess whatever
 * the role. One without a document is held in pendingUser until the consent dialog writes the
 * documents. SwipeToVerify is a slider that reports acceptance through consentVerified.
 */
package com.example.nyidaapp.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.BorderSubtle
import com.example.nyidaapp.theme.ErrorRed
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.SuccessGreen
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.example.nyidaapp.ui.components.RingLoadingIndicator
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun RegisterScreen(
    repository: FirebaseRepository,
    onRegisterSuccess: () -> Unit,
    onNavigateToLogin: () -> Unit,
    onNavigateToPolicy: (String) -> Unit
) {
    val scope = rememberCoroutineScope()
    var showEmailForm by remember { mutableStateOf(false) }
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    var referralCode by remember { mutableStateOf("") }
    var consentVerified by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // Set only for a Google user with no user document; non-null means the consent dialog is on
    // screen.
    var pendingUser by remember { mutableStateOf<FirebaseUser?>(null) }

    // Admin, employee and user roles all take the same onRegisterSuccess route; this screen takes
    // no role-specific callbacks.
    val googleSignIn = rememberGoogleSignIn(repository, onError = { error = it }) { user ->
        repository.routeByRole(user.uid, onRegisterSuccess, onRegisterSuccess, onRegisterSuccess) { pendingUser = user }
    }

    fun register() {
        // Checks run in order and the first failure wins. With every field filled and matching
        // passwords "abc12", the length check fails and the consent check is not reached. Blank
        // means empty or whitespace, so a password of six spaces fails the first check.
        error = when {
            listOf(name, email, phone, password, confirmPassword).any { it.isBlank() } -> "Please fill in all required fields."
            password != confirmPassword -> "Passwords do not match."
            password.length < 6 -> "Password must be at least 6 characters."
            !consentVerified -> "Please swipe to accept the policies."
            else -> null
        }
        if (error != null) return
        isLoading = true
        // The IP lookup suspends, so it runs in the screen's coroutine scope. isLoading stays
        // true, and the button stays disabled, until registerUser answers.
        scope.launch {
            val ip = runCatching { fetchRegisterPublicIp() }.getOrDefault("unavailable")
            repository.registerUser(name, email, phone, password, referralCode, consentRecord(ip)) { ok, err ->
                isLoading = false
                if (ok) onRegisterSuccess() else error = err ?: "Registration failed."
            }
        }
    }

    NyidaScreenBackground {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Create Account", fontSize = 26.sp, fontWeight = FontWeight.Bold, color = TextDark)
            val rowModifier = Modifier.fillMaxWidth().height(52.dp)
            OutlinedButton(onClick = { error = null; googleSignIn() }, modifier = rowModifier, content = ComposableSingletonsAuthScreensKt.signUpWithGoogleContent)
            // Mobile sign-up has no form here; it opens the login screen, where the OTP flow
            // lives.
            OutlinedButton(onClick = onNavigateToLogin, modifier = rowModifier, content = ComposableSingletonsAuthScreensKt.signUpWithMobileContent)
            // Once shown, the form stays open, since nothing sets showEmailForm back to false.
            OutlinedButton(onClick = { showEmailForm = true }, modifier = rowModifier, content = ComposableSingletonsAuthScreensKt.signUpWithEmailContent)
            if (showEmailForm) {
                val field = Modifier.fillMaxWidth()
                OutlinedTextField(name, { name = it }, field, label = ComposableSingletonsAuthScreensKt.fullNameLabel, singleLine = true)
                OutlinedTextField(email, { email = it }, field, label = ComposableSingletonsAuthScreensKt.registerEmailLabel, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
                OutlinedTextField(phone, { phone = it }, field, label = ComposableSingletonsAuthScreensKt.phoneNumberLabel, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
                OutlinedTextField(password, { password = it }, field, label = ComposableSingletonsAuthScreensKt.newPasswordLabel, singleLine = true,
                    visualTransformation = PasswordVisualTransformation())
                OutlinedTextField(confirmPassword, { confirmPassword = it }, field, label = ComposableSingletonsAuthScreensKt.confirmPasswordLabel, singleLine = true,
                    visualTransformation = PasswordVisualTransformation())
                OutlinedTextField(referralCode, { referralCode = it }, field, label = ComposableSingletonsAuthScreensKt.referralCodeLabel, singleLine = true,
                    leadingIcon = ComposableSingletonsAuthScreensKt.referralCodeIcon)
                Text("By swiping you accept the Terms of Service, Privacy Policy and Consent & Declaration.", color = TextMuted, fontSize = 12.sp)
                // consentVerified is owned here and passed down. The slider reports changes
                // through the lambda, and its background, text and icon follow the value.
                SwipeToVerify(consentVerified) { consentVerified = it }
                error?.let { Text(it, color = ErrorRed, fontSize = 13.sp) }
                Button(
                    onClick = ::register, enabled = !isLoading, modifier = Modifier.fillMaxWidth().height(50.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep), content = ComposableSingletonsAuthScreensKt.registerNowLabel
                )
                if (isLoading) RingLoadingIndicator(size = 28.dp, color = PrimaryDeep)
            } else {
                // With the form hidden, errors from Google sign-in or the consent dialog still
                // need a place to appear.
                error?.let { Text(it, color = ErrorRed, fontSize = 13.sp) }
            }
            TextButton(onClick = onNavigateToLogin) { Text("Already have an account? Login", color = PrimaryDeep) }
            TextButton(onClick = { onNavigateToPolicy("consent") }) { Text("Consent & Declaration", fontSize = 12.sp, color = PrimaryDeep) }
            PolicyLinks(onNavigateToPolicy)
        }
    }

    pendingUser?.let { user ->
        ConsentDialog(
            onAccept = {
                scope.launch {
                    val ip = runCatching { fetchRegisterPublicIp() }.getOrDefault("unavailable")
                    // The referral code typed into the email form, if any, is attached to the
                    // Google account as well; if the form was never opened it is empty.
                    repository.createUserDocuments(user.uid, user.displayName ?: "User", user.email ?: "", user.phoneNumber ?: "", referralCode, consentRecord(ip)) { ok, err ->
                        pendingUser = null
                        // Closes the dialog on both outcomes; on failure the message appears in
                        // whichever error slot the current form state shows.
                        if (ok) onRegisterSuccess() else error = err
                    }
                }
            },
            onCancel = { pendingUser = null; repository.logout() }
        )
    }
}

/** Slider whose thumb must be dragged past 85 % of the track (SwipeToVerifyDragHandler) to verify. */
@Composable
private fun SwipeToVerify(verified: Boolean, onVerifiedChange: (Boolean) -> Unit) {
    // Thumb offset from the left, in pixels. The offset modifier reads it, and the same state
    // object is handed to SwipeToVerifyDragHandler.
    val dragOffset = remember { mutableStateOf(0f) }
    val density = LocalDensity.current
    BoxWithConstraints(
        Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(26.dp))
            .background(if (verified) SuccessGreen.copy(alpha = 0.15f) else BorderSubtle)
    ) {
        val thumb = 44.dp
        // Furthest the thumb can travel: the track width minus the 44 dp thumb and the 4 dp
        // padding on each side. A 360 dp track at density 2 gives (360 − 44 − 8) × 2 = 616 px.
        val maxDragPx = with(density) { (maxWidth - thumb - 8.dp).toPx() }
        Text(
            if (verified) "Accepted" else "Swipe to accept",
            Modifier.align(Alignment.Center), color = if (verified) SuccessGreen else TextMuted, fontWeight = FontWeight.Bold
        )
        // The offset is applied after the padding, so an offset of 0 leaves the thumb 4 dp from
        // the left edge. pointerInput and the remembered handler are both keyed on maxDragPx, so a
        // width change rebuilds the handler with the new limit.
        Box(
            Modifier.padding(4.dp).offset { IntOffset(dragOffset.value.roundToInt(), 0) }.size(thumb).clip(CircleShape)
                .background(if (verified) SuccessGreen else PrimaryDeep)
                .semantics { contentDescription = "Swipe to verify" }
                .pointerInput(maxDragPx, remember(maxDragPx) { SwipeToVerifyDragHandler(maxDragPx, onVerifiedChange, dragOffset) }),
            contentAlignment = Alignment.Center
        ) {
            // The check icon replaces the arrow once verified. The Box's semantics carry the
            // description, so the icon has none.
            Icon(if (verified) Icons.Default.Check else Icons.Default.KeyboardArrowRight, contentDescription = null, tint = Color.White)
        }
    }
}
