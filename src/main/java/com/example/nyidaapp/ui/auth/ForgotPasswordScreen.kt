/*
 * Shows a form that asks for the account's email and requests a password-reset link through
 * FirebaseRepository.sendPasswordReset. Three pieces of remembered state drive it: the typed
 * email, an error message shown under the field, and an isSending flag that disables the button
 * while a request is outstanding. A blank email is rejected locally without calling the
 * repository. A successful reply shows a toast and returns to login, while a failed one shows the
 * repository's message or a fallback.
 */
package com.example.nyidaapp.ui.auth

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.ErrorRed
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.example.nyidaapp.theme.TextMuted
import com.example.nyidaapp.ui.components.NyidaScreenBackground

@Composable
fun ForgotPasswordScreen(repository: FirebaseRepository, onNavigateToLogin: () -> Unit) {
    val context = LocalContext.current
    var email by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    // Set true just before the repository call and false at the top of its callback, so a second
    // tap cannot start a parallel request.
    var isSending by remember { mutableStateOf(false) }

    NyidaScreenBackground {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            IconButton(onClick = onNavigateToLogin) { Icon(Icons.Default.ArrowBack, contentDescription = "Back") }
            Text("Reset Password", fontSize = 26.sp, fontWeight = FontWeight.Bold, color = TextDark)
            Text("Enter the email address of your account and we will send you a link to reset your password.", color = TextMuted)
            OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = ComposableSingletonsAuthScreensKt.resetEmailLabel, singleLine = true)
            error?.let { Text(it, color = ErrorRed, fontSize = 13.sp) }
            Button(
                onClick = {
                    error = null
                    if (email.isBlank()) {
                        // Whitespace-only input such as "  " counts as blank, so the repository is
                        // not asked to reset an empty address.
                        error = "Please enter your email address."
                        return@Button
                    }
                    isSending = true
                    repository.sendPasswordReset(email) { ok, err ->
                        isSending = false
                        if (ok) {
                            // The toast shows the trimmed address, while sendPasswordReset
                            // received email exactly as typed.
                            Toast.makeText(context, "Reset link sent to ${email.trim()}", Toast.LENGTH_LONG).show()
                            // Leaving the screen only on success keeps the typed email and the
                            // error text in place for a retry after a failure.
                            onNavigateToLogin()
                        } else error = err ?: "Could not send the reset link."
                    }
                },
                enabled = !isSending, modifier = Modifier.fillMaxWidth().height(50.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryDeep), content = ComposableSingletonsAuthScreensKt.sendResetLinkLabel
            )
        }
    }
}
