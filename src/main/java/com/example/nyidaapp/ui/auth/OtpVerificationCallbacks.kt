/*
 * Turns Firebase phone-verification events into writes on Compose state and navigation hooks that
 * the screen passes in. When Firebase verifies the number by itself, the credential is signed in
 * and the user's Firestore profile role picks one of three navigation callbacks. If no profile
 * exists, the user data is staged and the consent dialog flag is raised instead. When a code is
 * sent, the verification id and resend token are stored and the countdown is started at 30.
 * Failures at any stage are written to phoneError.
 */
package com.example.nyidaapp.ui.auth

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider

/**
 * The class only assigns to the shared state it is given and never reads it back, so the screen
 * owns every value.
 */
class OtpVerificationCallbacks(
    private val isLoading: MutableState<Boolean>,
    private val onNavigateToAdmin: () -> Unit,
    private val onNavigateToEmployee: () -> Unit,
    private val onLoginSuccess: () -> Unit,
    private val pendingOtpUserData: MutableState<Map<String, String>?>,
    private val showOtpConsentDialog: MutableState<Boolean>,
    private val phoneError: MutableState<String?>,
    private val context: Context,
    private val formattedNumber: String,
    private val verificationId: MutableState<String>,
    private val resendToken: MutableState<PhoneAuthProvider.ForceResendingToken?>,
    private val isOtpSent: MutableState<Boolean>,
    private val countdownTime: MutableState<Int>,
    private val isTimerActive: MutableState<Boolean>
) : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

    override fun onVerificationCompleted(credential: PhoneAuthCredential) {
        // Loading is cleared before sign-in begins, so it is already off while the sign-in and the
        // profile lookup run asynchronously.
        isLoading.value = false
        FirebaseAuth.getInstance().signInWithCredential(credential)
            .addOnSuccessListener { authResult ->
                val uid = authResult.user?.uid ?: ""
                val phone = authResult.user?.phoneNumber ?: ""
                // These fallbacks are used only in the staged consent data; a user with no display
                // name is recorded as User.
                val displayName = authResult.user?.displayName ?: "User"
                val email = authResult.user?.email ?: ""

                // Check if user profile exists in Firestore
                getFirestoreDb().collection("users").document(uid).get()
                    .addOnSuccessListener { doc ->
                        if (doc.exists()) {
                            // A profile with no role string counts as user. Any role other than
                            // admin or employee leads to onLoginSuccess.
                            val role = doc.getString("role") ?: "user"
                            if (role == "admin") {
                                onNavigateToAdmin()
                            } else if (role == "employee") {
                                onNavigateToEmployee()
                            } else {
                                onLoginSuccess()
                            }
                        } else {
                            // Document does not exist: Show consent dialog!
                            pendingOtpUserData.value = mapOf(
                                "uid" to uid,
                                "name" to displayName,
                                "email" to email,
                                "phone" to phone
                            )
                            // The staged map holds uid, name, email and phone for whoever handles
                            // the consent dialog.
                            showOtpConsentDialog.value = true
                        }
                    }.addOnFailureListener { phoneError.value = "OTP Verification Failed: ${it.message}" }
            }.addOnFailureListener { phoneError.value = "OTP Verification Failed: ${it.message}" }
    }

    override fun onVerificationFailed(e: FirebaseException) {
        isLoading.value = false
        // Send failures use the OTP Send Failed prefix, while sign-in and lookup failures use OTP
        // Verification Failed. Both are written to the same phoneError state.
        phoneError.value = "OTP Send Failed: ${e.message}"
    }

    override fun onCodeSent(verId: String, token: PhoneAuthProvider.ForceResendingToken) {
        isLoading.value = false
        verificationId.value = verId
        resendToken.value = token
        isOtpSent.value = true
        // Firebase calls onCodeSent on resends too, so each sent code restarts the countdown at 30
        // and turns the timer flag back on.
        countdownTime.value = 30
        isTimerActive.value = true
        Toast.makeText(context, "OTP Sent Successfully to $formattedNumber", Toast.LENGTH_SHORT).show()
    }
}
