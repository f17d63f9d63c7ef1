/*
 * Serves as the completion callback for a payment rejection. It follows the same pattern as the
 * approval handler, but shows its own messages.
 */
package com.example.nyidaapp.ui.admin

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.nyidaapp.data.model.PaymentRecord
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository

class RejectedResultHandler(
    private val context: Context,
    private val repository: FirebaseRepository,
    private val isLoading: MutableState<Boolean>,
    private val pendingProfiles: MutableState<List<UserProfile>>,
    private val pendingPayments: MutableState<List<PaymentRecord>>
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, error: String?) {
        // When success is false, the error is shown and there is no refresh.
        if (success) {
            Toast.makeText(context, "Payment Rejected!", Toast.LENGTH_SHORT).show()
            // The lists are refreshed through the same state objects this handler was built with,
            // after the toast appears.
            refreshData(repository, isLoading, pendingProfiles, pendingPayments)
        } else {
            Toast.makeText(context, error ?: "Payment rejection failed", Toast.LENGTH_SHORT).show()
        }
    }
}
