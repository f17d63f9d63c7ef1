package com.example.nyidaapp.ui.auth

import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import com.example.nyidaapp.data.repository.FirebaseRepository
import com.example.nyidaapp.theme.PrimaryDeep
import com.example.nyidaapp.theme.TextDark
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore

/** The "nyida-db" database, or the default one when it cannot be opened (as NotificationService does). */
fun getFirestoreDb(): FirebaseFirestore = try {
    FirebaseFirestore.getInstance(FirebaseApp.getInstance(), "nyida-db")
} catch (e: Exception) {
    FirebaseFirestore.getInstance()
}

/** Address of the public-IP lookup; a run points it elsewhere with -Dnyida.publicIpUrl=... */
var publicIpUrl: String = System.getProperty("nyida.publicIpUrl") ?: "https://api.ipify.org?format=json"

/** What the consent policy audits: the accepted policies, time, public IP and device. */
internal fun consentRecord(ip: String): Map<String, Any> = mapOf(
    "acceptedPolicies" to listOf("terms", "privacy", "consent"),
    "acceptedAt" to System.currentTimeMillis(),
    "ipAddress" to ip,
    "device" to "${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE})"
)

/** Routes a signed-in user by users/{uid}.role; a user without that document is new. */
internal fun FirebaseRepository.routeByRole(uid: String, onAdmin: () -> Unit, onEmployee: () -> Unit, onUser: () -> Unit, onNewUser: () -> Unit) =
    getUserDoc(uid) { doc, _ ->
        when (doc?.role) {
            null -> onNewUser()
            "admin" -> onAdmin()
            "employee" -> onEmployee()
            else -> onUser()
        }
    }

/** Starts Google sign-in; the Firebase user signed in with the chosen account goes to onSignedIn. */
@Composable
internal fun rememberGoogleSignIn(repository: FirebaseRepository, onError: (String) -> Unit, onSignedIn: (FirebaseUser) -> Unit): () -> Unit {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        GoogleSignIn.getSignedInAccountFromIntent(result.data)
            .addOnSuccessListener { account ->
                repository.signInWithGoogle(account.idToken ?: "") { user, err -> if (user != null) onSignedIn(user) else onError(err ?: "Google sign-in failed") }
            }
            .addOnFailureListener { onError("Google sign-in cancelled or failed") }
    }
    return {
        // The web client id comes from the google-services resources when the build has them.
        val clientId = context.resources.getIdentifier("default_web_client_id", "string", context.packageName)
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .apply { if (clientId != 0) requestIdToken(context.getString(clientId)) }
            .requestEmail()
            .build()
        launcher.launch(GoogleSignIn.getClient(context, gso).signInIntent)
    }
}

@Composable
internal fun PolicyLinks(onNavigateToPolicy: (String) -> Unit) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        TextButton(onClick = { onNavigateToPolicy("terms") }) { Text("Terms of Service", fontSize = 12.sp, color = PrimaryDeep) }
        TextButton(onClick = { onNavigateToPolicy("privacy") }) { Text("Privacy Policy", fontSize = 12.sp, color = PrimaryDeep) }
    }
}

/** Consent asked of a new user who signed in by phone or Google, before the account documents are written. */
@Composable
internal fun ConsentDialog(onAccept: () -> Unit, onCancel: () -> Unit) {
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text("Consent & Declaration") },
        text = {
            Text(
                "By registering you accept the Terms of Service, Privacy Policy and Consent & Declaration. " +
                    "The time, your IP address and device are recorded with your consent.",
                color = TextDark
            )
        },
        confirmButton = { Button(onClick = onAccept, content = ComposableSingletonsAuthScreensKt.acceptAndRegisterLabel) },
        dismissButton = { TextButton(onClick = onCancel, content = ComposableSingletonsAuthScreensKt.cancelLabel) }
    )
}
