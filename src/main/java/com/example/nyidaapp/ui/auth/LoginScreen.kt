/*
 * Signs a user in by one of three paths and sends each account to the screen for its role.
 * Email-or-mobile plus password goes through repository.loginUser. Phone numbers go through
 * Firebase phone authentication, whose callbacks object is rebuilt from the shared state holders
 * on each use. Google sign-in goes through rememberGoogleSignIn. A Google account with no user
 * document waits in pendingOtpUserData until the consent dialog writes its documents or, on
 * cancel, logs it out. isLoading is shared by the password and OTP paths and disables their
 * buttons.
 */
package com.example.nyidaapp.ui.auth

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.ErrorRed
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.NyidaScreenBackground
import com.example.nyidaapp.ui.components.RingLoadingIndicator
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

@Composable
fun LoginScreen(
    repository: FirebaseRepository,
    onLoginSuccess: () -> Unit,
    onNavigateToRegister: () -> Unit,
    onNavigateToForgotPassword: () -> Unit,
    onNavigateToAdmin: () -> Unit,
    onNavigateToEmployee: () -> Unit,
    onNavigateToPolicy: (String) -> Unit
) {
    val context = LocalContext.current
    val activity = LocalActivity.current
    val scope = rememberCoroutineScope()
    var identifier by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var loginError by remember { mutableStateOf<String?>(null) }
    var phone by remember { mutableStateOf("") }
    var otpCode by remember { mutableStateOf("") }
    // These holders stay MutableState objects rather than delegated vars so the instances
    // themselves can be passed to OtpVerificationCallbacks; a delegated var would only pass its
    // current value.
    val isLoading = remember { mutableStateOf(false) }
    val pendingOtpUserData = remember { mutableStateOf<Map<String, String>?>(null) }
    val showOtpConsentDialog = remember { mutableStateOf(false) }
    val phoneError = remember { mutableStateOf<String?>(null) }
    val verificationId = remember { mutableStateOf("") }
    val resendToken = remember { mutableStateOf<PhoneAuthProvider.ForceResendingToken?>(null) }
    val isOtpSent = remember { mutableStateOf(false) }
    val countdownTime = remember { mutableStateOf(0) }
    val isTimerActive = remember { mutableStateOf(false) }
    // Numbers without a leading plus get the +91 prefix: "9876543210" becomes "+919876543210",
    // while "+15551234567" is kept and only trimmed at its ends. Inner spaces are not removed.
    val formattedNumber = if (phone.startsWith("+")) phone.trim() else "+91${phone.trim()}"

    // A fresh callbacks object is built per call so it captures the current formattedNumber and
    // the latest navigation lambdas; both sendOtp and the manual verify button use it.
    fun callbacks() = OtpVerificationCallbacks(
        isLoading, onNavigateToAdmin, onNavigateToEmployee, onLoginSuccess, pendingOtpUserData, showOtpConsentDialog,
        phoneError, context, formattedNumber, verificationId, resendToken, isOtpSent, countdownTime, isTimerActive
    )

    fun sendOtp() {
        phoneError.value = null
        isLoading.value = true
        val options = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
            .setPhoneNumber(formattedNumber)
            .setTimeout(60L, TimeUnit.SECONDS)
            .setCallbacks(callbacks())
        activity?.let { options.setActivity(it) }
        // On a resend, the token saved from an earlier code delivery is passed so Firebase forces
        // a new SMS to the number; the first send has no token and omits it.
        resendToken.value?.let { options.setForceResendingToken(it) }
        PhoneAuthProvider.verifyPhoneNumber(options.build())
    }

    fun login() {
        loginError = null
        // Only the password is checked with isEmpty, so a password made of spaces passes this
        // check and goes to the repository.
        if (identifier.isBlank() || password.isEmpty()) {
            loginError = "Please enter your mobile number or email and your password."
            return
        }
        isLoading.value = true
        repository.loginUser(identifier, password) { uid, err ->
            isLoading.value = false
            // A failed login keeps the user here with the repository's message. A success routes
            // by role, and an account with no user document goes to onLoginSuccess like a regular
            // user, so this path does not show the consent dialog.
            if (uid == null) loginError = err ?: "Login failed."
            else repository.routeByRole(uid, onNavigateToAdmin, onNavigateToEmployee, onLoginSuccess, onLoginSuccess)
        }
    }

    val googleSignIn = rememberGoogleSignIn(repository, onError = { loginError = it }) { user ->
        repository.routeByRole(user.uid, onNavigateToAdmin, onNavigateToEmployee, onLoginSuccess) {
            // Google sign-in with no users/{uid} document: the profile fields are stored with
            // fallbacks ("User" for a missing name, empty strings otherwise) and the consent
            // dialog opens instead of navigating.
            pendingOtpUserData.value = mapOf("uid" to user.uid, "name" to (user.displayName ?: "User"), "email" to (user.email ?: ""), "phone" to (user.phoneNumber ?: ""))
            showOtpConsentDialog.value = true
        }
    }

    // Resend countdown started by onCodeSent.
    LaunchedEffect(isTimerActive.value) {
        // The effect restarts whenever isTimerActive flips. With countdownTime at 60 and the flag
        // set true, it ticks down to 0 in about 60 s and then clears the flag, which swaps the
        // countdown text for the Resend button. When the key becomes false the effect runs again,
        // skips the loop and writes false once more.
        while (isTimerActive.value && countdownTime.value > 0) {
            delay(1000)
            countdownTime.value--
        }
        isTimerActive.value = false
    }

    NyidaScreenBackground {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Welcome Back", fontSize = 26.sp, fontWeight = FontWeight.Bold, color = TextDark)
            OutlinedTextField(identifier, { identifier = it }, Modifier.fillMaxWidth(), label = ComposableSingletonsAuthScreensKt.mobileOrEmailLabel, singleLine = true)
            OutlinedTextField(
                password, { password = it }, Modifier.fillMaxWidth(), label = ComposableSingletonsAuthScreensKt.passwordLabel,
                singleLine = true, visualTransformation = PasswordVisualTransformation()
            )
            TextButton(onClick = onNavigateToForgotPassword, modifier = Modifier.align(Alignment.End)) { Text("Forgot Password?", color = PrimaryDeep) }
            loginError?.let { Text(it, color = ErrorRed, fontSize = 13.sp) }
            Button(
                onClick = ::login, enabled = !isLoading.value, modifier = Modifier.fillMaxWidth().height(50.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep), content = ComposableSingletonsAuthScreensKt.loginButtonLabel
            )
            if (isLoading.value) RingLoadingIndicator(size = 28.dp, color = PrimaryDeep)
            Text("OR", color = TextMuted, fontSize = 12.sp)
            OutlinedTextField(
                phone, { phone = it }, Modifier.fillMaxWidth(), label = ComposableSingletonsAuthScreensKt.mobileNumberLabel,
                singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
            )
            // The OTP field, verify button and resend control appear only after isOtpSent is set;
            // before that a single Send OTP button starts the first request.
            if (isOtpSent.value) {
                OutlinedTextField(
                    otpCode, { otpCode = it }, Modifier.fillMaxWidth(), label = { Text("Enter OTP") },
                    singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
                )
                // Manual entry builds a credential from the saved verificationId and the trimmed
                // code and feeds it to the same onVerificationCompleted handler that Firebase
                // calls on automatic verification, so one handler deals with both.
                Button(
                    onClick = {
                        phoneError.value = null
                        callbacks().onVerificationCompleted(PhoneAuthProvider.getCredential(verificationId.value, otpCode.trim()))
                    },
                    modifier = Modifier.fillMaxWidth().height(50.dp), colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep),
                    content = ComposableSingletonsAuthScreensKt.verifyAndContinueLabel
                )
                // While the timer runs the resend control is plain text, so sendOtp can be called
                // again only after the countdown ends.
                if (isTimerActive.value) Text("Resend OTP in ${countdownTime.value}s", color = TextMuted, fontSize = 13.sp)
                else TextButton(onClick = ::sendOtp) { Text("Resend OTP", color = PrimaryDeep) }
            } else {
                OutlinedButton(onClick = ::sendOtp, enabled = !isLoading.value, modifier = Modifier.fillMaxWidth().height(50.dp), content = ComposableSingletonsAuthScreensKt.sendOtpLabel)
            }
            phoneError.value?.let { Text(it, color = ErrorRed, fontSize = 13.sp) }
            OutlinedButton(
                onClick = { loginError = null; googleSignIn() }, modifier = Modifier.fillMaxWidth().height(50.dp), shape = RoundedCornerShape(25.dp),
                colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White), content = ComposableSingletonsAuthScreensKt.continueWithGoogleContent
            )
            TextButton(onClick = onNavigateToRegister) { Text("New here? Create an account", color = PrimaryDeep) }
            PolicyLinks(onNavigateToPolicy)
        }
    }

    // Read once per composition so the accept lambda below captures a non-null map; the dialog
    // needs both the flag and the data.
    val pending = pendingOtpUserData.value
    if (showOtpConsentDialog.value && pending != null) {
        ConsentDialog(
            onAccept = {
                scope.launch {
                    // A failed IP lookup does not block the write: the consent record then stores
                    // "unavailable" as the address.
                    val ip = runCatching { fetchLoginPublicIp() }.getOrDefault("unavailable")
                    // No referral code is collected on this screen, so an empty string is passed.
                    repository.createUserDocuments(pending.getValue("uid"), pending.getValue("name"), pending.getValue("email"), pending.getValue("phone"), "", consentRecord(ip)) { ok, err ->
                        showOtpConsentDialog.value = false
                        // The dialog closes whether or not the write succeeded. On failure the
                        // message appears under the phone section and pendingOtpUserData is kept.
                        if (ok) onLoginSuccess() else phoneError.value = err
                    }
                }
            },
            onCancel = {
                showOtpConsentDialog.value = false
                pendingOtpUserData.value = null
                repository.logout()
            }
        )
    }
}
