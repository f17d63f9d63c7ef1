/*
 * Runs the Aadhaar QR step: it turns scanning on, waits, turns scanning off, marks the scan
 * complete, then asks the repository to verify a fixed QR payload. On success it sets the status
 * and remarks, shows a short toast and reloads the profile to copy its trust score into state. On
 * failure it shows a long toast with the message.
 */
package com.example.nyidaapp.ui.profile

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.example.nyidaapp.data.repository.FirebaseRepository

// Simulates a QR scan, then verifies a mock Aadhaar QR payload and refreshes the trust score
internal suspend fun stepVerifyDocumentsAadhaarQr(repository: FirebaseRepository, isScanningQrState: MutableState<Boolean>, scanCompleteState: MutableState<Boolean>, context: Context, uid: String, verificationStatusState: MutableState<String>, remarksState: MutableState<String>, trustScoreState: MutableIntState) {
    setScanningQr(isScanningQrState, true)
    // This suspends for two seconds, so callers must run it inside a coroutine, and scanning stays
    // true until the wait ends.
    kotlinx.coroutines.delay(2000L)
    setScanningQr(isScanningQrState, false)
    setScanComplete(scanCompleteState, true)
    repository.verifyAadhaarQr("MOCK_SECURE_QR_AADHAAR_JANE_DOE") { success, msg ->
        if (success) {
            setVerificationStatus(verificationStatusState, "verified")
            setRemarks(remarksState, "Aadhaar Secure QR Code verified automatically")
            Toast.makeText(context, "Aadhaar QR verified!", Toast.LENGTH_SHORT).show()
            // The trust score changes only if the profile loads; a null profile leaves the earlier
            // value.
            repository.getUserProfile(uid) { profile, _ ->
                if (profile != null) {
                    setTrustScore(trustScoreState, profile.trustScore)
                }
            }
        } else {
            Toast.makeText(context, "Verification failed: " + msg, Toast.LENGTH_LONG).show()
        }
    }
}
