/*
 * Serves as the completion callback for a payment approval. It is a function object that takes a
 * success flag and optional error text, so it can be passed straight to updatePaymentStatus.
 */
package com.example.nyidaapp.ui.admin

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.example.nyidaapp.data.model.PaymentRecord
import com.example.nyidaapp.data.model.UserProfile
import com.example.nyidaapp.data.repository.FirebaseRepository

class ApprovedResultHandler(
    private val context: Context,
    private val repository: FirebaseRepository,
    private val isLoading: MutableState<Boolean>,
    private val pendingProfiles: MutableState<List<UserProfile>>,
    private val pendingPayments: MutableState<List<PaymentRecord>>
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, error: String?) {
        // A false result shows the error, and the pending lists stay as they are.
        if (success) {
            Toast.makeText(context, "Payment Approved & Subscribed!", Toast.LENGTH_SHORT).show()
            // The pending lists are refreshed only after the toast, using the state objects passed
            // in at construction.
            refreshData(repository, isLoading, pendingProfiles, pendingPayments)
        } else {
            Toast.makeText(context, error ?: "Payment approval failed", Toast.LENGTH_SHORT).show()
        }
    }
}
